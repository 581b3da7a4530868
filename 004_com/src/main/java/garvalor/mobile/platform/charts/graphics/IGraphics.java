/*
 * Declares the drawing surface that chart code draws through: the current font, brush and text
 * alignment, canvas state and transforms, text output and measuring, and filled or stroked shapes.
 * Graphics2D implements it over an Android Canvas.
 */
package garvalor.mobile.platform.charts.graphics;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import garvalor.mobile.platform.charts.Alignment;
import garvalor.mobile.platform.charts.Dimension;

public interface IGraphics {

	/**
	 * Graphics2D casts the argument to a Canvas.
	 */
	public void setGraphics(Object obj);

	public Object getGraphics();

	public ChartFont getFont();

	public void setFont(ChartFont f);

	public ChartBrush getBrush();

	public void setBrush(ChartBrush brush);

	/**
	 * In Graphics2D these map to canvas save and restore, so each saveState needs a matching
	 * restoreState.
	 */
	public void saveState();

	public void restoreState();

	public void clipToRect(RectF rect);

	public void translateCTM(float x, float y);

	public void textOut(float x, float y, String text);

	public void drawString(float x, float y, String s, ChartBrush brush);

	public void rectangle(RectF rect);

	public void rectangle(RectF rect, ChartBrush brush, ChartPen pen);

	public void polygon(PointF[] poly);

	public void drawPath(Path path, ChartBrush brush, ChartPen pen);

	public void rotate(float degrees);

	public float textHeight(String text);

	public float textWidth(String text);

	public void measureString(Dimension result, ChartFont f, String s);

	public float textHeight(ChartFont font, String s);

	public float textWidth(ChartFont font, String text);

	public float getFontHeight();

	public Alignment getTextAlign();

	public void setTextAlign(Alignment textAlign);

	public void drawLine(PointF p1, PointF p2, ChartPen pen);

	public void dashedLine(PointF start, PointF end, ChartPen pen);

}
