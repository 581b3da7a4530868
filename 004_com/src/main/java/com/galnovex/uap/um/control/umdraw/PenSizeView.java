/*
 * Preview swatch for pen settings: draws a grey background and a filled circle whose diameter is
 * the pen size, at a fixed centre taken from UMAttributeHelper.getSize("48").
 */
package com.galnovex.uap.um.control.umdraw;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.galnovex.uap.um.base.UMAttributeHelper;

public class PenSizeView extends View {

	/**
	 * 设置笔的形状、大小、颜色
	 */
	private int size = 10;
	private Paint mPaint = new Paint();

	public PenSizeView(Context context, AttributeSet attrs) {
		super(context, attrs);

		mPaint.setColor(Color.RED);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		canvas.drawColor(Color.GRAY);
		// The radius uses integer division, so size 10 gives 5 and size 11 also gives 5.
		canvas.drawCircle(UMAttributeHelper.getSize("48") / 2, UMAttributeHelper.getSize("48") / 2, size / 2, mPaint);
	}
	/**
	 * The stroke width has no visible effect with the default fill style; only the radius changes.
	 */
	public void setPaintSize(int size) {
		mPaint.setStrokeWidth(size);
		this.size = size;
		invalidate();
	}

	public void setPaintColor(int color) {
		mPaint.setColor(color);
		invalidate();
	}

}
