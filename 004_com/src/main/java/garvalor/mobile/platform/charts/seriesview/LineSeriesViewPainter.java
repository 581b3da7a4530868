/*
 * Turns a line series into draw commands. The whole-series command joins consecutive layout points
 * with straight segments. The legend marker is a horizontal line through the marker rectangle,
 * with the point marker drawn over it when that marker is visible.
 */
package garvalor.mobile.platform.charts.seriesview;

import android.graphics.PointF;
import android.graphics.RectF;

import garvalor.mobile.platform.charts.DrawOptions;
import garvalor.mobile.platform.charts.appearance.LineStyle;
import garvalor.mobile.platform.charts.draw.ContainerDrawCommand;
import garvalor.mobile.platform.charts.draw.DrawCommand;
import garvalor.mobile.platform.charts.graphics.DrawColor;
import garvalor.mobile.platform.charts.marker.PointMarker;
import garvalor.mobile.platform.charts.utils.CommonUtils;

public class LineSeriesViewPainter extends PointSeriesViewPainter {

	public LineSeriesViewPainter(SeriesView seriesView) {
		super(seriesView);
	}

	@Override
	public DrawCommand createWholeSeriesDrawCommand(WholeSeiesLayout wholeSeriesLayout) {
		// The cast assumes the series hands in a LineWholeSeriesLayout; a null or empty point list
		// gives no command at all.
		LineWholeSeriesLayout lineWholeLayout = (LineWholeSeriesLayout) wholeSeriesLayout;
		if (lineWholeLayout.getPoints() == null || lineWholeLayout.getPoints().size() == 0)
			return null;
		LineDrawOptions drawOptions = (LineDrawOptions) wholeSeriesLayout.seriesLayout.seriesData.getDrawOptions();
		int pointCount = 0;
		PointF old = null;
		PointF current = null;
		DrawCommand command = new ContainerDrawCommand();
		// The first point only seeds old, and each later point adds one segment from old to it. So
		// n points give n-1 segments, and a single point gives an empty container rather than
		// null.
		for (PointF point : lineWholeLayout.getPoints()) {
			if (pointCount == 0) {
				old = new PointF(point.x, point.y);
				pointCount++;
				continue;
			} else {
				current = new PointF(point.x, point.y);
			}
			DrawCommand lineCommand = LineStyle.createDrawCommand(old, current, drawOptions.getColor(), drawOptions
					.getLineStyle().getThickness());
			((ContainerDrawCommand) command).addChildCommand(lineCommand);
			old = current;
		}
		return command;
	}

	@Override
	public DrawCommand createLegendMarkerDrawCommand(RectF rect, DrawOptions seriesPointDrawOptions, DrawOptions seriesDrawOptions) {
		PointDrawOptions pointDrawOptions = (PointDrawOptions) seriesPointDrawOptions;
		LineDrawOptions lineDrawOptions = (LineDrawOptions) seriesDrawOptions;
		if (pointDrawOptions == null || lineDrawOptions == null)
			return null;
		DrawCommand command = new ContainerDrawCommand();
		// The line is added first so the point marker, shrunk by 2 on every side, is painted over
		// it.
		command.addChildCommand(CreateLineDrawCommandForLegendMarker(rect, lineDrawOptions));
		if (((PointMarker) pointDrawOptions.getMarker()).isVisible()) {
			RectF pointMarkerBounds = CommonUtils.inflateRect(rect, -2f, -2f);
			command.addChildCommand(CreateLegendMarkerPointDrawCommand(pointMarkerBounds, pointDrawOptions));
		}
		return command;
	}

	private DrawCommand CreateLineDrawCommandForLegendMarker(RectF rect, LineDrawOptions drawOptions) {
		return CreateLineDrawCommandForLegendMarker(rect, drawOptions.getLineStyle(), drawOptions.getColor());
	}

	static public DrawCommand CreateLineDrawCommandForLegendMarker(RectF bounds, LineStyle lineStyle, DrawColor lineColor) {
		// Puts the line at the vertical middle of the bounds: top 10 and height 11 give level 15.
		// Its thickness is fixed at 1 rather than taken from the line style.
		float lineLevel = bounds.top + (bounds.height() - 1) / 2;
		PointF p1 = new PointF(bounds.left, lineLevel);
		PointF p2 = new PointF(bounds.right, lineLevel);
		return LineStyle.createDrawCommand(p1, p2, lineColor, 1);
	}

}
