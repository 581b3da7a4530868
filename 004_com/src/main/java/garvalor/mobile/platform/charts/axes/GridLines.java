/*
 * Holds an axis's grid line settings: visibility, color and line style, for both major and minor
 * lines. A color left at DrawColor.EMPTY means the appearance decides. getActualColor and
 * getActualMinorColor resolve it against a GridLinesAppearance that the caller passes in.
 */
package garvalor.mobile.platform.charts.axes;

import garvalor.mobile.platform.charts.ChartElement;
import garvalor.mobile.platform.charts.appearance.GridLinesAppearance;
import garvalor.mobile.platform.charts.appearance.LineStyle;
import garvalor.mobile.platform.charts.graphics.DrawColor;

public class GridLines extends ChartElement {
	/**
	 * Both flags start false; AxisY switches the major lines on when it creates them.
	 */
	private boolean visible;
	private boolean minorVisible;
	private DrawColor color = DrawColor.EMPTY;
	private DrawColor minorColor = DrawColor.EMPTY;
	private LineStyle lineStyle = new LineStyle();
	private LineStyle minorLineStyle = new LineStyle();

	public GridLines(AxisBase axis) {
		super(axis);
	}
	
	protected GridLines() {
		super();
	}
	
	public boolean isVisible() {
		return visible;
	}
	public void setVisible(boolean visible) {
		this.visible = visible;
	}
	public boolean isMinorVisible() {
		return minorVisible;
	}
	public void setMinorVisible(boolean minorVisible) {
		this.minorVisible = minorVisible;
	}
	public DrawColor getColor() {
		return color;
	}
	public void setColor(DrawColor color) {
		this.color = color;
	}
	public DrawColor getMinorColor() {
		return minorColor;
	}
	public void setMinorColor(DrawColor minorColor) {
		this.minorColor = minorColor;
	}
	public LineStyle getLineStyle() {
		return lineStyle;
	}
	public LineStyle getMinorLineStyle() {
		return minorLineStyle;
	}
	
	/**
	 * Returns this object's own color if it is not empty, otherwise the appearance's color, or
	 * null when there is no appearance either. The drawing code passes the result on as the line
	 * color.
	 */
	public DrawColor getActualColor(GridLinesAppearance appearance) {
		if(!DrawColor.isEmpty(this.color))
			return this.color;
		return appearance == null ? null : appearance.getColor(); 
	}
	
	/**
	 * Resolves the minor color with the same fallback order as getActualColor.
	 */
	public DrawColor getActualMinorColor(GridLinesAppearance appearance) {
		if(!DrawColor.isEmpty(this.minorColor))
			return this.minorColor;
		return appearance == null ? null : appearance.getMinorColor(); 
	}
	
	/**
	 * The clone base comes from the protected constructor, which attaches no axis.
	 */
	protected ChartElement createObjectForClone() {
		return new GridLines();
	}
}
