/*
 * Holds pyramid label settings: both alignments default to Near, and colors fall back to the
 * appearance returned by funnelTypeApperance. The per-point calculateLayout yields no layout for
 * any point, unlike the connector-point overload inherited from SeriesLabelBase.
 */
package garvalor.mobile.platform.charts.serieslabel;

import garvalor.mobile.platform.charts.Alignment;
import garvalor.mobile.platform.charts.ChartElement;
import garvalor.mobile.platform.charts.appearance.MainAppearance;
import garvalor.mobile.platform.charts.appearance.SeriesLabelAppearance;
import garvalor.mobile.platform.charts.seriesview.PyramidSeriesView;
import garvalor.mobile.platform.charts.seriesview.SeriesLabelLayout;
import garvalor.mobile.platform.charts.seriesview.SeriesPointLayout;
import garvalor.mobile.platform.charts.utils.CommonUtils;

public class PyramidSeriesLabel extends SeriesLabelBase {

	public PyramidSeriesLabel(PyramidSeriesView seriesView) {
		super(seriesView);
	}
	
	/**
	 * Used only by createObjectForClone; it implicitly runs the base no-argument constructor, so
	 * the copy starts with default settings and a null owner.
	 */
	private PyramidSeriesLabel() {
		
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
			return mainAppearance.funnelTypeApperance().labelAppearance();

		return null;
	}

	@Override
	public SeriesLabelLayout calculateLayout(SeriesPointLayout pointLayout) {
		return null;
	}
	@Override
	protected ChartElement createObjectForClone() {
		return new PyramidSeriesLabel();
	}
}
