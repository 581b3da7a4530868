/*
 * Draws text at the top-left of a stored box through the drawText helper shared with
 * PositionedTextDrawCommand, moved one pixel to the right.
 */
package garvalor.mobile.platform.charts.draw;

import android.graphics.RectF;

import garvalor.mobile.platform.charts.graphics.DrawColor;
import garvalor.mobile.platform.charts.graphics.DrawFont;
import garvalor.mobile.platform.charts.graphics.IGraphics;

/**
 * Draws text inside a measured box: one pixel in from its left edge, at its top.
 */
public class BoundedTextDrawCommand extends DrawCommand {
	private String text;
	private DrawFont font;
	private DrawColor color;
	private RectF bounds;

	public BoundedTextDrawCommand(String text, DrawFont font, DrawColor color, RectF bounds) {
		this.text = text;
		this.font = font;
		this.color = color;
		this.bounds = bounds;
	}

	public String getText() {
		return text;
	}

	public RectF getBounds() {
		return bounds;
	}

	@Override
	protected void executeInternal(IGraphics g) {
		// TextMeasurer adds 2 to the measured width, so a box of that size leaves one pixel on
		// each side; a box at left 10 draws its text from x 11. Null or empty text draws nothing.
		PositionedTextDrawCommand.drawText(g, text, font, color, bounds.left + 1, bounds.top);
	}
}
