/*
 * Describes a rectangle outline as a color, thickness and visibility, and turns them into pens and
 * rectangle draw commands built with no brush. The instance methods use either the stored fields
 * or values passed in. The static pair builds the same kind of command without any BorderStyle
 * instance.
 */
package garvalor.mobile.platform.charts.appearance;

import android.graphics.RectF;

import org.w3c.dom.Element;

import garvalor.mobile.platform.charts.ChartElement;
import garvalor.mobile.platform.charts.draw.DrawCommand;
import garvalor.mobile.platform.charts.draw.RectangleDrawCommand;
import garvalor.mobile.platform.charts.graphics.ChartPen;
import garvalor.mobile.platform.charts.graphics.DrawColor;

public class BorderStyle extends ChartElement {
	
	private DrawColor color = DrawColor.EMPTY;
	private int thickness = 1;
	private boolean visible;
	
	public BorderStyle() {}
	
	public BorderStyle(ChartElement owner) {
		super(owner);
	}
	
	protected ChartElement createObjectForClone() {
		return new BorderStyle();
	}
	
	public DrawColor getColor() { return color; }

	public int getThickness() { return thickness; }
	
	public void setColor(DrawColor value) {
		color = value; 
	}
	
	public void setThickness(int value) {
		thickness = value; 
	}

	public boolean isVisible() { return visible; };
	public void setVisible(boolean value) {visible = value;}
	
	/**
	 * Copies color, visibility and thickness only when obj is a BorderStyle or a subclass. For any
	 * other ChartElement, only what super.assign copies is taken.
	 */
	public void assign(ChartElement obj) {
		super.assign(obj);
		if (BorderStyle.class.isInstance(obj)) {
			BorderStyle source = (BorderStyle) obj;
			this.color = source.color;
			this.visible = source.visible;
			this.thickness = source.thickness;
		}
	}
	
	/**
	 * Ignores the stored fields. The pen uses the given color and thickness, is always visible,
	 * and no brush is passed to the rectangle command.
	 */
	public DrawCommand createDrawCommand(RectF r, DrawColor color, int thickness) {
		ChartPen pen = createPen(color, thickness, true);
		return new RectangleDrawCommand(r, null, pen);
	}
	
	private ChartPen createPen(DrawColor color, int thickness, boolean visible) {
		return new ChartPen(color, thickness, visible);
	}
	
	/**
	 * Unlike createDrawCommand, this pen carries the stored visible flag, which starts false.
	 */
	public ChartPen createPen() {
		return createPen(color, thickness, visible);
	}
	
	public void readFromXml(Element node) {
	}
	
	private static ChartPen directCreatePen(DrawColor color, int thickness) {
		return new ChartPen(color, thickness, true);
	}
	
	public static DrawCommand directCreateDrawCommand(RectF r, DrawColor color, int thickness) {
		ChartPen pen = directCreatePen(color, thickness);
		return new RectangleDrawCommand(r, null, pen);
	}
}
