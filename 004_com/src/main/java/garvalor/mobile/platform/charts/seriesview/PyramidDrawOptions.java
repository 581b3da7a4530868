/*
 * Builds pyramid options by handing the view's effective fill and its border to ShapeDrawOptions,
 * which copies them.
 */
package garvalor.mobile.platform.charts.seriesview;

import garvalor.mobile.platform.charts.ChartElement;

/**
 * Options of a pyramid series: colours, fill and border.
 */
public class PyramidDrawOptions extends ShapeDrawOptions {

	public PyramidDrawOptions(PyramidSeriesView seriesView) {
		super(seriesView, seriesView.actualFillStyle(), seriesView.getBorderStyle());
	}

	/**
	 * Private and empty; it is reached only through createObjectForClone.
	 */
	private PyramidDrawOptions() {
	}

	@Override
	protected ChartElement createObjectForClone() {
		return new PyramidDrawOptions();
	}
}
