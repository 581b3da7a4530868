/*
 * Holds a line's color, thickness, visibility and dashed flag, which assign copies between chart
 * elements. Static helpers build line draw commands straight from values they are given. The
 * helpers read no LineStyle instance, so callers must pass the stored fields themselves to have
 * them applied.
 */
package garvalor.mobile.platform.charts.appearance;

import android.graphics.PointF;

import garvalor.mobile.platform.charts.ChartElement;
import garvalor.mobile.platform.charts.draw.DrawCommand;
import garvalor.mobile.platform.charts.draw.LineDrawCommand;
import garvalor.mobile.platform.charts.graphics.DrawColor;

public class LineStyle extends ChartElement {
	
	private int thickness = 1;
	/**
	 * A new style starts hidden, not dashed, one unit thick and with an empty color.
	 */
	private boolean visible = false;
	private DrawColor color = DrawColor.EMPTY;
	private boolean dashed = false;
	
	public LineStyle(ChartElement owner) {
		super(owner);
	}
	
	public LineStyle() {
	}
	
	@Override
	protected ChartElement createObjectForClone() {
		return new LineStyle();
	}

	public DrawColor getColor() {
		return color;
	}

	public void setColor(DrawColor color) {
		this.color = color;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}
	
	public boolean isDashed() {
		return dashed;
	}

	public void setDashed(boolean dashed) {
		this.dashed = dashed;
	}
	
	public int getThickness() {
		return thickness;
	}

	public void setThickness(int thickness) {
		this.thickness = thickness;
	}

	/**
	 * Copies all four fields only when obj is a LineStyle or a subclass. Other elements get only
	 * the base copy from super.assign.
	 */
	@Override
	public void assign(ChartElement obj) {
		super.assign(obj);
		if (LineStyle.class.isInstance(obj)) {
			LineStyle source = (LineStyle) obj;
			this.color = source.color;
			this.visible = source.visible;
			this.thickness = source.thickness;
			this.dashed = source.dashed;
		}
	}
	
	public static DrawCommand createDrawCommand(PointF p1, PointF p2, DrawColor color, int thickness, boolean isdashed) {
		return new LineDrawCommand(p1, p2, color, thickness, isdashed);
	}

	public static DrawCommand createDrawCommand(PointF p1, PointF p2, DrawColor color, int thickness) {
		return new LineDrawCommand(p1, p2, color, thickness);
	}
}
