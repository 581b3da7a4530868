/*
 * Stands in for the chart drawing surface in tests by turning each drawing call into a recorded
 * Shape or clip rectangle instead of painting. Every recorded rectangle is offset by the
 * translation summed from translateCTM calls. saveState and restoreState push and pop that
 * translation together with a rotation count, which is never applied to coordinates. Text measures
 * as fixed heights and six units per character, so tests can predict layout and then query shapes
 * by kind or text.
 */
package garvalor.mobile.platform.charts;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import garvalor.mobile.platform.charts.graphics.ChartBrush;
import garvalor.mobile.platform.charts.graphics.ChartFont;
import garvalor.mobile.platform.charts.graphics.ChartPen;
import garvalor.mobile.platform.charts.graphics.IGraphics;

/**
 * Test graphics that records what draw commands paint, in absolute coordinates (translations
 * applied; rotations are only counted).
 */
public class RecordingGraphics implements IGraphics {

	/** One painted shape: kind is "rect", "path", "line" or "text". */
	public static class Shape {
		public final String kind;
		/**
		 * Already translated when recorded; for text it is a zero-size rectangle at the anchor
		 * point.
		 */
		public final RectF bounds;
		/**
		 * Packed RGB of the fill or pen colour, or null when the brush was absent or invisible.
		 */
		public final Integer color;
		public final String text;

		Shape(String kind, RectF bounds, Integer color, String text) {
			this.kind = kind;
			this.bounds = bounds;
			this.color = color;
			this.text = text;
		}

		public float centerX() {
			return bounds.centerX();
		}

		public float centerY() {
			return bounds.centerY();
		}

		@Override
		public String toString() {
			return kind + bounds + (text != null ? " '" + text + "'" : "");
		}
	}

	public final List<Shape> shapes = new ArrayList<Shape>();
	/**
	 * Clip rectangles as requested, translated, but they never cut off later shapes.
	 */
	public final List<RectF> clips = new ArrayList<RectF>();
	/**
	 * Each entry is {dx, dy, rotation}; restoreState without a matching saveState makes pop throw.
	 */
	private final Deque<float[]> states = new ArrayDeque<float[]>();
	private float dx;
	private float dy;
	private int rotation;
	private ChartFont font = new ChartFont();
	private ChartBrush brush = new ChartBrush();
	private Alignment textAlign = Alignment.Near;

	public List<Shape> of(String kind) {
		List<Shape> result = new ArrayList<Shape>();
		for (Shape s : shapes)
			if (s.kind.equals(kind))
				result.add(s);
		return result;
	}

	/**
	 * Only text shapes are compared, and the match is exact and case-sensitive.
	 */
	public List<Shape> texts(String text) {
		List<Shape> result = new ArrayList<Shape>();
		for (Shape s : of("text"))
			if (s.text.equals(text))
				result.add(s);
		return result;
	}

	/**
	 * Copies before offsetting so the caller's rectangle is left unchanged; after translateCTM(10,
	 * 5), a rect from (0,0) to (4,4) is recorded from (10,5) to (14,9).
	 */
	private RectF moved(RectF r) {
		RectF m = new RectF(r);
		m.offset(dx, dy);
		return m;
	}

	/**
	 * Null for a missing or invisible brush, so such shapes are still recorded but carry no
	 * colour.
	 */
	private static Integer fill(ChartBrush b) {
		return b != null && b.isVisible() ? b.getColor().getRGB() : null;
	}

	public void setGraphics(Object obj) {
	}

	public Object getGraphics() {
		return null;
	}

	public ChartFont getFont() {
		return font;
	}

	public void setFont(ChartFont f) {
		font = f;
	}

	public ChartBrush getBrush() {
		return brush;
	}

	public void setBrush(ChartBrush brush) {
		this.brush = brush;
	}

	public void saveState() {
		states.push(new float[] { dx, dy, rotation });
	}

	public void restoreState() {
		float[] s = states.pop();
		dx = s[0];
		dy = s[1];
		rotation = (int) s[2];
	}

	public void clipToRect(RectF rect) {
		clips.add(moved(rect));
	}

	public void translateCTM(float x, float y) {
		dx += x;
		dy += y;
	}

	public void textOut(float x, float y, String text) {
		drawString(x, y, text, brush);
	}

	public void drawString(float x, float y, String s, ChartBrush brush) {
		// The colour comes from the current font's brush; the brush argument plays no part.
		shapes.add(new Shape("text", moved(new RectF(x, y, x, y)), fill(font.getBrush()), s));
	}

	public void rectangle(RectF rect) {
		rectangle(rect, brush, null);
	}

	public void rectangle(RectF rect, ChartBrush brush, ChartPen pen) {
		// An absent or invisible brush records nothing at all, unlike drawPath, which records a
		// shape with a null colour.
		if (brush != null && brush.isVisible())
			shapes.add(new Shape("rect", moved(rect), fill(brush), null));
	}

	public void polygon(PointF[] poly) {
		Path p = new Path();
		// Needs at least one point; an empty array throws here.
		p.moveTo(poly[0].x, poly[0].y);
		for (int i = 1; i < poly.length; i++)
			p.lineTo(poly[i].x, poly[i].y);
		drawPath(p, brush, null);
	}

	public void drawPath(Path path, ChartBrush brush, ChartPen pen) {
		RectF r = new RectF();
		// Only the path's bounding box is kept, not its outline.
		path.computeBounds(r, true);
		shapes.add(new Shape("path", moved(r), fill(brush), null));
	}

	public void rotate(float degrees) {
		// Fractions are cut off: rotate(45.9) adds 45.
		rotation += (int) degrees;
	}

	public float textHeight(String text) {
		return 12;
	}

	public float textWidth(String text) {
		// Six units per character, so "abc" measures 18 wide and 12 high.
		return text.length() * 6;
	}

	public void measureString(garvalor.mobile.platform.charts.Dimension result, ChartFont f, String s) {
		result.width = textWidth(s);
		result.height = 12;
	}

	public float textHeight(ChartFont font, String s) {
		return 12;
	}

	public float textWidth(ChartFont font, String text) {
		return textWidth(text);
	}

	public float getFontHeight() {
		return 14;
	}

	public Alignment getTextAlign() {
		return textAlign;
	}

	public void setTextAlign(Alignment textAlign) {
		this.textAlign = textAlign;
	}

	public void drawLine(PointF p1, PointF p2, ChartPen pen) {
		// Normalised so that left is at most right and top at most bottom, whichever way the line
		// runs; the true end points go to lineEnds.
		RectF r = new RectF(Math.min(p1.x, p2.x), Math.min(p1.y, p2.y), Math.max(p1.x, p2.x), Math.max(p1.y, p2.y));
		Shape s = new Shape("line", moved(r), pen.getColor().getRGB(), null);
		shapes.add(s);
		lineEnds.add(new PointF[] { new PointF(p1.x + dx, p1.y + dy), new PointF(p2.x + dx, p2.y + dy) });
	}

	/** End points of every drawn line, in drawing order. */
	public final List<PointF[]> lineEnds = new ArrayList<PointF[]>();

	public void dashedLine(PointF start, PointF end, ChartPen pen) {
		drawLine(start, end, pen);
	}
}
