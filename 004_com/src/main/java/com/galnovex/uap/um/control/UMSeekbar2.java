/*
 * Draws a custom slider: a gray track line across the static width, a black line from the left end
 * to the thumb's x, and a round thumb bitmap centered on x. Touches inside the allowed band update
 * x, and only moves trigger a redraw. The radius, and with it the thumb size and line height, is
 * recomputed on every draw from the static height.
 */
package com.galnovex.uap.um.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.galnovex.uap.um.util.BitmapUtil;

public class UMSeekbar2 extends View {

	private Context mContext = null;
	/**
	 * The thumb position and radius belong to each instance. The size and range fields below are
	 * static, so all instances share one size and range.
	 */
	private float radious = 18;
	/**
	 * The thumb starts at the left end of the track.
	 */
	private float x = radious;
	private float y = 100;
	public static float height = 36;
	public static float width = 200;
	public static float distance = 1;
	public static float max = 100;
	public UMSeekbar2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public UMSeekbar2(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public UMSeekbar2(Context context) {
		super(context);
		init(context);
	}

	public void init(Context context) {

		mContext = context;
		
		setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				// The touch point is stored only when it is in range, so any later redraw uses the
				// last in-range point.
				float ex = event.getX();
				float ey = event.getY();
				// Accepts points up to 15 pixels above or below the bar, and keeps x at least one
				// radius from each end so the thumb stays inside the width.
				boolean inRange = ey < height + 15 && ey > -15 && ex > radious && ex < width - radious;
				if(inRange){
					x = ex;
					y = ey;
				}
				switch(action){
				case MotionEvent.ACTION_MOVE:
					if(inRange)
						invalidate();
					break;
					default:
						break;
				}
				
				// Every event is consumed, including those out of range.
				return true;
			}
		});
	}
	
	/**
	 * distance is pixels per unit: width 200 and max 100 give 2. Both fields are static, so this
	 * changes every instance.
	 */
	public void setMax(float value){
		max = value;
		distance = width / max;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Height 36 gives radius 18; the lines are drawn at y = radius - 1, through the thumb's
		// middle.
		radious = height / 2;
		canvas.drawARGB(0, 0, 0, 0);
		Paint paint1 = new Paint();
		Paint paint2 = new Paint();
		paint1.setColor(Color.BLACK);
		paint2.setColor(Color.GRAY);
		paint1.setStrokeWidth(2);
		paint2.setStrokeWidth(2);
		// The thumb image is loaded and masked again on every draw.
		Bitmap bitmap = toRoundBitmap(BitmapUtil.getBitmapFromSrc("com.galnovex.uap.um.drawable", "right_item_press.png"));
		canvas.drawLine(radious, radious - 1, width - radious, radious - 1, paint2);
		canvas.drawLine(radious, radious - 1, x, radious - 1, paint1);
		// The thumb's left edge is drawn at x - radius, so the thumb is centered on x.
		canvas.drawBitmap(bitmap, x - radious, 0, paint1);
	}

	/**
	 * Returns a 2r by 2r bitmap. An opaque rounded square with corner radius r, which is a circle,
	 * is drawn first; SRC_IN then keeps the passed bitmap's pixels, scaled into the square, only
	 * where that circle was drawn.
	 */
	public Bitmap toRoundBitmap(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		float scaleWidth = 2 * radious / width;
		float scaleHeight = 2 * radious / height;
		Matrix m = new Matrix();
		m.postScale(scaleWidth, scaleHeight);
		Bitmap resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height,
				m, true);
		float left = 0, top = 0, right = 2 * radious, bottom = 2 * radious;
		Bitmap output = Bitmap.createBitmap((int) right, (int) bottom, Bitmap.Config.ARGB_8888);
		Canvas canvas1 = new Canvas(output);
		int color = 0xff424242;
		Paint paint = new Paint();
		Rect src = new Rect((int) left, (int) top, (int) right, (int) bottom);
		RectF rectF = new RectF(src);
		paint.setAntiAlias(true);// 设置画笔无锯齿
		canvas1.drawARGB(0, 0, 0, 0); // 填充整个Canvas
		paint.setColor(color);
		canvas1.drawRoundRect(rectF, radious, radious, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas1.drawBitmap(bitmap, null, src, paint);
		return output;
	}

}
