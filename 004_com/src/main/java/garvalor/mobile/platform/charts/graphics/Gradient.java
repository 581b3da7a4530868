/*
 * Holds the settings of a color gradient: start, optional middle and end colors, direction, angle,
 * radial offsets, an optional target polygon and a percent transparency. It does not paint by
 * itself. draw copies these settings into the gradient of an IGraphics object's current brush,
 * then has that object fill a rectangle or polygon.
 */
package garvalor.mobile.platform.charts.graphics;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;

public class Gradient extends GraphicsElement {

	protected boolean visible = true;
	/**
	 * The defaults run from gold through gray to white, left to right, and the middle color is not
	 * used until useMiddle is set.
	 */
	private Point customTargetPolygon[] = null;
	private GradientMode direction = GradientMode.LeftToRight;
	private DrawColor startColor = DrawColor.GOLD;
	private DrawColor middleColor = DrawColor.GRAY;
	private DrawColor endColor = DrawColor.WHITE;
	private boolean useMiddle;
	private int transparency = 0;
	private double angle = 0.0D;
	private int radialX = 0, radialY = 0;

	public Gradient() {
		super();
	}

	public Gradient(DrawColor start, DrawColor end) {
		startColor = start;
		endColor = end;
	}

	public Gradient(DrawColor start, DrawColor end, GradientMode dir) {
		startColor = start;
		endColor = end;
		direction = dir;
	}

	/**
	 * Copies every setting from g; the colors and the polygon array are shared by reference, not
	 * copied.
	 */
	public void assign(Gradient g) {
		this.angle = g.angle;
		this.direction = g.direction;
		this.startColor = g.startColor;
		this.middleColor = g.middleColor;
		this.endColor = g.endColor;
		this.radialX = g.radialX;
		this.radialY = g.radialY;
		this.customTargetPolygon = g.customTargetPolygon;
		this.useMiddle = g.useMiddle;
		this.visible = g.visible;
		this.transparency = g.transparency;
	}

	public int getTransparency() {
		return transparency;
	}

	public void setTransparency(int transparency) {
		this.transparency = transparency;
	}

	public GradientMode getDirection() {
		return direction;
	}

	public void setDirection(GradientMode direction) {
		if (this.direction != direction)
			this.direction = direction;
	}

	public DrawColor getStartColor() {
		return startColor;
	}

	public void setStartColor(DrawColor startColor) {
		this.startColor = startColor;
	}

	public boolean getUseMiddle() {
		return useMiddle;
	}

	public void setUseMiddle(boolean useMiddle) {
		this.useMiddle = useMiddle;
	}

	public DrawColor getMiddleColor() {
		return middleColor;
	}

	public void setMiddleColor(DrawColor value) {
		// Setting a new middle color switches useMiddle on, or off when the value is null or
		// EMPTY; passing the same instance changes nothing.
		if (middleColor != value) {
			middleColor = value;
			useMiddle = !DrawColor.isEmpty(value);
		}
	}

	public DrawColor getEndColor() {
		return endColor;
	}

	public void setEndColor(DrawColor value) {
		endColor = value;
	}

	public boolean getVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public int getRadialX() {
		return radialX;
	}

	public void setRadialX(int radialX) {
		this.radialX = radialX;
	}

	public int getRadialY() {
		return radialY;
	}

	public void setRadialY(int radialY) {
		this.radialY = radialY;
	}

	public Point[] getCustomTargetPolygon() {
		return customTargetPolygon;
	}

	public void setCustomTargetPolygon(Point poly[]) {
		customTargetPolygon = poly;
	}

	public DrawColor correctColor(DrawColor value) {
		// Zero transparency returns value itself. Otherwise, for example, 30 gives alpha (100 -
		// 30) * 2.55 = 178.5, rounded by CommonUtils.round.
		if (transparency == 0)
			return value;
		return value.transparentColor(transparency);
	}

	public void draw(IGraphics g, RectF bounds) {
		// Overwrites the gradient state of the graphics object's current brush, then fills with
		// that brush and the current pen.
		ChartBrush brush = g.getBrush();
		brush.getGradient().assign(this);
		g.rectangle(bounds);
	}

	public void draw(IGraphics g, PointF[] points) {
		ChartBrush brush = g.getBrush();
		brush.getGradient().assign(this);
		g.polygon(points);
	}

}
