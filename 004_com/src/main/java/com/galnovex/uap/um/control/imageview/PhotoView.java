/*
 * ImageView that switches between normal size and ZOOM times on double tap, scaling the whole view
 * through setScaleX and setScaleY rather than the image matrix.
 */
package com.galnovex.uap.um.control.imageview;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 可缩放的图片：双击在原大小与2倍之间切换
 */
public class PhotoView extends ImageView {
	public static final float ZOOM = 2f;
	private final GestureDetector mDetector;

	public PhotoView(Context context) {
		super(context);
		mDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				toggleZoom();
				return true;
			}
		});
	}

	public void toggleZoom() {
		// Any scale above 1 returns to 1, otherwise the view is scaled to ZOOM.
		float s = getScaleX() > 1f ? 1f : ZOOM;
		setScaleX(s);
		setScaleY(s);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector sees every event; only a consumed double tap stops the superclass from
		// handling it.
		if (mDetector.onTouchEvent(event))
			return true;
		return super.onTouchEvent(event);
	}
}
