/*
 * Options for pie and animated pie views. Only the animated constructor sets a pointer location,
 * so for a plain pie it stays null.
 */
package garvalor.mobile.platform.charts.seriesview;

import garvalor.mobile.platform.charts.ChartElement;

/**
 * Options of a pie series: fill, border and where the animated pie's pointer is.
 */
public class PieDrawOptions extends ShapeDrawOptions {
	private PointerLocation pointerLocation;

	public PieDrawOptions(PieSeriesView seriesView) {
		super(seriesView, seriesView.actualFillStyle(), seriesView.getBorderStyle());
	}

	public PieDrawOptions(AnimatedPieSeriesView seriesView) {
		super(seriesView, seriesView.actualFillStyle(), seriesView.getBorderStyle());
		// Unlike the fill and border, the location is kept as the reference the view returns
		// rather than being assigned into an object of its own.
		pointerLocation = seriesView.getPointerLocation();
	}

	private PieDrawOptions() {
	}

	public PointerLocation getPointerLocation() {
		return pointerLocation;
	}

	public void setPointerLocation(PointerLocation pointerLocation) {
		this.pointerLocation = pointerLocation;
	}

	@Override
	public void assign(ChartElement obj) {
		super.assign(obj);
		// Copies the location only from PieDrawOptions of this class or a subclass. Other sources
		// leave it unchanged.
		if (getClass().isInstance(obj))
			pointerLocation = ((PieDrawOptions) obj).pointerLocation;
	}

	@Override
	protected ChartElement createObjectForClone() {
		return new PieDrawOptions();
	}
}
