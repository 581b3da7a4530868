package garvalor.mobile.platform.charts.seriesview;

import android.graphics.RectF;

import garvalor.mobile.platform.charts.ChartElement;
import garvalor.mobile.platform.charts.internal.DoubleRange;
import garvalor.mobile.platform.charts.series.SeriesPoint;

/**
 * Bars of the series in one stack group share a slot and stand on each other: each bar runs from
 * the sum of the earlier series' values at that argument to that sum plus its own value.
 */
public class StackedBarSeriesView extends BarSeriesView {

	public StackedBarSeriesView() {
	}

	@Override
	public boolean isStacked() {
		return true;
	}

	@Override
	public String getStackGroup() {
		return "StackedBar";
	}

	@Override
	protected ChartElement createObjectForClone() {
		return new StackedBarSeriesView();
	}

	@Override
	public SeriesPointLayout calculateSeriesPointLayout(SeriesPoint point) {
		DoubleRange sbsInfo = renderContext.getSideBySideOffset();
		int index = point.index();
		float low = renderContext.getStackedValue(point, 0, false);
		float high = renderContext.getStackedValue(point, 0, true);
		RectF rect = renderContext.getRect(index + sbsInfo.min, high, index + sbsInfo.max, low);
		if (renderContext.isRegionEnabled())
			renderContext.addRegionWithRect(rect, point);
		return new BarSeriesPointLayout(point, rect);
	}
}
