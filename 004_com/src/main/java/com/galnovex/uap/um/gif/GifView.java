/*
 * Decodes a GIF into a Movie, sizes the view to it and animates it by redrawing without pause.
 * Each onDraw picks the frame from the time since the first draw, modulo the movie length. Both
 * setters reset that start time and request layout and a redraw.
 */
package com.galnovex.uap.um.gif;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.view.View;

import java.io.InputStream;

/**
 * 播放资源中的GIF动画（按时间取帧，循环播放）
 */
public class GifView extends View {
	private Movie mMovie;
	private long mStart = 0;
	private int mResId = -1;

	public GifView(Context context) {
		super(context);
		// The view is put on a software layer before any frame is drawn into it.
		setLayerType(LAYER_TYPE_SOFTWARE, null);
	}

	/** 资源id（drawable/raw中的gif）；-1清除 */
	public void setGifImage(int resId) {
		mResId = resId;
		mMovie = null;
		// An id of zero or less only clears the movie. decodeStream yields null for data it cannot
		// decode, which leaves the view empty.
		if (resId > 0) {
			InputStream in = getResources().openRawResource(resId);
			mMovie = Movie.decodeStream(in);
			try {
				in.close();
			} catch (Exception ignore) {
			}
		}
		mStart = 0;
		requestLayout();
		invalidate();
	}

	/** 从流（如网络下载的gif）播放 */
	public void setGifImage(InputStream in) {
		mResId = -1;
		// The caller keeps the stream; it is not closed here.
		mMovie = in == null ? null : Movie.decodeStream(in);
		mStart = 0;
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mMovie != null)
			setMeasuredDimension(resolveSize(mMovie.width(), widthMeasureSpec),
					resolveSize(mMovie.height(), heightMeasureSpec));
		else
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mMovie == null)
			return;
		long now = SystemClock.uptimeMillis();
		// A start of 0 marks a fresh movie, so the first draw after a setter becomes time zero.
		if (mStart == 0)
			mStart = now;
		// A non-positive duration is treated as 1000 ms. Example: a draw 2500 ms after start with
		// duration 1000 gives setTime(500).
		int dur = mMovie.duration() <= 0 ? 1000 : mMovie.duration();
		mMovie.setTime((int) ((now - mStart) % dur));
		mMovie.draw(canvas, 0, 0);
		// Invalidating here keeps the animation running for as long as a movie is set.
		invalidate();
	}
}
