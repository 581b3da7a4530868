/*
 * Builds funnel options by handing the view's effective fill and its border to ShapeDrawOptions,
 * which copies them.
 */
package garvalor.mobile.platform.charts.seriesview;

import garvalor.mobile.platform.charts.ChartElement;

/**
 * Options of a funnel series: colours, fill and border.
 */
public class FunnelDrawOptions extends ShapeDrawOptions {

	public FunnelDrawOptions(FunnelSeriesView seriesView) {
		super(seriesView, seriesView.actualFillStyle(), seriesView.getBorderStyle());
	}

	/**
	 * Private and empty; it is reached only through createObjectForClone.
	 */
	private FunnelDrawOptions() {
	}

	@Override
	protected ChartElement createObjectForClone() {
		return new FunnelDrawOptions();
	}
}
