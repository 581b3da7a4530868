/*
 * Shared base for XY render contexts. It takes the plot, both axes and a transform from the
 * series, builds rectangles from getPoint, and computes side-by-side offset ranges and stacked
 * base values by looking at the other series of the same chart.
 */
package garvalor.mobile.platform.charts.internal;

import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;

import garvalor.mobile.platform.charts.IXYPlot;
import garvalor.mobile.platform.charts.XYPlot;
import garvalor.mobile.platform.charts.axes.IAxis;
import garvalor.mobile.platform.charts.series.Series;
import garvalor.mobile.platform.charts.series.SeriesPoint;
import garvalor.mobile.platform.charts.seriesview.IXYSeriesView;

public abstract class XYPlotRenderContextBase extends RenderContext {
	protected IXYPlot xyPlot;
	protected IAxis xAxis;
	protected IAxis yAxis;
	protected PlotTransform transform;
	/**
	 * Side-by-side range for this context's series, computed on first request and then reused.
	 */
	protected DoubleRange sbsInfo;

	protected XYPlotRenderContextBase(Series series, RectF bounds) {
		super(series, bounds);
		this.xyPlot = (IXYPlot) plot;
		this.xAxis = this.xyPlot.getAxisX();
		this.yAxis = this.xyPlot.getAxisY();
		this.transform = PlotTransform.create(series);
	}

	public abstract PointF getPoint(double argument, double value);

	public DoubleRange getSideBySideOffset() {
		if (sbsInfo == null)
			sbsInfo = getSideBySideOffset(series);
		return sbsInfo;
	}

	public float getStackedValue(SeriesPoint point, int valueIndex, boolean lowValue) {
		return getStackedValue(series, point, valueIndex, lowValue);
	}

	/**
	 * Orders the two corners so left is not greater than right and top not greater than bottom;
	 * points (50, 10) and (20, 40) give left 20, right 50, top 10, bottom 40.
	 */
	public RectF getRect(double argument1, double value1, double argument2, double value2) {
		RectF rect = new RectF();
		PointF pt1 = getPoint(argument1, value1);
		PointF pt2 = getPoint(argument2, value2);
		if (pt1.x > pt2.x) {
			rect.left = pt2.x;
			rect.right = pt1.x;
		} else {
			rect.left = pt1.x;
			rect.right = pt2.x;
		}
		if (pt1.y > pt2.y) {
			rect.top = pt2.y;
			rect.bottom = pt1.y;
		} else {
			rect.top = pt1.y;
			rect.bottom = pt2.y;
		}
		return rect;
	}

	/**
	 * The default band is -0.4 to 0.4. With side-by-side views it is split evenly among the plot's
	 * items: with 4 items each is 0.2 wide, and the item at index 1 gets -0.2 to 0.0. The band is
	 * then scaled by the minimal X distance, which counts as 1 when it is Double.MAX_VALUE.
	 */
	public static DoubleRange getSideBySideOffset(Series series) {
		double sbsLeftOffset = -0.8 / 2;
		double sbsRightOffset = 0.8 / 2;
		XYPlot plot = (XYPlot) series.getChart().getPlot();
		IXYSeriesView xyView = (IXYSeriesView)series.getSeriesView();
		if (xyView.isSideBySide()) {
			ArrayList<SideBySideItem> sbsItems = plot.getSbsItems();
			double width = (sbsRightOffset - sbsLeftOffset) / sbsItems.size();
			sbsLeftOffset += width * sbsItems.indexOf(new SideBySideItem(series));
			sbsRightOffset = sbsLeftOffset + width;
		}
		double delta = plot.getMinXDistance();
		if (delta == Double.MAX_VALUE)
			delta = 1;
		sbsLeftOffset *= delta;
		sbsRightOffset *= delta;
		return new DoubleRange(sbsLeftOffset, sbsRightOffset);
	}

	/**
	 * Sums the values at the same argument and value index from stacked series of the same stack
	 * group that come before this series in the chart's data series order, returning as soon as
	 * this series is reached. A non-negative point adds only non-negative values and a negative
	 * point only negative ones; lowValue adds the point's own value. Example: earlier values 3 and
	 * -2 with this value 5 give 3, or 8 with lowValue.
	 */
	public static float getStackedValue(Series series, SeriesPoint point, int valueIndex, boolean lowValue) {

		String seriesArgument = point.getArgument();
		float lowStackedValue = 0;
		float highStackedValue = 0;
		double seriesValue = point.valueAt(valueIndex);
		float positiveOffset = 0;
		float negativeOffset = 0;

		if (lowValue)
			lowStackedValue += seriesValue;

		String seriesStackGroup = series.getStackGroup();
		for (Series seriesIt : series.getChart().getDataSeries()) {
			if (series.equals(seriesIt)) {
				lowStackedValue += highStackedValue;
				return lowStackedValue;
			} else {
				String stackGroup = seriesIt.getStackGroup();
				IXYSeriesView xyView = (IXYSeriesView)seriesIt.getSeriesView();
				// A series with a null stack group never matches another series here, so its
				// result is only its own value or 0.
				if (xyView.isStacked() && stackGroup != null && stackGroup.equals(seriesStackGroup)) {
					for (SeriesPoint pointIt : seriesIt.getActualPoints()) {
						if (seriesArgument.compareTo(pointIt.getArgument()) == 0) {
							double value = pointIt.valueAt(valueIndex);
							if (seriesValue >= negativeOffset && value >= positiveOffset) {
								highStackedValue += value;
							} else {
								if (seriesValue < negativeOffset && value < positiveOffset)
									highStackedValue += value;
							}
							// Only the first point with a matching argument in each other series
							// is counted.
							break;
						}
					}
				}
			}
		}
		return lowStackedValue;
	}

}
