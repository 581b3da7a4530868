/*
 * Builds the outline of a chart point marker as an Android Path and wraps it, with copied fill and
 * border styles, into a draw command. createDrawCommand fits a square of side min(width, height)
 * into the given bounds. calculatePolygon traces the chosen shape centered on the origin, and the
 * command receives the bounds alongside it. The shape comes from kind, which the public
 * constructors set; assign copies size and kind between markers.
 */
package garvalor.mobile.platform.charts.marker;

import android.graphics.Path;
import android.graphics.RectF;

import garvalor.mobile.platform.charts.ChartElement;
import garvalor.mobile.platform.charts.Dimension;
import garvalor.mobile.platform.charts.MarkerKind;
import garvalor.mobile.platform.charts.appearance.BorderStyle;
import garvalor.mobile.platform.charts.appearance.FillStyle;
import garvalor.mobile.platform.charts.draw.DrawCommand;
import garvalor.mobile.platform.charts.draw.MarkerDrawCommand;
import garvalor.mobile.platform.charts.graphics.DrawColor;

/**
 * 数据点标记类，默认为椭圆
 *
 */
public class SimpleMarker extends MarkerBase {
	/**
	 * Stored and copied by assign; the drawn size is taken from the bounds passed to
	 * createDrawCommand, not from this field.
	 */
	private int size = DEFAULTSIZE;
	private MarkerKind kind;

	public static final transient MarkerKind DEFAULTKIND = MarkerKind.Ellipse;
	public static final transient int DEFAULTSIZE = 12;

	protected SimpleMarker() {
	}

	public SimpleMarker(ChartElement owner) {
		this(owner, DEFAULTKIND, DEFAULTSIZE);
	}

	public SimpleMarker(ChartElement owner, MarkerKind kind, int size) {
		super(owner);
		this.kind = kind;
		this.size = size;
	}

	@Override
	protected ChartElement createObjectForClone() {
		return new SimpleMarker();
	}

