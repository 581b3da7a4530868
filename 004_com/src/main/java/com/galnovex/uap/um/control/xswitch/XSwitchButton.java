/*
 * Draws a switch thumb. A translucent dark circle shifted one pixel down acts as a shadow, and a
 * white circle one pixel smaller is painted over it.
 */
package com.galnovex.uap.um.control.xswitch;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * 开关的滑块：带浅阴影的白色圆
 */
public class XSwitchButton extends View {
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public XSwitchButton(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The radius fits the shorter side.
		float r = Math.min(getWidth(), getHeight()) / 2f;
		mPaint.setColor(0x33000000);
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f + 1, r, mPaint);
		mPaint.setColor(Color.WHITE);
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r - 1, mPaint);
	}
}
