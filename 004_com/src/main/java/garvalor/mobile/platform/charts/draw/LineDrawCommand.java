/*
 * Stores two endpoints, a color and a thickness, and on each execution draws one line between
 * them, dashed or solid.
 */
package garvalor.mobile.platform.charts.draw;

import android.graphics.PointF;

import garvalor.mobile.platform.charts.graphics.ChartPen;
import garvalor.mobile.platform.charts.graphics.DrawColor;
import garvalor.mobile.platform.charts.graphics.IGraphics;

public class LineDrawCommand extends DrawCommand {

	private PointF p1, p2;
	private DrawColor color;
	private int thickness;
	/**
	 * False unless the five-argument constructor sets it.
	 */
	private boolean isDashed = false;

	public LineDrawCommand(PointF p1, PointF p2, DrawColor color, int thickness) {
		this.p1 = p1;
		this.p2 = p2;
		this.color = color;
		this.thickness = thickness;
	}

	public LineDrawCommand(PointF p1, PointF p2, DrawColor color,
			int thickness, boolean isDashed) {
		this(p1, p2, color, thickness);
		this.isDashed = isDashed;
	}

	@Override
	protected void executeInternal(IGraphics g) {
		// A new pen is built on every execution from the stored color and thickness.
		ChartPen pen = new ChartPen(color, thickness, true);
		if (isDashed)
			g.dashedLine(p1, p2, pen);
		else
			g.drawLine(p1, p2, pen);
	}

}
