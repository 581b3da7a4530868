/*
 * Holds fill settings (color, visibility, image, hatch options and an optional gradient) and turns
 * them into an Android Paint for filling. A visible gradient becomes a linear or radial shader
 * sized to a rectangle, or to the bounding box of a polygon's vertices. One Paint is cached and
 * reconfigured on every getPaint call, so callers share it and the next call overwrites it. The
 * constructors also record the initial color and visibility as defaults.
 */
package garvalor.mobile.platform.charts.graphics;

import android.graphics.BitmapShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;

public class ChartBrush extends GraphicsElement {

	private static enum GradientDirection {
		HORIZONTAL, VERTICAL, RADIAL, BACKDIAGONAL, FORWARDDIAGONAL
	}

	protected boolean visible = true;
	protected DrawColor color = DrawColor.WHITE;
	protected transient DrawColor defaultColor;
	protected transient boolean defaultVisible;
	private transient Paint paint;
	protected transient int internalTransparency;
	private transient Image image;
	private ImageMode imageMode = ImageMode.STRETCH;
	private boolean imageTransparent;
	private boolean solid = true;

	private DrawColor foregroundColor = DrawColor.SILVER;
	private HatchStyle style = HatchStyle.BACKWARDDIAGONAL;
	private boolean wrapTile = true;

	private transient Image hatchImage;
	private Gradient gradient;
	/**
	 * Used by getPaint(), which sizes any gradient to a zero-size rectangle at the origin.
	 */
	private final RectF zeroRect = new RectF(0, 0, 0, 0);
	/**
	 * Reused by polygonBounds to avoid allocating, so its result is shared and overwritten by the
	 * next call.
	 */
	private transient final RectF polyBounds = new RectF(0, 0, 0, 0);

	public ChartBrush() {
		this(DrawColor.WHITE);
	}

	public ChartBrush(DrawColor color) {
		this(color, true);
	}

	/**
	 * The default fields snapshot the constructor's color and visibility.
	 */
	public ChartBrush(DrawColor color, boolean visible) {
		internalTransparency = 0;
		this.color = color;
		this.defaultColor = this.color;
		this.visible = visible;
		this.defaultVisible = this.visible;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean value) {
		visible = value;
	}

	public DrawColor getForegroundColor() {
		return foregroundColor;
	}

	public void setForegroundColor(DrawColor foregroundColor) {
		this.foregroundColor = foregroundColor;
	}

	public Image getImage() {
		return image;
	}

	public void setImage(Image image) {
		this.image = image;
	}

	public ImageMode getImageMode() {
		return imageMode;
	}

	public void setImageMode(ImageMode imageMode) {
		this.imageMode = imageMode;
	}

	public boolean isImageTransparent() {
		return imageTransparent;
	}

	public void setImageTransparent(boolean imageTransparent) {
		this.imageTransparent = imageTransparent;
	}

	public boolean isSolid() {
		return solid;
	}

	public void setSolid(boolean solid) {
		this.solid = solid;
	}

	public HatchStyle getStyle() {
		return style;
	}

	public void setStyle(HatchStyle style) {
		this.style = style;
	}

	public boolean isWrapTile() {
		return wrapTile;
	}

	public void setWrapTile(boolean wrapTile) {
		this.wrapTile = wrapTile;
	}

	public Image getHatchImage() {
		return hatchImage;
	}

	public void setHatchImage(Image hatchImage) {
		this.hatchImage = hatchImage;
	}

	/**
	 * Creates the gradient on first access, so calling this getter makes the gradient non-null.
	 * Whether it is drawn still depends on its visible flag.
	 */
	public Gradient getGradient() {
		if (gradient == null) {
			gradient = new Gradient();
		}
		return gradient;
	}

	/**
	 * Null removes the gradient; otherwise the source's settings are copied into the existing or a
	 * newly created instance.
	 */
	public void setGradient(Gradient source) {
		if (source == null)
			gradient = null;
		else {
			getGradient().assign(source);
		}
	}

