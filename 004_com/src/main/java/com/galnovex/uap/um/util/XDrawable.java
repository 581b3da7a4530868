/*
 * A Drawable for view backgrounds. It fills the bounds with a gradient or a solid rounded colour,
 * stretches an optional bitmap over them, strokes an optional rounded border, and then paints any
 * of the four square edge lines on top. Setters only store values; everything is read again on
 * each draw call. setAlpha scales the alpha of every colour.
 */
package com.galnovex.uap.um.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * 控件背景：背景色/图/渐变，圆角，整体边框与四边各自的边线
 */
public class XDrawable extends Drawable {
	/**
	 * 0 means no solid fill, so fully transparent black is also treated as none.
	 */
	private int backgroundColor = 0;
	private Bitmap backgroundBitmap;
	private GradientDrawable gradientDrawable;
	private float radius = 0;
	private int broder_width = 0, broder_color = 0;
	private int top_width = 0, top_color = 0;
	private int bottom_width = 0, bottom_color = 0;
	private int left_width = 0, left_color = 0;
	private int right_width = 0, right_color = 0;
	/**
	 * Drawable-level alpha, combined with each colour's own alpha in setPaintColor.
	 */
	private int alpha = 255;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public void setBackgroundColor(int color) {
		backgroundColor = color;
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundBitmap(Bitmap bitmap) {
		backgroundBitmap = bitmap;
	}

	public void setGradientDrawable(GradientDrawable drawable) {
		gradientDrawable = drawable;
	}

	public void setRadius(float value) {
		radius = value;
	}

	public float getRadius() {
		return radius;
	}

	public void setBroder_width(int v) {
		broder_width = v;
	}

	public void setBroder_color(int v) {
		broder_color = v;
	}

	public void setTop_width(int v) {
		top_width = v;
	}

	public void setTop_color(int v) {
		top_color = v;
	}

	public void setBottom_width(int v) {
		bottom_width = v;
	}

	public void setBottom_color(int v) {
		bottom_color = v;
	}

	public void setLeft_width(int v) {
		left_width = v;
	}

	public void setLeft_color(int v) {
		left_color = v;
	}

	public void setRight_width(int v) {
		right_width = v;
	}

	public void setRight_color(int v) {
		right_color = v;
	}

	@Override
	public void draw(Canvas canvas) {
		Rect b = getBounds();
		RectF rf = new RectF(b);
		paint.setAlpha(alpha);
		paint.setStyle(Paint.Style.FILL);
		// A gradient takes precedence over backgroundColor; the solid colour is used only when no
		// gradient is set.
		if (gradientDrawable != null) {
			gradientDrawable.setBounds(b);
			gradientDrawable.setCornerRadius(radius);
			gradientDrawable.draw(canvas);
		} else if (backgroundColor != 0) {
			setPaintColor(backgroundColor);
			canvas.drawRoundRect(rf, radius, radius, paint);
		}
		// The bitmap is stretched to the full bounds and is not clipped to the corner radius.
		if (backgroundBitmap != null)
			canvas.drawBitmap(backgroundBitmap, null, b, paint);
		if (broder_width > 0) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(broder_width);
			setPaintColor(broder_color);
			// Insets the rectangle by half the stroke so the border lies inside the bounds. A
			// width of 4 insets by 2 on each side.
			float h = broder_width / 2f;
			canvas.drawRoundRect(new RectF(b.left + h, b.top + h, b.right - h, b.bottom - h), radius, radius, paint);
		}
		// Resets to fill after the border stroke so that the edge lines are solid rectangles.
		paint.setStyle(Paint.Style.FILL);
		// Edge lines are square and drawn last, over both the fill and the border.
		side(canvas, top_width, top_color, b.left, b.top, b.right, b.top + top_width);
		side(canvas, bottom_width, bottom_color, b.left, b.bottom - bottom_width, b.right, b.bottom);
		side(canvas, left_width, left_color, b.left, b.top, b.left + left_width, b.bottom);
		side(canvas, right_width, right_color, b.right - right_width, b.top, b.right, b.bottom);
	}

	private void side(Canvas c, int w, int color, int l, int t, int r, int bt) {
		if (w <= 0)
			return;
		setPaintColor(color);
		c.drawRect(l, t, r, bt, paint);
	}

	private void setPaintColor(int color) {
		paint.setColor(color);
		// Multiplies the colour's alpha by the drawable alpha. A colour alpha of 128 with
		// setAlpha(128) gives 128*128/255 = 64.
		paint.setAlpha((color >>> 24) * alpha / 255);
	}

	@Override
	public void setAlpha(int value) {
		alpha = value;
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		paint.setColorFilter(cf);
	}

	@Override
	public int getOpacity() {
		// Always reports translucent, since rounded corners and alpha leave see-through pixels.
		return PixelFormat.TRANSLUCENT;
	}
}
