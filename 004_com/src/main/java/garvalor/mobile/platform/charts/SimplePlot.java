package garvalor.mobile.platform.charts;

import android.graphics.RectF;

import java.util.ArrayList;

import garvalor.mobile.platform.charts.internal.PlotViewData;
import garvalor.mobile.platform.charts.internal.SeriesData;
import garvalor.mobile.platform.charts.internal.SimplePlotViewData;

/**
 * Plot without axes, used by pie, funnel and pyramid series: the series fill the plot bounds.
 */
public class SimplePlot extends ChartPlot {

	public SimplePlot() {
	}

	@Override
	protected ChartElement createObjectForClone() {
		return new SimplePlot();
	}

	@Override
	public PlotViewData calculateViewData(TextMeasurer textMeasurer, RectF bounds,
			ArrayList<SeriesData> seriesData) {
		return new SimplePlotViewData(textMeasurer, this, bounds, seriesData);
	}

	@Override
	public RectF getVisualSeriesBounds() {
		return seriesBounds;
	}
}
