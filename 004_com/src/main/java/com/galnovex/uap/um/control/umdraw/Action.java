/*
 * Base for drawing actions: draw repaints the whole action, move extends it and paints onto the
 * given canvas, and up finishes it; the defaults do nothing.
 */
package com.galnovex.uap.um.control.umdraw;

import android.graphics.Canvas;

/**
 * 一次绘制动作（笔迹、橡皮、贴图）
 */
abstract class Action {
	public void draw(Canvas canvas) {
	}

	public void move(float mx, float my, Canvas canvas) {
	}

	public void up(float mx, float my) {
	}
}
