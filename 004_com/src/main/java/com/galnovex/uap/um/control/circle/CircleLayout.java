/*
 * Places its children evenly around a circle and reports taps and rotation. onLayout puts child i
 * at the start angle plus i times 360/n degrees, in screen coordinates where y grows downward, so
 * larger angles run clockwise and 270 is straight up. rotationAngle shifts the start angle, lays
 * the children out again and reports the child nearest the top. onTouchEvent hit-tests the
 * children when the finger lifts.
 */
package com.galnovex.uap.um.control.circle;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * 圆形菜单布局：子项均匀排在圆周上（起始角angle，顺时针）；点击子项报告onItemClick，
 * 转动后位于正上方的子项报告onItemSelected
 */
public class CircleLayout extends ViewGroup {
	public interface OnItemClickListener {
		void onItemClick(View view, int position, long id, String name);
	}

	public interface OnItemSelectedListener {
		void onItemSelected(View view, int position, long id, String name);
	}

	/**
	 * The default of 90 puts the first child at the bottom.
	 */
	private float mAngle = 90;
	private OnItemClickListener mClick;
	private OnItemSelectedListener mSelected;

	public CircleLayout(Context context) {
		super(context);
	}

	public void setOnItemClickListener(OnItemClickListener l) {
		mClick = l;
	}

	public void setOnItemSelectedListener(OnItemSelectedListener l) {
		mSelected = l;
	}

	/** 起始角（度） */
	public void setAngle(float angle) {
		// The remainder keeps the angle between -360 and 360.
		mAngle = angle % 360;
		requestLayout();
	}

	public float getAngle() {
		return mAngle;
	}

	/** 转动degrees度，转后报告正上方（270度处）的子项 */
	public void rotationAngle(float degrees) {
		setAngle(mAngle + degrees);
		int n = getChildCount();
		if (n == 0 || mSelected == null)
			return;
		float step = 360f / n;
		int top = 0;
		float best = 360;
		for (int i = 0; i < n; i++) {
			// Normalised into 0..360 before it is compared with 270.
			float a = ((mAngle + i * step) % 360 + 360) % 360;
			float d = Math.abs(a - 270);
			if (d < best) {
				best = d;
				top = i;
			}
		}
		View v = getChildAt(top);
		mSelected.onItemSelected(v, top, v.getId(), nameOf(v));
	}

	private static String nameOf(View v) {
		return v instanceof CircleImageView ? ((CircleImageView) v).getName() : "";
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getSize(heightMeasureSpec);
		measureChildren(MeasureSpec.makeMeasureSpec(w, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(h, MeasureSpec.AT_MOST));
		setMeasuredDimension(w, h);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int n = getChildCount();
		if (n == 0)
			return;
		float cx = (r - l) / 2f, cy = (b - t) / 2f;
		// Example: a 400 by 600 layout has its centre at (200, 300) and a radius of 140, and each
		// child is centred on its point on that circle.
		float radius = Math.min(cx, cy) * 0.7f;
		float step = 360f / n;
		for (int i = 0; i < n; i++) {
			View c = getChildAt(i);
			double rad = Math.toRadians(mAngle + i * step);
			int x = (int) (cx + radius * Math.cos(rad) - c.getMeasuredWidth() / 2f);
			int y = (int) (cy + radius * Math.sin(rad) - c.getMeasuredHeight() / 2f);
			c.layout(x, y, x + c.getMeasuredWidth(), y + c.getMeasuredHeight());
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (e.getAction() == MotionEvent.ACTION_UP) {
			for (int i = 0; i < getChildCount(); i++) {
				View c = getChildAt(i);
				if (e.getX() >= c.getLeft() && e.getX() < c.getRight() && e.getY() >= c.getTop()
						&& e.getY() < c.getBottom()) {
					if (mClick != null)
						mClick.onItemClick(c, i, c.getId(), nameOf(c));
					return true;
				}
			}
		}
		// Every event is consumed so the up event reaches this view; the first child by index that
		// contains the point gets the click.
		return true;
	}
}
