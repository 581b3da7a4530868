/*
 * Area view that draws each series on top of the series stacked beneath it. Each point's lower and
 * upper edges come from the render context's stacked values, and the area is a closed polygon
 * traced along the lower edge and back along the upper edge. It reports itself as stacked and
 * fully opaque, and it uses the shared StackedArea group.
 */
package garvalor.mobile.platform.charts.seriesview;

import android.graphics.Path;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

import garvalor.mobile.platform.charts.series.SeriesPoint;

public class StackedAreaSeriesView extends AreaSeriesView {

	public boolean isStacked() {

		return true;
	}

	protected int getDefaultOpacity() {

		// 255 is full alpha, so stacked layers cover the ones beneath instead of blending.
		return 255;
	}

	public String getStackGroup() {

		// Every stacked area series returns this same group name.
		return "StackedArea";
	}

	protected ArrayList<PointF> calculateWholeSeriesPointLocation(
			SeriesLayout seriesLayout) {

		// Only the upper edge is collected, one location per actual point, in point order.
		ArrayList<PointF> resultLocations = new ArrayList<PointF>();

		List<SeriesPoint> points = seriesLayout
				.getSeriesData().getSeries().getActualPoints();
		for (SeriesPoint dataPoint : points) {
			int index = dataPoint.index();
			// The flag true gives the stacked value used as the upper edge; the X position is the
			// point's index.
			double value = renderContext.getStackedValue(dataPoint, 0, true);
			PointF topLocation = renderContext.getPoint(index, value);
			resultLocations.add(topLocation);
		}

		return resultLocations;
	}

	protected Path calculateAreaPath() {

		Path resultPath = new Path();
		List<SeriesPoint> dataPoints = getSeries().getActualPoints();
		int num = dataPoints.size();

		// With no points the empty path is returned early, before the lists are read at index 0.
		if (num == 0)
			return resultPath;

		ArrayList<PointF> bottomLocations = new ArrayList<PointF>();
		ArrayList<PointF> topLocations = new ArrayList<PointF>();

		// create Areapath based original data points
		for (SeriesPoint dataPoint : dataPoints) {
			int index = dataPoint.index();
			double bottomValue = renderContext.getStackedValue(dataPoint, 0,
					false);
			PointF bottomLocation = renderContext.getPoint(index, bottomValue);
			double topValue = renderContext.getStackedValue(dataPoint, 0, true);
			PointF topLocation = renderContext.getPoint(index, topValue);

			bottomLocations.add(bottomLocation);
			topLocations.add(topLocation);
		}

		// Use locations to add points on line
		PointF start = bottomLocations.get(0);
		// The path starts at the first lower point; the loop then draws to that same point again,
		// a zero-length segment, before walking the rest of the lower edge.
		resultPath.moveTo(start.x, start.y);
		for (PointF point : bottomLocations) {
			resultPath.lineTo(point.x, point.y);
		}

		// The upper edge is walked in reverse so the outline does not cross itself: three points
		// give b0, b1, b2, t2, t1, t0.
		for (int i = topLocations.size() - 1; i >= 0; i--) {
			PointF point = topLocations.get(i);
			resultPath.lineTo(point.x, point.y);
		}

		// Closing joins t0 back to b0, which seals the left side of the area.
		resultPath.close();

		return resultPath;
	}
}
