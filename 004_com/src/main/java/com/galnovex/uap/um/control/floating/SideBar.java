/*
 * Draws a vertical strip of index labels, giving each entry of the shared letters array an equal
 * slice of the view height, and maps touch heights back to an entry. dispatchTouchEvent consumes
 * every touch. While the finger moves, letterAt picks the entry under it, and only a change of
 * entry notifies the listener, updates the optional preview TextView and redraws with that entry
 * highlighted. Lifting or cancelling clears the highlight and hides the preview. onDraw and
 * letterAt both read the static letters array, so changing it affects every instance.
 */
package com.galnovex.uap.um.control.floating;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * A–Z索引条：触摸时报告所在字母，并在提示框（setTextView）中显示
 */
public class SideBar extends View {
	/**
	 * Receives the label under the finger each time the touched entry changes, not on every move.
	 */
	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	/** 索引条上显示的字母（可由列表改写） */
	public static String[] letters = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P",
			"Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };
	/** 各分组的字母，按组号 */
	public static String[] b = letters.clone();

	private OnTouchingLetterChangedListener mListener;
	private TextView mTextView;
	/**
	 * Index of the highlighted entry, or -1 when nothing is touched; it is also used to skip
	 * repeat notifications for the same entry.
	 */
	private int mChoose = -1;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SideBar(Context context) {
		super(context);
	}

	public void setTextView(TextView view) {
		mTextView = view;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener l) {
		mListener = l;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (letters.length == 0)
			return;
		// Each entry gets an equal band; the text is 70% of the band with a floor of 10px, and its
		// baseline sits 20% of a band above the band's bottom edge.
		float h = getHeight() / (float) letters.length;
		mPaint.setTextSize(Math.max(10, h * 0.7f));
		mPaint.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i < letters.length; i++) {
			mPaint.setColor(i == mChoose ? Color.BLUE : Color.DKGRAY);
			canvas.drawText(letters[i], getWidth() / 2f, h * (i + 1) - h * 0.2f, mPaint);
		}
	}

	/** 纵坐标y处的字母序号 */
	public int letterAt(float y) {
		if (letters.length == 0 || getHeight() == 0)
			return -1;
		// Proportional mapping, then clamping: with height 540 and 27 entries, y=100 gives
		// 100/540*27 = 5, the sixth label; y below 0 clamps to 0 and y past the bottom clamps to
		// 26.
		int idx = (int) (y / getHeight() * letters.length);
		return Math.max(0, Math.min(letters.length - 1, idx));
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		int action = event.getAction();
		// Release or cancel ends the gesture; returning true, as on every path, keeps this view as
		// the target of the whole touch stream.
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			mChoose = -1;
			if (mTextView != null)
				mTextView.setVisibility(View.INVISIBLE);
			invalidate();
			return true;
		}
		int idx = letterAt(event.getY());
		// Only a new entry fires the callback, so dragging inside one band notifies once.
		if (idx >= 0 && idx != mChoose) {
			mChoose = idx;
			if (mListener != null)
				mListener.onTouchingLetterChanged(letters[idx]);
			if (mTextView != null) {
				mTextView.setText(letters[idx]);
				mTextView.setVisibility(View.VISIBLE);
			}
			invalidate();
		}
		return true;
	}
}
