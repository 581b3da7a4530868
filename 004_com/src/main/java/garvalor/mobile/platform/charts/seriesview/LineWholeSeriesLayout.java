package garvalor.mobile.platform.charts.seriesview;

import android.graphics.PointF;

import java.util.List;

/**
 * The points a line series joins, in drawing order.
 */
public class LineWholeSeriesLayout extends WholeSeiesLayout {
	private List<PointF> points;

	public LineWholeSeriesLayout(SeriesLayout seriesLayout, List<PointF> points) {
		super(seriesLayout);
		this.points = points;
	}

	public List<PointF> getPoints() {
		return points;
	}
}