	@Override
	public DrawCommand createDrawCommand(RectF bounds, DrawColor fillColor,
			DrawColor color2, DrawColor borderColor, int borderThickness) {
		float w = bounds.width(), h = bounds.height();
		// Using the shorter side keeps the shape undistorted: bounds of 20 by 12 give a 12 by 12
		// marker.
		float min = Math.min(w, h);
		Dimension mkSize = new Dimension(min, min);
		Path polygon = calculatePolygon(mkSize);
		if (polygon == null)
			return null;
		// The styles are cloned before the per-call colors and thickness are set, so the marker's
		// own fill and border styles stay unchanged between calls.
		FillStyle fStyle = (FillStyle) getFillStyle().clone();
		fStyle.setColor2(color2);
		BorderStyle bStyle = (BorderStyle) getBorderStyle().clone();
		bStyle.setColor(borderColor);
		bStyle.setThickness(borderThickness);
		return new MarkerDrawCommand(bounds, polygon, fillColor, fStyle,
				bStyle);
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public MarkerKind getKind() {
		return kind;
	}

	public void setKind(MarkerKind kind) {
		this.kind = kind;
	}

	@Override
	public void assign(ChartElement obj) {
		super.assign(obj);
		if (getClass().isInstance(obj)) {
			SimpleMarker sm = (SimpleMarker) obj;
			this.kind = sm.kind;
			this.size = sm.size;
		}
	}

	private Path calculatePolygon(Dimension size) {
		// Half-extents: for a 12 by 12 size, d is 6 by 6 and bounds spans -6 to 6 on both axes,
		// centered on the origin.
		Dimension d = new Dimension(size.width / 2, size.height / 2);
		RectF bounds = new RectF(-d.width, -d.height, -d.width + size.width, -d.height + size.height);
		Path result = new Path();
		// kind must be non-null; a switch on a null enum throws NullPointerException, as happens
		// for a marker built with the protected constructor whose kind was never set.
		switch (kind) {
		case Rectangle:
			result.addRect(bounds, Path.Direction.CW);
			break;

		case Ellipse:
			result.addOval(bounds, Path.Direction.CW);
			break;

		// These are open strokes rather than closed areas: the two diagonals of the square, each
		// started with its own moveTo.
		case Cross:
			result.moveTo(bounds.left, bounds.bottom);
			result.lineTo(bounds.right, bounds.top);
			result.moveTo(bounds.right, bounds.bottom);
			result.lineTo(bounds.left, bounds.top);
			break;

		case Plus:
			result.moveTo(0, bounds.bottom);
			result.lineTo(0, bounds.top);
			result.moveTo(bounds.left, 0);
			result.lineTo(bounds.right, 0);
			break;

		// Android's y axis grows downward, so bounds.bottom is the lowest point; the outline
		// starts there and then visits the remaining vertices in order.
		case Pentagon:
			result.moveTo(0, bounds.bottom);
			result.lineTo(d.width * 0.95105654f, d.height * 0.309017f);
			result.lineTo(d.width * 0.58778524f, -d.height * 0.809017f);
			result.lineTo(-d.width * 0.58778524f, -d.height * 0.809017f);
			result.lineTo(-d.width * 0.95105654f, d.height * 0.309017f);
			result.close();
			break;

		case Star:
			result.moveTo(0, bounds.bottom);
			result.lineTo(d.width * 0.224514f, d.height * 0.309017f);
			result.lineTo(d.width * 0.95105654f, d.height * 0.309017f);
			result.lineTo(d.width * 0.36327127f, -d.height * 0.11803399f);
			result.lineTo(d.width * 0.58778524f, -d.height * 0.809017f);
			result.lineTo(0, -d.height * 0.38196602f);
			result.lineTo(-d.width * 0.58778524f, -d.height * 0.809017f);
			result.lineTo(-d.width * 0.36327127f, -d.height * 0.11803399f);
			result.lineTo(-d.width * 0.95105654f, d.height * 0.309017f);
			result.lineTo(-d.width * 0.224514f, d.height * 0.309017f);
			result.close();
			break;

		case Diamond:
			result.moveTo(0, bounds.bottom);
			result.lineTo(bounds.right, 0);
			result.lineTo(0, bounds.top);
			result.lineTo(bounds.left, 0);
			result.close();
			break;

		case Triangle:
			// With d = 6, the vertices are (0, 6), (5.196, -3) and (-5.196, -3).
			float sinA = d.width * 0.8660254f, cosA = d.height * 0.5f;
			result.moveTo(0, bounds.bottom);
			result.lineTo(sinA, -cosA);
			result.lineTo(-sinA, -cosA);
			result.close();
			break;

		case Dash:
			// A single horizontal stroke across the full width at y = 0.
			result.moveTo(bounds.left, 0);
			result.lineTo(bounds.right, 0);
			break;

		case Hexagon:
			/*
			 * 从正下方的点开始顺时针旋转的各点坐标: 0, d.height (d.width*0.8660254,
			 * d.height*0.5) (d.width*0.8660254, d.height*(-0.5)) (0,
			 * -d.height) (-d.width*0.8660254, d.height*(-0.5))
			 * (-d.width*0.8660254, d.height*0.5)
			 */
			float sina = d.width * 0.8660254f, cosa = d.height * 0.5f;
			result.moveTo(0, bounds.bottom);
			result.lineTo(sina, cosa);
			result.lineTo(sina, -cosa);
			result.lineTo(0, bounds.top);
			result.lineTo(-sina, -cosa);
			result.lineTo(-sina, cosa);
			result.close();
			break;

		case Snow:
			// Three strokes through the origin, one vertical and two slanted, each started with a
			// moveTo.
			float sinB = d.width * 0.8660254f, cosB = d.height * 0.5f;
			result.moveTo(0, bounds.bottom);
			result.lineTo(0, bounds.top);
			result.moveTo(sinB, -cosB);
			result.lineTo(-sinB, cosB);
			result.moveTo(-sinB, -cosB);
			result.lineTo(sinB, cosB);
			result.close();
			break;
		}

		return result;
	}
}