	public DrawColor getColor() {
		return color;
	}

	public void setColor(DrawColor value) {
		color = value;
	}

	/**
	 * This overload checks only the gradient; it never uses the image.
	 */
	public Paint getPaint(PointF[] verts) {
		if (getGradientVisible()) {
			return preparePaint(getGradientShader(polygonBounds(verts)));
		}
		return preparePaint(null);
	}

	/**
	 * Finds the axis-aligned box around the vertices, e.g. (5,2),(1,8),(3,4) give left 1, top 2,
	 * right 5, bottom 8. With no vertices the box stays empty at the origin.
	 */
	private RectF polygonBounds(PointF[] verts) {
		polyBounds.setEmpty();

		int n = verts.length;
		if (n == 0) {
			polyBounds.left = 0;
			polyBounds.top = 0;
		} else {
			polyBounds.left = verts[0].x;
			polyBounds.top = verts[0].y;
			polyBounds.right = verts[0].x;
			polyBounds.bottom = verts[0].y;
			for (int i = 1; i < n; i++) {
				float x = verts[i].x;
				float y = verts[i].y;
				if (x < polyBounds.left) {
					polyBounds.left = x;
				} else if (x > polyBounds.right) {
					polyBounds.right = x;
				}

				if (y < polyBounds.top) {
					polyBounds.top = y;
				} else if (y > polyBounds.bottom) {
					polyBounds.bottom = y;
				}
			}
		}

		return polyBounds;
	}

	public Paint getPaint() {
		return getPaint(zeroRect);
	}

	/**
	 * A visible gradient takes priority over the image; the image is tiled mirrored in both
	 * directions.
	 */
	public Paint getPaint(RectF boundRect) {
		if (getGradientVisible()) {
			return preparePaint(getGradientShader(boundRect));
		}
		if (image != null) {
			return preparePaint(new BitmapShader(image.bitmap, Shader.TileMode.MIRROR, Shader.TileMode.MIRROR));
		}
		return preparePaint(null);
	}

	/**
	 * The color is set even when a shader is supplied; dithering is on only when a shader is
	 * present.
	 */
	private Paint preparePaint(Shader s) {
		if (paint == null) {
			paint = new Paint();
			paint.setAntiAlias(true);
		}
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(color.getRGB());
		paint.setShader(s);
		paint.setDither(s != null);
		return paint;
	}

	public boolean getGradientVisible() {
		return gradient != null && gradient.visible;
	}

	/**
	 * Angles are in degrees, clockwise from +x in screen coordinates. 0 runs along the top edge
	 * and 90 runs down the left edge. Any other angle gets a line through the centre whose length
	 * is the rectangle's extent along that direction, w|cos| + h|sin|.
	 */
	private Shader getLinearGradientShaer(RectF rect, float angle, int[] colors) {
		PointF gradientStartPoint;
		PointF gradientEndPoint;

		if (angle == 0) {
			gradientStartPoint = new PointF(rect.left, rect.top);
			gradientEndPoint = new PointF(rect.right, rect.top);
		} else if (angle == 90) {
			gradientStartPoint = new PointF(rect.left, rect.top);
			gradientEndPoint = new PointF(rect.left, rect.bottom);
		} else {
			double rangle = (angle * Math.PI / 180);
			if (Math.abs(Math.tan(rangle)) <= 1) {
				float x = rect.width();
				float y = rect.height();

				double sina = Math.sin(rangle);
				double cosa = Math.cos(rangle);
				double tana = Math.tan(rangle);

				// Equals w|cos| + h|sin|; e.g. 45° on a 100×100 rectangle gives 141.4, so the
				// deltas are 50 each and the line runs corner to corner.
				double length = x / Math.abs(cosa) + (y - x * Math.abs(tana))
						* Math.abs(sina);
				double deltax = length * cosa / 2;
				double deltay = length * sina / 2;

				gradientStartPoint = new PointF(rect.centerX() - (float) deltax,
						rect.centerY() - (float) deltay);
				gradientEndPoint = new PointF(rect.centerX() + (float) deltax,
						rect.centerY() + (float) deltay);
			} else {

				// Steep angles swap width and height and rotate by -90° so the tangent stays
				// bounded; e.g. -90 gives length h, deltax 0 and deltay -h/2, running from the
				// bottom centre to the top centre.
				float x = rect.height();
				float y = rect.width();
				rangle -= Math.PI / 2;

				double sina = Math.sin(rangle);
				double cosa = Math.cos(rangle);
				double tana = Math.tan(rangle);

				double length = x / Math.abs(cosa) + (y - x * Math.abs(tana))
						* Math.abs(sina);
				double deltax = -length * sina / 2;
				double deltay = length * cosa / 2;

				gradientStartPoint = new PointF(rect.centerX() - (float) deltax,
						rect.centerY() - (float) deltay);
				gradientEndPoint = new PointF(rect.centerX() + (float) deltax,
						rect.centerY() + (float) deltay);
			}
		}
		// Null positions spread the colors evenly; CLAMP extends the end colors beyond the line.
		return new LinearGradient(gradientStartPoint.x, gradientStartPoint.y,
				gradientEndPoint.x, gradientEndPoint.y, colors, null,
				Shader.TileMode.CLAMP);
	}

