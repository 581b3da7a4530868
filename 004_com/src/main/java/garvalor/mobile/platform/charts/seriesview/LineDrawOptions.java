/*
 * Copies the line style of a line view or a radar line view into an instance these options own.
 * This sits on top of the marker copy made by the point options.
 */
package garvalor.mobile.platform.charts.seriesview;

import garvalor.mobile.platform.charts.ChartElement;
import garvalor.mobile.platform.charts.appearance.LineStyle;

/**
 * Point options of a line series plus a copy of its line style.
 */
public class LineDrawOptions extends PointDrawOptions {
	/**
	 * Created unowned, and filled only by value copies.
	 */
	private LineStyle lineStyle = new LineStyle();

	public LineDrawOptions(LineSeriesView seriesView) {
		super(seriesView);
		lineStyle.assign(seriesView.getLineStyle());
	}

	public LineDrawOptions(RadarLineSeriesView seriesView) {
		super(seriesView);
		lineStyle.assign(seriesView.getLineStyle());
	}

	protected LineDrawOptions() {
	}

	public LineStyle getLineStyle() {
		return lineStyle;
	}

	@Override
	public void assign(ChartElement obj) {
		super.assign(obj);
		// The line style is copied only from options of this class or a subclass. A plain
		// PointDrawOptions source leaves it unchanged.
		if (getClass().isInstance(obj))
			lineStyle.assign(((LineDrawOptions) obj).lineStyle);
	}

	@Override
	protected ChartElement createObjectForClone() {
		return new LineDrawOptions();
	}
}
