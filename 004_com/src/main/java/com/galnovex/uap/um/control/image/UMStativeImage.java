/*
 * ImageView that can clip its drawing to a rounded rectangle or a circle, toggle a 2x view scale
 * on double tap when zoom is set, and fall back to an error image. The error image is loaded
 * through BitmapUtil.getBitmap and shown when setErrimage finds no drawable, when setImageBitmap
 * gets null, or when setImageURI leaves no drawable. The public fields roundstyle, roundsize and
 * zoom are read directly at draw and touch time, so changing roundstyle or roundsize needs a
 * redraw, which setProperty("round", ...) triggers.
 */
package com.galnovex.uap.um.control.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.net.Uri;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.galnovex.uap.um.util.BitmapUtil;

/**
 * 静态图片：roundstyle 1为圆角（roundsize像素），2为圆形；zoom时双击放大；图片为空时显示errimage
 */
public class UMStativeImage extends ImageView {
	/**
	 * Corner radius in pixels, used only when roundstyle is 1.
	 */
	public int roundsize = 0;
	/**
	 * 1 clips to a rounded rectangle, 2 to a circle; any other value draws without clipping.
	 */
	public int roundstyle = 0;
	public boolean zoom = false;
	private String mErrImage;
	private final GestureDetector mDetector;

	public UMStativeImage(Context context) {
		super(context);
		mDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (!zoom)
					return false;
				// Any scale above 1 goes back to 1, otherwise the view doubles in both directions.
				float s = getScaleX() > 1f ? 1f : 2f;
				setScaleX(s);
				setScaleY(s);
				return true;
			}
		});
	}

	public void setErrimage(String value) {
		mErrImage = value;
		if (getDrawable() == null)
			showErrImage();
	}

	private void showErrImage() {
		Bitmap b = BitmapUtil.getBitmap(mErrImage, getContext());
		// If the error image cannot be loaded, the current drawable is left unchanged.
		if (b != null)
			super.setImageBitmap(b);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		// A null bitmap with no error image set falls through and clears the image.
		if (bm == null && mErrImage != null) {
			showErrImage();
			return;
		}
		super.setImageBitmap(bm);
	}

	@Override
	public void setImageURI(Uri uri) {
		super.setImageURI(uri);
		if (getDrawable() == null && mErrImage != null)
			showErrImage();
	}

	/** scaletype（fitxy/center/centercrop/fitcenter）与round（圆角半径） */
	public void setProperty(String name, String value) {
		if (name.equalsIgnoreCase("scaletype")) {
			String v = value.toLowerCase();
			// Matching is case-insensitive and also accepts centerinside; any unknown value falls
			// back to FIT_CENTER.
			if (v.equals("fitxy"))
				setScaleType(ScaleType.FIT_XY);
			else if (v.equals("center"))
				setScaleType(ScaleType.CENTER);
			else if (v.equals("centercrop"))
				setScaleType(ScaleType.CENTER_CROP);
			else if (v.equals("centerinside"))
				setScaleType(ScaleType.CENTER_INSIDE);
			else
				setScaleType(ScaleType.FIT_CENTER);
		} else if (name.equalsIgnoreCase("round")) {
			// Only requests a redraw; the radius itself comes from the roundsize field.
			invalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With zoom on, the detector sees every event first and a recognised double tap is
		// consumed here.
		if (zoom && mDetector.onTouchEvent(event))
			return true;
		// Returning true whenever zoom is on keeps the event stream coming, which the detector
		// needs to see the second tap.
		return super.onTouchEvent(event) || zoom;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (roundstyle == 1 || roundstyle == 2) {
			Path clip = new Path();
			RectF r = new RectF(0, 0, getWidth(), getHeight());
			// The circle uses half the shorter side and is centred, so a 200x100 view gets a
			// radius-50 circle in the middle.
			if (roundstyle == 2)
				clip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f,
						Path.Direction.CW);
			else
				clip.addRoundRect(r, roundsize, roundsize, Path.Direction.CW);
			// save and restore keep the clip from affecting anything drawn after this view's
			// content.
			canvas.save();
			canvas.clipPath(clip);
			super.onDraw(canvas);
			canvas.restore();
		} else {
			super.onDraw(canvas);
		}
	}
}
