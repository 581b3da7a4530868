/*
 * Draws a marker shape centred in a rectangle. It moves the graphics origin to the rectangle's
 * centre, draws the path with a brush from the fill style and a pen from the border style, and
 * then restores the graphics state.
 */
package garvalor.mobile.platform.charts.draw;

import android.graphics.Path;
import android.graphics.RectF;

import garvalor.mobile.platform.charts.appearance.BorderStyle;
import garvalor.mobile.platform.charts.appearance.FillStyle;
import garvalor.mobile.platform.charts.graphics.ChartBrush;
import garvalor.mobile.platform.charts.graphics.ChartPen;
import garvalor.mobile.platform.charts.graphics.DrawColor;
import garvalor.mobile.platform.charts.graphics.IGraphics;

public class MarkerDrawCommand extends DrawCommand {

	private Path path;
	private DrawColor color;
	private FillStyle fillStyle;
	private BorderStyle borderStyle;
	private RectF bounds;

	public MarkerDrawCommand(RectF bounds, Path path, DrawColor color,
			FillStyle fillStyle, BorderStyle borderStyle) {
		this.bounds = bounds;
		this.path = path;
		this.color = color;
		this.fillStyle = fillStyle;
		this.borderStyle = borderStyle;
	}

	/**
	 * Draws marker using configured parameters.
	 */
	@Override
	protected void executeInternal(IGraphics g) {
		g.saveState();
		try {
			// The path's coordinates are relative to the marker centre; e.g. bounds (10,10,30,30)
			// move the origin to (20,20).
			g.translateCTM(bounds.centerX(), bounds.centerY());
			g.drawPath(path, getBrush(), getPen());
		} finally {
			// Restoring in finally stops the translation from carrying over to sibling commands,
			// even if drawing fails.
			g.restoreState();
		}
	}

	/**
	 * A new pen and a new brush are created on each call.
	 */
	public ChartPen getPen() {
		return borderStyle.createPen();
	}

	public ChartBrush getBrush() {
		return fillStyle.createBrush(color);
	}
}
