/*
 * Draws a scanning overlay. Four translucent rectangles darken everything outside the frame, a
 * green outline marks the frame, and optional text is centred below it. The frame comes from
 * setFrame or, when none is set, a centred square computed from the view size.
 */
package com.galnovex.uap.um.control.zxingtwodcode.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

/**
 * 扫码取景框：框外半透明遮罩，框线与提示文字
 */
public class ViewfinderView extends View {
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Rect mFrame;
	private String mText = "";

	public ViewfinderView(Context context) {
		super(context);
	}

	/** 取景框（像素） */
	public void setFrame(Rect frame) {
		mFrame = frame;
		invalidate();
	}

	public Rect getFrame() {
		if (mFrame == null && getWidth() > 0) {
			// The default frame is a centred square two thirds of the shorter side; for example
			// 600x900 gives size 400 at left 100, top 250. Before layout the width is 0, so the
			// null mFrame is returned and onDraw draws nothing.
			int size = Math.min(getWidth(), getHeight()) * 2 / 3;
			int l = (getWidth() - size) / 2, t = (getHeight() - size) / 2;
			return new Rect(l, t, l + size, t + size);
		}
		return mFrame;
	}

	public void setText(String text) {
		mText = text == null ? "" : text;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Rect f = getFrame();
		if (f == null)
			return;
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(0x60000000);
		canvas.drawRect(0, 0, getWidth(), f.top, mPaint);
		canvas.drawRect(0, f.top, f.left, f.bottom, mPaint);
		canvas.drawRect(f.right, f.top, getWidth(), f.bottom, mPaint);
		canvas.drawRect(0, f.bottom, getWidth(), getHeight(), mPaint);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(4);
		mPaint.setColor(Color.GREEN);
		canvas.drawRect(f, mPaint);
		if (mText.length() > 0) {
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(Color.WHITE);
			mPaint.setTextSize(36);
			mPaint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(mText, getWidth() / 2f, f.bottom + 60, mPaint);
		}
	}
}
