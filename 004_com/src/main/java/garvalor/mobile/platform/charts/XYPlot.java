package garvalor.mobile.platform.charts;

import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import garvalor.mobile.platform.charts.axes.Axis2D;
import garvalor.mobile.platform.charts.axes.AxisX;
import garvalor.mobile.platform.charts.axes.AxisY;
import garvalor.mobile.platform.charts.axes.IAxis;
import garvalor.mobile.platform.charts.internal.DoubleRange;
import garvalor.mobile.platform.charts.internal.PlotViewData;
import garvalor.mobile.platform.charts.internal.SeriesData;
import garvalor.mobile.platform.charts.internal.SideBySideItem;
import garvalor.mobile.platform.charts.internal.XYPlotViewData;
import garvalor.mobile.platform.charts.series.Series;
import garvalor.mobile.platform.charts.seriesview.IXYSeriesView;
import garvalor.mobile.platform.charts.seriesview.SeriesView;
import garvalor.mobile.platform.charts.seriesview.XYSeriesView;
import garvalor.mobile.platform.charts.utils.CommonUtils;

/**
 * XY 2D plot of a chart.
 */
public class XYPlot extends ChartPlot implements IXYPlot {

	private AxisX axisX = new AxisX(this);
	private AxisY axisY = new AxisY(this);

	private boolean enableScrolling;

	private int scrollOffset;

	private boolean rotated;

	private int _pointWidth;

	private RectF visualSeriesBounds;

	private ArrayList<Axis2D> actualSecondaryAxesX = new ArrayList<Axis2D>();
	private ArrayList<Axis2D> actualSecondaryAxesY = new ArrayList<Axis2D>();

	/**
	 * Initializes a new instance of the XYPlot class.
	 */
	public XYPlot() {
		if (CommonUtils.isPad())
			_pointWidth = 45;
		else
			_pointWidth = 30;
	}

	protected ChartElement createObjectForClone() {
		return new XYPlot();
	}

	/**
	 * Sets whether to interchange x and y axes.
	 * 
	 * @param value
	 *            A boolean value.
	 */
	public void setRotated(boolean value) {
		this.rotated = value;
	}

	/**
	 * Returns whether x and y are interchanged.
	 * 
	 * @return the Rotated value.
	 */
	public boolean isRotated() {
		return rotated;
	}

	public int getPointWidth() {
		return _pointWidth;
	}

	public void setPointWidth(int value) {
		_pointWidth = value;
	}

	/**
	 * Get scroll offset.
	 * 
	 * @return The scroll offset.
	 */
	public int getScrollOffset() {
		return scrollOffset;
	}

	/**
	 * Set scroll offset.
	 * 
	 * @param value
	 *            The scroll offset.
	 */
	public void setScrollOffset(int value) {
		if (!enableScrolling)
			return;

		if (this.scrollOffset == value)
			return;
		this.scrollOffset = value;
		axisX.getAxisMapping().setScrollOffset(value);
	}

	/**
	 * Gets the bottom X axis.
	 * 
	 * @return The horizontal axis.
	 */
	public AxisX getAxisX() {
		return axisX;
	}

	/**
	 * Gets the left Y axis.
	 * 
	 * @return The vertical axis.
	 */
	public AxisY getAxisY() {
		return axisY;
	}

	/**
	 * Returns whether the plot area is scrolling enabled.
	 * 
	 * @return Is the plot area is scrolling enabled.
	 */
	public boolean isEnableScrolling() {
		return enableScrolling;
	}

	/**
	 * Sets whether the plot area is scrolling enabled.
	 * 
	 * @param enable
	 *            The value.
	 */
	public void setEnableScrolling(boolean enable) {
		this.enableScrolling = enable;
	}

	public boolean isVisiblePoint(PointF point) {
		return seriesBounds.intersects(point.x, point.y, point.x, point.y);
	}

	public boolean isVisibleRect(RectF rect) {
		RectF clientRect = new RectF(rect);
		return this.seriesBounds.intersects(clientRect.left, clientRect.top,
				clientRect.right, clientRect.bottom);
	}

