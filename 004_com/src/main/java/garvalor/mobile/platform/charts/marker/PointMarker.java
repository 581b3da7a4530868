/*
 * Adds a visibility switch and a color to the simple marker shape. When the marker is hidden it
 * yields no draw command; otherwise the parent class does the drawing.
 */
package garvalor.mobile.platform.charts.marker;

import android.graphics.RectF;

import garvalor.mobile.platform.charts.ChartElement;
import garvalor.mobile.platform.charts.MarkerKind;
import garvalor.mobile.platform.charts.draw.DrawCommand;
import garvalor.mobile.platform.charts.graphics.DrawColor;

/**
 * 数据点标记类，默认可见
 *
 */
public class PointMarker extends SimpleMarker {
	/**
	 * Starts true, so a new marker draws until setVisible(false) is called.
	 */
	private boolean visible = true;
	private DrawColor color = DrawColor.EMPTY;

	protected PointMarker() {
	}

	public PointMarker(ChartElement owner) {
		super(owner);
	}

	public PointMarker(ChartElement owner, MarkerKind kind, int size) {
		super(owner, kind, size);
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public DrawColor getColor() {
		return color;
	}

	public void setColor(DrawColor color) {
		this.color = color;
	}

	@Override
	protected ChartElement createObjectForClone() {
		return new PointMarker();
	}

	@Override
	public void assign(ChartElement obj) {
		super.assign(obj);
		// Copies only when obj is an instance of this object's runtime class, so assigning from a
		// plain SimpleMarker leaves visible and color as they were.
		if (getClass().isInstance(obj)) {
			PointMarker pm = (PointMarker) obj;
			visible = pm.visible;
			color = pm.color;
		}
	}

	@Override
	public DrawCommand createDrawCommand(RectF bounds, DrawColor fillColor,
			DrawColor color2, DrawColor borderColor, int borderThickness) {
		// Callers must accept null, which means nothing is drawn for this point.
		if (!isVisible())
			return null;
		return super.createDrawCommand(bounds, fillColor, color2, borderColor, borderThickness);
	}
}
