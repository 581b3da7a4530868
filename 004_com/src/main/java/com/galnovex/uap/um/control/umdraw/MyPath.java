/*
 * Pen stroke that starts at the press point, copies the given paint as a round-capped stroke, and
 * grows by quadratic curves through the midpoints of successive points. move draws the updated
 * path as it grows, and draw repaints the whole path.
 */
package com.galnovex.uap.um.control.umdraw;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * 笔迹：从按下点起，按移动点连成平滑曲线
 */
class MyPath extends Action {
	Path path;
	Paint paint;
	private float lastX, lastY;

	MyPath(float x, float y, Paint p) {
		path = new Path();
		path.moveTo(x, y);
		paint = new Paint(p);
		// 沿轨迹描线（画笔粗细即线宽），不是填充
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeJoin(Paint.Join.ROUND);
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
		// (10,20) ends the curve at (5,10).
		path.quadTo(lastX, lastY, (mx + lastX) / 2, (my + lastY) / 2);
		lastX = mx;
		lastY = my;
		canvas.drawPath(path, paint);
	}

	@Override
	public void up(float mx, float my) {
		// Closes the gap the midpoint curve leaves, ending exactly at the release point.
		path.lineTo(mx, my);
	}
}
