/*
 * Implements IGraphics on an Android Canvas, which setGraphics must supply before any draw or
 * state call. It keeps a current font, brush, pen and text alignment. Text is measured through the
 * font's paint into the shared textSize and textBounds fields, so any measuring call overwrites
 * values that drawString has already stored there. Shapes are filled with the brush paint first
 * and stroked with the pen paint afterwards, so outlines lie on top of fills.
 */
package garvalor.mobile.platform.charts.graphics;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import garvalor.mobile.platform.charts.Alignment;
import garvalor.mobile.platform.charts.Dimension;

public class Graphics2D implements IGraphics {

	public View hostView;
	protected ChartFont font = new ChartFont();
	private Canvas canvas;
	private Dimension textSize = new Dimension();
	private Rect textBounds = new Rect();
	private Alignment textAlign = Alignment.Near;
	private ChartBrush brush = new ChartBrush();
	private ChartPen pen = new ChartPen();

	@Override
	public ChartBrush getBrush() {
		return brush;
	}

	@Override
	public void setBrush(ChartBrush brush) {
		this.brush = brush;
	}

	@Override
	public void setGraphics(Object obj) {
		canvas = (Canvas) obj;
		// The filter adds anti-aliasing and bitmap filtering to every draw on this canvas.
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
	}

	@Override
	public Object getGraphics() {
		return canvas;
	}

	@Override
	public ChartFont getFont() {
		return font;
	}

	@Override
	public void setFont(ChartFont f) {
		font = f;
	}

	@Override
	public void saveState() {
		canvas.save();
	}

	@Override
	public void restoreState() {
		canvas.restore();
	}

	@Override
	public void clipToRect(RectF rect) {
		canvas.clipRect(rect);
	}

	@Override
	public void translateCTM(float x, float y) {
		canvas.translate(x, y);
	}

	@Override
	public void textOut(float x, float y, String text) {
		ChartFont f = getFont();
		drawString(x, y, text, f.getBrush());
	}

	@Override
	public void drawString(float x, float y, String s, ChartBrush brush) {
		// The paint comes from the current font, not from the brush argument.
		Paint p = font.getPaint();
		// The height comes first, because getFontHeight measures "W" into textBounds and textSize.
		textSize.height = getFontHeight();
		p.getTextBounds(s, 0, s.length(), textBounds);
		textSize.width = textBounds.width() + 2;

		Alignment align = getTextAlign();
		// The measured width already includes 2 pixels of padding; a text 40 wide with Center
		// alignment starts 20 left of x.
		if (align == Alignment.Center)
			x -= textSize.width / 2;
		else if (align == Alignment.Far)
			x -= textSize.width;

		// y is treated as the top of the text: with "W" bounds 10 high, getFontHeight is 14 and
		// the baseline lands at y + 12.
		canvas.drawText(s, x, y + textSize.height - 2.f, p);
	}

	@Override
	public void rectangle(RectF rect) {
		rectangle(rect, brush, pen);
	}

	@Override
	public void rectangle(RectF rect, ChartBrush brush, ChartPen pen) {
		final RectF r = new RectF(rect.left, rect.top, rect.right, rect.bottom);
		if (brush != null && brush.isVisible()) {
			Image image = brush.getImage();
			// An image on the brush replaces the fill and is stretched over the whole rectangle.
			if (image != null)
				canvas.drawBitmap(image.bitmap, null, r, null);
			else
				canvas.drawRect(r, brush.getPaint(rect));
		}
		if (pen != null && pen.isVisible()) {
			canvas.drawRect(r, pen.getPaint());
		}
	}

	private final transient Path polyPath = new Path();

	@Override
	public void polygon(PointF[] poly) {
		// polyPath is reused across calls, and poly must hold at least one point.
		polyPath.reset();
		polyPath.moveTo(poly[0].x, poly[0].y);
		for (int i = 1; i < poly.length; i++)
			polyPath.lineTo(poly[i].x, poly[i].y);

		if (brush.isVisible())
			canvas.drawPath(polyPath, brush.getPaint(poly));
		if (pen.isVisible())
			canvas.drawPath(polyPath, pen.getPaint());
	}

	@Override
	public void drawPath(Path path, ChartBrush brush, ChartPen pen) {
		RectF rect = new RectF();
		// The path's bounds are passed to the brush so that its paint is built for the area being
		// filled.
		path.computeBounds(rect, false);
		if (brush != null && brush.isVisible()) {
			canvas.drawPath(path, brush.getPaint(rect));
		}
		if (pen != null && pen.isVisible())
			canvas.drawPath(path, pen.getPaint());
	}

	@Override
	public void rotate(float degrees) {
		canvas.rotate(degrees);
	}

	@Override
	public void measureString(Dimension result, ChartFont f, String s) {
		Paint p = f.getPaint();
		p.getTextBounds(s, 0, s.length(), textBounds);
		// Two pixels are added to both measured dimensions.
		result.width = textBounds.width() + 2;
		result.height = textBounds.height() + 2;
	}

	@Override
	public float textHeight(ChartFont font, String s) {
		measureString(textSize, font, s);
		return textSize.height;
	}

	@Override
	public float textWidth(ChartFont font, String text) {
		measureString(textSize, font, text);
		return textSize.width;
	}

	@Override
	public float textHeight(String text) {
		return textHeight(font, text);
	}

	@Override
	public float textWidth(String text) {
		return textWidth(font, text);
	}

	@Override
	public float getFontHeight() {
		// Height of "W" in the current font plus another 2, so a glyph 10 high gives 12 + 2 = 14.
		return (textHeight("W") + 2f);
	}

	@Override
	public Alignment getTextAlign() {
		return textAlign;
	}

	@Override
	public void setTextAlign(Alignment textAlign) {
		this.textAlign = textAlign;
	}

	@Override
	public void drawLine(PointF p1, PointF p2, ChartPen pen) {
		Paint p = pen.getPaint();
		canvas.drawLine(p1.x, p1.y, p2.x, p2.y, p);
	}

	@Override
	public void dashedLine(PointF start, PointF end, ChartPen pen) {
		Paint p = pen.getPaint();
		Path path = new Path();
		path.moveTo(start.x, start.y);
		path.lineTo(end.x, end.y);
		// Dashes run 5 on and 5 off, starting 1 into the pattern. The effect is set on the pen's
		// cached paint and stays until that pen's getPaint is called again.
		PathEffect effects = new DashPathEffect(new float[]{5,5,5,5},1);
		p.setPathEffect(effects);
		canvas.drawPath(path, p);
	}
}
