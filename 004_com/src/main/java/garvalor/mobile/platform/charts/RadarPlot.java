/*
 * Radar plot that owns one X and one Y radar axis, both created with the plot. computeAxisRange
 * merges the X or Y ranges of the data series into each axis mapping.
 * updateSeriesDiagramInteraction binds each series view to these two axes. The side-by-side item
 * list and the minimal X distance are cached lazily and cleared by refresh. View data is produced
 * by RadarPlotViewData.
 */
package garvalor.mobile.platform.charts;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import garvalor.mobile.platform.charts.axes.IAxis;
import garvalor.mobile.platform.charts.axes.RadarAxis;
import garvalor.mobile.platform.charts.axes.RadarAxisX;
import garvalor.mobile.platform.charts.axes.RadarAxisY;
import garvalor.mobile.platform.charts.internal.DoubleRange;
import garvalor.mobile.platform.charts.internal.PlotViewData;
import garvalor.mobile.platform.charts.internal.RadarPlotViewData;
import garvalor.mobile.platform.charts.internal.SeriesData;
import garvalor.mobile.platform.charts.internal.SideBySideItem;
import garvalor.mobile.platform.charts.series.Series;
import garvalor.mobile.platform.charts.seriesview.IXYSeriesView;
import garvalor.mobile.platform.charts.seriesview.RadarSeriesViewBase;
import garvalor.mobile.platform.charts.seriesview.SeriesView;

public class RadarPlot extends ChartPlot implements IXYPlot {

	private RadarAxisX axisX;

	private RadarAxisY axisY;

	public RadarPlot() {
		axisX = new RadarAxisX(this);
		axisY = new RadarAxisY(this);
	}

	@Override
	protected ChartElement createObjectForClone() {
		return new RadarPlot();
	}

	/**
	 * 返回适用于雷达图的视图计算对象
	 */
	public PlotViewData calculateViewData(TextMeasurer textMeasurer,
			RectF viewportBounds, ArrayList<SeriesData> dataForSeries) {
		return new RadarPlotViewData(textMeasurer, this, viewportBounds,
				dataForSeries);
	}

	@Override
	public RectF getVisualSeriesBounds() {
		return seriesBounds;
	}

	private ArrayList<SideBySideItem> sbsItems;
	
	public ArrayList<SideBySideItem> getSbsItems() {
		// Built once per refresh from visible side-by-side series, skipping items already present
		// by SideBySideItem equality. A copy is returned, so callers cannot change the cache.
		if (sbsItems == null) {
			// Gets side-by-side items
			sbsItems = new ArrayList<SideBySideItem>();
			for (Series series : getVisibleSeries()) {
				SeriesView seriesView = series.getSeriesView();
				if (seriesView.isSideBySide()) {
					SideBySideItem sbsItem = new SideBySideItem(series);
					if (!sbsItems.contains(sbsItem))
						sbsItems.add(sbsItem);
				}
			}
		}
		return new ArrayList<SideBySideItem>(sbsItems);
	}

	private Double minXDistance;

	/**
	 * Gets a minimal distance to the next point in the series by X-axis.
	 * 
	 * @return Minimal distance by X axis
	 */
	public double getMinXDistance() {
		if (minXDistance == null) {
			// This method only ever fills the cache with 1.0; refresh resets it to null.
			minXDistance = 1.0;
		}
		return minXDistance;
	}

	@Override
	public void computeAxisRange() {
		List<IAxis> allAxis = new ArrayList<IAxis>();
		allAxis.add(axisX);
		allAxis.add(axisY);
		for (IAxis axis : allAxis) {
			// The bounds start inverted, so the first range found overwrites both of them.
			double max = -Double.MAX_VALUE, min = Double.MAX_VALUE;
			DoubleRange tempRange = null;
			for (Series series : getChart().getDataSeries()) {
				// Views that are not IXYSeriesView are skipped; the rest are cast to
				// RadarSeriesViewBase to reach their axes.
				if (!IXYSeriesView.class.isInstance(series.getSeriesView()))
					continue; // 其他展示暂时不考虑
				RadarSeriesViewBase seriesView = (RadarSeriesViewBase) series.getSeriesView();
				if (seriesView.getAxisX() == axis)
					tempRange = series.getXRange();
				else if (seriesView.getAxisY() == axis)
					tempRange = series.getYRange();
				if (tempRange == null)
					continue;
				if (max < tempRange.max)
					max = tempRange.max;
				if (min > tempRange.min)
					min = tempRange.min;

			}

			// min > max means no series contributed a range, so 0..1 is used instead. Equal bounds
			// are widened to a unit span: all values 5 give 4.5..5.5.
			if (min > max) {
				min = 0.0;
				max = 1.0;
			} else if (min == max) {
				min -= 0.5;
				max += 0.5;
			}
			axis.getAxisMapping().computeRange(min, max);
		}
	}

	@Override
	public RadarAxisX getAxisX() {
		return axisX;
	}

	@Override
	public RadarAxisY getAxisY() {
		return axisY;
	}

	@Override
	protected void updateSeriesDiagramInteraction() {
		super.updateSeriesDiagramInteraction();
		for (Series series : getChart().getDataSeries()) {
			updateSeriesInteractionWithSeries(series);
		}
	}

	private void updateSeriesInteractionWithSeries(Series series) {
		RadarSeriesViewBase seriesView = (RadarSeriesViewBase) series
				.getSeriesView();
		if (seriesView != null) {
			RadarAxis axisX = seriesView.getAxisX();
			RadarAxis axisY = seriesView.getAxisY();
			// Rebinds a view whose axis is unset or is a different object from this plot's axis.
			if (axisX == null || axisX != this.axisX) {
				seriesView.setAxisX(this.axisX);
			}
			if (axisY == null || axisY != this.axisY) {
				seriesView.setAxisY(this.axisY);
			}
		}
	}

	@Override
	protected void refresh() {
		super.refresh();
		// Clearing the caches makes getMinXDistance and getSbsItems rebuild them on their next
		// call.
		this.minXDistance = null;
		this.sbsItems = null;
		this.minXDistance = null;
	}
}