	/**
	 * Gets the bounds of series adjusting scroll params.
	 */
	public RectF getVisualSeriesBounds() {

		if (!this.enableScrolling)
			return this.seriesBounds;

		if (this.visualSeriesBounds != null) {
			return visualSeriesBounds;
		}
		int width = getPointWidth();
		int xGap = 0;
		int seriesPointCount = primarySeries.getActualPoints().size();
		if (seriesPointCount > 1)
			xGap = (seriesPointCount - 1) * 4;
		// count side by side series number
		if (primarySeries.getSeriesView().isSideBySide()) {
			int sbsIndex = 0;
			for (Series series : visibleSeries) {
				if (series.getSeriesView().isSideBySide()
						&& !series.getSeriesView().isStacked())
					sbsIndex++;
			}
			if (sbsIndex == 0)
				sbsIndex = 1;
			seriesPointCount = seriesPointCount * sbsIndex;
		}
		int rangeWidth = seriesPointCount * width + xGap;
		RectF visualRect = new RectF(this.seriesBounds);
		if (!isRotated()) {
			visualRect.right = visualRect.left
					+ Math.max(rangeWidth, seriesBounds.width());
		} else {
			visualRect.bottom = visualRect.top
					+ Math.max(rangeWidth, seriesBounds.height());
		}
		this.visualSeriesBounds = new RectF(visualRect);
		return visualSeriesBounds;
	}

	private Double minXDistance;
	private ArrayList<SideBySideItem> sbsItems;

	/**
	 * Gets a copy of the side by side items.
	 */
	public ArrayList<SideBySideItem> getSbsItems() {

		if (sbsItems == null) {
			sbsItems = new ArrayList<SideBySideItem>();
			for (Series series : getVisibleSeries()) {
				SeriesView seriesView = series.getSeriesView();
				if (seriesView.isSideBySide()) {
					SideBySideItem item = new SideBySideItem(series);
					if (!sbsItems.contains(item))
						sbsItems.add(item);
				}
			}
		}

		return new ArrayList<SideBySideItem>(sbsItems);
	}

	/**
	 * Gets the minimum distance between X values of the data series.
	 */
	public double getMinXDistance() {
		if (minXDistance == null)
			minXDistance = 1.0;
		return minXDistance;
	}

	/**
	 * Calculates the value range of each axis.
	 */
	public void computeAxisRange() {
		List<IAxis> allAxis = new ArrayList<IAxis>();
		allAxis.add(axisX);
		allAxis.add(axisY);
		allAxis.addAll(actualSecondaryAxesX);
		allAxis.addAll(actualSecondaryAxesY);
		for (IAxis axis : allAxis) {
			double max = -Double.MAX_VALUE;
			double min = Double.MAX_VALUE;
			DoubleRange tempRange = null;
			for (Series series : this.getChart().getDataSeries()) {
				if (!XYSeriesView.class.isInstance(series.getSeriesView()))
					continue;

				IXYSeriesView seriesView = (IXYSeriesView) series
						.getSeriesView();

				if (seriesView.getAxisX() == axis) {
					tempRange = series.getXRange();
				} else if (seriesView.getAxisY() == axis) {
					tempRange = series.getYRange();
				}
				if (tempRange == null)
					continue;

				if (max < tempRange.max)
					max = tempRange.max;

				if (min > tempRange.min)
					min = tempRange.min;
			}

			if (min > max) {
				min = 0;
				max = 1;
			} else if (min == max) {
				min -= 0.5;
				max += 0.5;
			}

			axis.getAxisMapping().computeRange(min, max);
		}

	}

	/**
	 * Updates the chart diagram interaction.
	 */
	protected void updateSeriesDiagramInteraction() {
		super.updateSeriesDiagramInteraction();
		for (Series series : this.getChart().getDataSeries()) {
			updateSeriesInteractionWithSeries(series);
		}
	}

	/**
	 * Update series interaction with series.
	 */
	private void updateSeriesInteractionWithSeries(Series series) {
		XYSeriesView seriesView = (XYSeriesView) series.getSeriesView();
		if (seriesView != null) {
			Axis2D axisX = seriesView.getAxisX();
			Axis2D axisY = seriesView.getAxisY();

			if (axisX == null
					|| (axisX != this.axisX
							&& !actualSecondaryAxesX.contains(axisX))) {
				seriesView.setAxisX(this.axisX);
			}
			if (axisY == null
					|| (axisY != this.axisY
							&& !actualSecondaryAxesY.contains(axisY)))
				seriesView.setAxisY(this.axisY);
		}
	}

	protected void refresh() {
		super.refresh();
		this.minXDistance = null;
		this.sbsItems = null;
		this.visualSeriesBounds = null;

		this.minXDistance = null;
	}

	@Override
	public PlotViewData calculateViewData(TextMeasurer textMeasurer, RectF seriesBounds,
										  ArrayList<SeriesData> seriesDataList) {
		return new XYPlotViewData(textMeasurer, this, seriesBounds, seriesDataList);
	}
}