	private Shader getRadialGradientShaer(RectF rect, float angle, int[] colors) {
		// The radius is the rectangle's diagonal, e.g. 30×40 gives 50. The centre is shifted by
		// the gradient's radial X and Y offsets.
		float hypdiag = (float) Math.hypot(rect.width(), rect.height());
		PointF centerPoint = new PointF(rect.centerX(), rect.centerY());
		return new RadialGradient(gradient.getRadialX() + centerPoint.x,
				gradient.getRadialY() + centerPoint.y, hypdiag, colors, null,
				Shader.TileMode.CLAMP);
	}

	/**
	 * Maps the gradient mode to an angle; e.g. RightToLeft gives 180, so the start is the right
	 * edge. Modes with no case keep angle 0, left to right.
	 */
	private Shader getGradientShader(RectF boundsRect) {
		GradientMode gradMode = gradient.getDirection();
		float angle = 0;
		GradientDirection gradientDirection = GradientDirection.HORIZONTAL;

		switch (gradMode) {
		case TopToBottom:
			gradientDirection = GradientDirection.VERTICAL;
			angle = 90;
			break;
		case TopLeftToBottomRight:
			gradientDirection = GradientDirection.FORWARDDIAGONAL;
			angle = 45;
			break;
		case TopRightToBottomLeft:
			gradientDirection = GradientDirection.HORIZONTAL;
			angle = 135;
			break;
		case BottomToTop:
			angle = -90;
			gradientDirection = GradientDirection.VERTICAL;
			break;
		case BottomLeftToTopRight:
			angle = -45;
			gradientDirection = GradientDirection.BACKDIAGONAL;
			break;
		case BottomRightToTopLeft:
			angle = -135;
			gradientDirection = GradientDirection.BACKDIAGONAL;
			break;
		case LeftToRight:
			gradientDirection = GradientDirection.HORIZONTAL;
			angle = 0;
			break;
		case RightToLeft:
			angle = 180;
			gradientDirection = GradientDirection.HORIZONTAL;
			break;
		default:
			break;
		}

		int colors[];
		// Two or three colors depending on the middle-color flag, in start, middle, end order.
		if (gradient.getUseMiddle()) {
			colors = new int[3];
			colors[0] = gradient.getStartColor().getRGB();
			colors[1] = gradient.getMiddleColor().getRGB();
			colors[2] = gradient.getEndColor().getRGB();
		} else {
			colors = new int[2];
			colors[0] = gradient.getStartColor().getRGB();
			colors[1] = gradient.getEndColor().getRGB();
		}

		if (gradientDirection != GradientDirection.RADIAL) {
			return getLinearGradientShaer(boundsRect, angle, colors);
		}
		return getRadialGradientShaer(boundsRect, angle, colors);
	}

}
