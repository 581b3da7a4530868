/*
 * Eraser stroke that copies the given paint, strokes it with round caps and joins, and uses CLEAR
 * so pixels under its path become transparent. The path is smoothed the same way as a pen stroke,
 * with curves through the midpoints of successive points.
 */
package com.galnovex.uap.um.control.umdraw;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

/**
 * 橡皮：沿移动轨迹清除已画内容
 */
class MyEraser extends Action {
	Path path;
	Paint paint;
	private float lastX, lastY;

	MyEraser(float x, float y, Paint p) {
		path = new Path();
		path.moveTo(x, y);
		paint = new Paint(p);
		// 沿轨迹描线（画笔粗细即线宽），不是填充
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeJoin(Paint.Join.ROUND);
		// CLEAR makes every pixel the stroke covers fully transparent on the target canvas.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		lastX = x;
		lastY = y;
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.drawPath(path, paint);
	}

	@Override
	public void move(float mx, float my, Canvas canvas) {
		// The previous point is the control point and the midpoint the end: from (0,0) a move to
		// (10,20) curves to (5,10).
		path.quadTo(lastX, lastY, (mx + lastX) / 2, (my + lastY) / 2);
		lastX = mx;
		lastY = my;
		canvas.drawPath(path, paint);
	}

	@Override
	public void up(float mx, float my) {
		// The midpoint curve stops short of the last point, so this straight segment reaches the
		// release point.
		path.lineTo(mx, my);
	}
}
