/*
 * Holds stroke settings for chart lines and outlines and turns them into one cached Android Paint
 * in STROKE style. Each getPaint call rewrites color, alpha, width, cap, join and path effect on
 * that same paint. Changes a caller makes to the returned paint therefore last only until the next
 * call.
 */
package garvalor.mobile.platform.charts.graphics;

import android.graphics.DashPathEffect;
import android.graphics.Paint;

public class ChartPen extends GraphicsElement {

	public ChartPen() {
		// The default pen has the empty color, so although it is visible its paint gets alpha 0
		// and width 0.
		this(DrawColor.EMPTY, 1, true);
	}

	public ChartPen(DrawColor color, int width, boolean visible) {
		this.color = color;
		this.width = width;
		this.visible = visible;
		this.endCap = LineCap.BEVEL;
		this.dashStyle = DashStyle.SOLID;
	}

	public DrawColor color;
	public LineCap endCap;
	protected transient DrawColor defaultColor;
	protected transient DashStyle defaultStyle;
	public DashStyle dashStyle;
	public DashCap dashCap = DashCap.FLAT;
	protected transient boolean defaultVisible;
	protected transient boolean usesVisible;
	public int width;
	public boolean visible = true;
	private int transparency;

	public DrawColor getColor() {
		return color;
	}

	public void setColor(DrawColor value) {
		color = value;
	}

	public DashStyle getDashStyle() {
		return dashStyle;
	}

	public void setDashStyle(DashStyle dashStyle) {
		this.dashStyle = dashStyle;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public int getTransparency() {
		return transparency;
	}

	public void setTransparency(int transparency) {
		this.transparency = transparency;
	}

	private transient Paint paint;
	private transient DashPathEffect dashPath;

	public DashPathEffect getDashPath() {
		return dashPath;
	}

	public void setDashPath(DashPathEffect dashPath) {
		this.dashPath = dashPath;
	}

	public Paint getPaint() {
		if (this.paint == null) {
			this.paint = new Paint();
			this.paint.setAntiAlias(true);
		}
		this.paint.setStyle(Paint.Style.STROKE);
		this.paint.setColor(color.getRGB());
		// Transparency is subtracted from full alpha, so 55 gives alpha 200; this replaces the
		// alpha just taken from the color. color must not be null here.
		this.paint.setAlpha(255 - this.transparency);
		if (this.color.isEmpty() || this.color.isTransparent()) {
			this.paint.setAlpha(0);
			this.paint.setStrokeWidth(0);
		} else
			this.paint.setStrokeWidth(width);
		// 设置端帽样式
		Paint.Cap cap;
		// Maps LineCap onto Android caps: BEVEL draws butt ends, MITER draws square ends and any
		// other value draws round ends.
		if (endCap == LineCap.BEVEL)
			cap = Paint.Cap.BUTT;
		else if (endCap == LineCap.MITER)
			cap = Paint.Cap.SQUARE;
		else
			cap = Paint.Cap.ROUND;
		this.paint.setStrokeCap(cap);
		// 设置线端点样式
		Paint.Join join;
		// The join is taken from dashCap: FLAT gives bevel joins, ROUND gives round joins and any
		// other value gives miter joins.
		if (this.dashCap == DashCap.FLAT)
			join = Paint.Join.BEVEL;
		else if (this.dashCap == DashCap.ROUND)
			join = Paint.Join.ROUND;
		else
			join = Paint.Join.MITER;
		this.paint.setStrokeJoin(join);
		// 设置虚线样式
		this.paint.setPathEffect(this.dashPath);
		return this.paint;
	}
}
