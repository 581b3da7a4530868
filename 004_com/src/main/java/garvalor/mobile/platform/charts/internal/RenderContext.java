/*
 * Per-series drawing context that holds bounds, plot and chart. It answers visibility tests
 * against the bounds and records hit-test regions into the plot's region map when regions are
 * enabled.
 */
package garvalor.mobile.platform.charts.internal;

import android.graphics.Path;
import android.graphics.RectF;

import garvalor.mobile.platform.charts.ChartControl;
import garvalor.mobile.platform.charts.ChartPlot;
import garvalor.mobile.platform.charts.series.Series;
import garvalor.mobile.platform.charts.series.SeriesPoint;

public class RenderContext {
	RenderContext(Series series, RectF bounds) {
		this.series = series;
		this.bounds = bounds;
		this.plot = series.getChart().getPlot();
		this.chart = series.getChart();

		// Read once at construction; a later change to the chart's hit-test setting is not seen by
		// this context.
		this.isRegionEnabled = chart != null && chart.isHitTestEnabled();
	}

	protected Series series;
	protected RectF bounds;
	protected ChartPlot plot;
	protected ChartControl chart;
	protected boolean isRegionEnabled;

	public boolean isVisible(int left, int top, int right, int bottom) {
		// True when the given box overlaps the bounds; the int arguments are widened to float.
		return bounds.intersects(left, top, right, bottom);
	}

	public boolean isVisible(int x, int y) {
		return bounds.contains(x, y);
	}

	public void addRegionWithRect(RectF rect, Object tag) {
		if (isRegionEnabled) {

			// Region tags are stored only when hit testing was enabled at construction.
			plot.getRegions().put(rect, tag);
		}
	}

	public boolean isRegionEnabled() {
		return isRegionEnabled;
	}

	public void addRegionWithPath(Path path, SeriesPoint seriesPoint) {
		RectF pathRect = new RectF();
		// The region is the path's bounding box, so hits inside the box but outside the shape
		// still map to the point.
		path.computeBounds(pathRect, false);
		addRegionWithRect(pathRect, seriesPoint);

	}
}
