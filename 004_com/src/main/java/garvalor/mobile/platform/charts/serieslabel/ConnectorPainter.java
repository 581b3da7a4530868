/*
 * Draws a label's connector as a polyline. Each consecutive pair of stored points becomes one line
 * segment of width 1, collected in a single container command and colored by the label's resolved
 * connector color.
 */
package garvalor.mobile.platform.charts.serieslabel;

import android.graphics.PointF;

import garvalor.mobile.platform.charts.appearance.LineStyle;
import garvalor.mobile.platform.charts.draw.ContainerDrawCommand;
import garvalor.mobile.platform.charts.draw.DrawCommand;
import garvalor.mobile.platform.charts.graphics.DrawColor;

public class ConnectorPainter {
	private PointF[] points;

	protected ConnectorPainter(PointF[] points) {
		this.points = points;
	}

	public DrawCommand createDrawCommand(SeriesLabelBase label,
			DrawColor connectorsColor) {
		DrawCommand drawCommand = new ContainerDrawCommand();

		DrawColor lineColor = label.getActualConnectorColor(connectorsColor);

		PointF p0 = null, p1 = null;

		// With n points this gives n-1 segments; with fewer than two points the container stays
		// empty.
		for (PointF point : points) {
			if (p0 == null) {
				p0 = point;
				continue;
			}

			p1 = point;

			DrawCommand connectorCommand = LineStyle.createDrawCommand(p0, p1,
					lineColor, 1);
			drawCommand.addChildCommand(connectorCommand);

			p0 = p1;
		}

		return drawCommand;
	}
}
