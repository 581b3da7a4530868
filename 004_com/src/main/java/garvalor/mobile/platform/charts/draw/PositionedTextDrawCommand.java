/*
 * Draws a single line of text with its top-left corner at a stored point; drawText is shared with
 * BoundedTextDrawCommand and sets the graphics font and alignment only for the one call.
 */
package garvalor.mobile.platform.charts.draw;

import android.graphics.PointF;

import garvalor.mobile.platform.charts.Alignment;
import garvalor.mobile.platform.charts.graphics.ChartFont;
import garvalor.mobile.platform.charts.graphics.DrawColor;
import garvalor.mobile.platform.charts.graphics.DrawFont;
import garvalor.mobile.platform.charts.graphics.IGraphics;

/**
 * Draws one line of text with its top-left corner at a point. The font and alignment of the
 * graphics are put back afterwards.
 */
public class PositionedTextDrawCommand extends DrawCommand {
	private String text;
	private DrawFont font;
	private DrawColor color;
	private PointF location;

	public PositionedTextDrawCommand(String text, DrawFont font, DrawColor color, PointF location) {
		this.text = text;
		this.font = font;
		this.color = color;
		this.location = location;
	}

	public String getText() {
		return text;
	}

	public PointF getLocation() {
		return location;
	}

	@Override
	protected void executeInternal(IGraphics g) {
		drawText(g, text, font, color, location.x, location.y);
	}

	static void drawText(IGraphics g, String text, DrawFont font, DrawColor color, float x, float y) {
		// Returns before any graphics state is touched, so nothing needs restoring for null or
		// empty text.
		if (text == null || text.length() == 0)
			return;
		ChartFont oldFont = g.getFont();
		Alignment oldAlign = g.getTextAlign();
		// A colour that DrawColor.isEmpty reports as empty falls back to black.
		DrawColor textColor = DrawColor.isEmpty(color) ? DrawColor.BLACK : color;
		ChartFont chartFont = font != null ? ChartFont.fromUIFont(font, textColor) : new ChartFont();
		// The default ChartFont gets no colour when it is built, so it is set here; a font
		// converted from the DrawFont already has it.
		if (font == null)
			chartFont.setColor(textColor);
		g.setFont(chartFont);
		// Near alignment anchors the text at x instead of centring it there.
		g.setTextAlign(Alignment.Near);
		try {
			g.drawString(x, y, text, chartFont.getBrush());
		} finally {
			g.setFont(oldFont);
			g.setTextAlign(oldAlign);
		}
	}
}
