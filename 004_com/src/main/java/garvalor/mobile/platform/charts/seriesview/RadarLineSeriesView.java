/*
 * Gives a radar point series a line with point markers, a line painter and line draw options.
 * calculateWholeSeriesLayout collects the marker centres and closes the ring by repeating the
 * first one. The painter then draws the resulting LineWholeSeriesLayout, and it draws the legend
 * marker too.
 */
package garvalor.mobile.platform.charts.seriesview;

import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;

import garvalor.mobile.platform.charts.ChartElement;
import garvalor.mobile.platform.charts.DrawOptions;
import garvalor.mobile.platform.charts.appearance.LineStyle;
import garvalor.mobile.platform.charts.draw.DrawCommand;
import garvalor.mobile.platform.charts.marker.MarkerBase;
import garvalor.mobile.platform.charts.marker.PointMarker;

/**
 * A radar point series whose points are joined into a closed line around the centre.
 */
public class RadarLineSeriesView extends RadarPointSeriesView {

	/**
	 * Owned by this view. The constructor makes it visible with a thickness of 2.
	 */
	private LineStyle lineStyle = new LineStyle(this);

	public RadarLineSeriesView() {
		super();
		lineStyle.setVisible(true);
		lineStyle.setThickness(2);
	}

	public LineStyle getLineStyle() {
		return lineStyle;
	}

	@Override
	protected MarkerBase createMarker() {
		return new PointMarker(this);
	}

	@Override
	protected PointSeriesViewPainter createPainter() {
		// Uses the same painter class as the flat line view; the only difference lies in the
		// closing vertex added to the layout.
		return new LineSeriesViewPainter(this);
	}

	@Override
	public DrawOptions createSeriesDrawOptions() {
		return new LineDrawOptions(this);
	}

	@Override
	protected ChartElement createObjectForClone() {
		return new RadarLineSeriesView();
	}

	/**
	 * Marker centres of the laid-out points, closed back to the first one.
	 */
	@Override
	public WholeSeiesLayout calculateWholeSeriesLayout(SeriesLayout seriesLayout) {
		ArrayList<PointF> points = new ArrayList<PointF>();
		for (SeriesPointLayout pointLayout : seriesLayout) {
			RectF rect = pointLayout.getPointRect();
			// Each vertex is the centre of the point's rectangle, taken in the order the layout
			// iterates.
			points.add(new PointF(rect.centerX(), rect.centerY()));
		}
		// Only rings of more than two points are closed. With two points the extra vertex would
		// just retrace the single segment, and with one or none there is nothing to close. For
		// example, centres A, B, C become A, B, C, A, which gives three segments.
		if (points.size() > 2)
			points.add(new PointF(points.get(0).x, points.get(0).y));
		return new LineWholeSeriesLayout(seriesLayout, points);
	}

	@Override
	public DrawCommand createWholeSeriesDrawCommand(WholeSeiesLayout wholeSeriesLayout) {
		// The painter draws the closed vertex list it receives like any open polyline.
		return painter.createWholeSeriesDrawCommand(wholeSeriesLayout);
	}

	@Override
	public DrawCommand createLegendMarkerDrawCommand(RectF bounds, DrawOptions seriesPointDrawOptions,
			DrawOptions seriesDrawOptions) {
		return painter.createLegendMarkerDrawCommand(bounds, seriesPointDrawOptions, seriesDrawOptions);
	}
}
