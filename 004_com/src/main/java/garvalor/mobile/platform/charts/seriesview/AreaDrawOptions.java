/*
 * Takes a snapshot of an area view's styles. Each constructor copies the view's effective fill and
 * its border into style objects that these options own, so later edits to the view do not reach
 * options already built. The flat and radar area views are accepted by two constructors with the
 * same body.
 */
package garvalor.mobile.platform.charts.seriesview;

import garvalor.mobile.platform.charts.ChartElement;
import garvalor.mobile.platform.charts.appearance.BorderStyle;
import garvalor.mobile.platform.charts.appearance.FillStyle;

/**
 * Line options of an area series plus copies of its fill and border styles.
 */
public class AreaDrawOptions extends LineDrawOptions {
	/**
	 * These styles are created unowned and only ever receive values through assign, so they are
	 * never the view's own instances.
	 */
	private FillStyle fillStyle = new FillStyle();
	private BorderStyle borderStyle = new BorderStyle();

	public AreaDrawOptions(AreaSeriesView seriesView) {
		super(seriesView);
		fillStyle.assign(seriesView.actualFillStyle());
		borderStyle.assign(seriesView.getBorderStyle());
	}

	public AreaDrawOptions(RadarAreaSeriesView seriesView) {
		super(seriesView);
		fillStyle.assign(seriesView.actualFillStyle());
		borderStyle.assign(seriesView.getBorderStyle());
	}

	protected AreaDrawOptions() {
	}

	public FillStyle getFillStyle() {
		return fillStyle;
	}

	public BorderStyle getBorderStyle() {
		return borderStyle;
	}

	@Override
	public void assign(ChartElement obj) {
		super.assign(obj);
		// isInstance passes only when obj is of this options' class or a subclass. Any other
		// source leaves the fill and border unchanged.
		if (getClass().isInstance(obj)) {
			AreaDrawOptions options = (AreaDrawOptions) obj;
			fillStyle.assign(options.fillStyle);
			borderStyle.assign(options.borderStyle);
		}
	}

	@Override
	protected ChartElement createObjectForClone() {
		// Returns empty options of this exact class for a clone to fill.
		return new AreaDrawOptions();
	}
}
