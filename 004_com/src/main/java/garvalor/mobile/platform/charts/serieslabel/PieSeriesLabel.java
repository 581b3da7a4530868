/*
 * Labels pie slices with percentages: a point's value is shown as its share of the series'
 * absolute sum. The legend text is the point's argument instead of the formatted label. Both
 * alignments default to Near, and the per-point calculateLayout yields no layout for any point.
 */
package garvalor.mobile.platform.charts.serieslabel;

import garvalor.mobile.platform.charts.Alignment;
import garvalor.mobile.platform.charts.ChartElement;
import garvalor.mobile.platform.charts.appearance.MainAppearance;
import garvalor.mobile.platform.charts.appearance.SeriesLabelAppearance;
import garvalor.mobile.platform.charts.series.SeriesPoint;
import garvalor.mobile.platform.charts.seriesview.SeriesLabelLayout;
import garvalor.mobile.platform.charts.seriesview.SeriesPointLayout;
import garvalor.mobile.platform.charts.seriesview.SeriesView;
import garvalor.mobile.platform.charts.utils.CommonUtils;

public class PieSeriesLabel extends SeriesLabelBase {
	public PieSeriesLabel(SeriesView seriesView) {
		super(seriesView);
	}

	private PieSeriesLabel() {
		super();
	}

	@Override
	protected Alignment defaultHAlignment() {
		return Alignment.Near;
	}

	@Override
	protected Alignment defaultVAlignment() {
		return Alignment.Near;
	}

	@Override
	protected SeriesLabelAppearance labelAppearance() {
		MainAppearance mainAppearance = CommonUtils.getActualAppearance(this);
		if (mainAppearance != null)
			return mainAppearance.pieTypeApperance().labelAppearance();

		return null;
	}

	@Override
	public SeriesLabelLayout calculateLayout(SeriesPointLayout pointLayout) {
		return null;
	}

	@Override
	public double getActualPointValue(SeriesPoint seriesPoint) {
		// Example: a first value of 25 in a series whose absolute sum at index 0 is 200 gives 25 *
		// 100 / 200 = 12.5.
		double value = seriesPoint.firstValue();
		value *= 100;
		value /= seriesPoint.getSeriesBase().getAbsoluteSumValue(0);
		return value;
	}

	@Override
	public String getSeriesLegendLable(SeriesPoint seriesPoint) {
		return seriesPoint.getArgument();
	}

	@Override
	protected ChartElement createObjectForClone() {
		return new PieSeriesLabel();
	}
}
