/*
 * A page flipper turned by horizontal flings, with no position indicator. The constructor makes a
 * GestureDetector that this view also uses as its own touch listener. dispatchTouchEvent feeds
 * every event to the detector before normal dispatch and then claims the gesture. onFling slides
 * the new page in from the side, fades the old one out over 800 ms and reports the direction as an
 * event through the ThirdControl. The ThirdControl also holds properties, attributes and event
 * listeners.
 */
package com.galnovex.uap.um.control;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import com.galnovex.uap.um.base.OnEventListener;
import com.galnovex.uap.um.base.UMAttributeSet;
import com.galnovex.uap.um.base.UMControl;
import com.galnovex.uap.um.third.ThirdControl;
import com.galnovex.uap.um.util.ResourceUtil;

public class UMViewFlipperNoDot extends ViewFlipper implements View.OnTouchListener,//
		GestureDetector.OnGestureListener, UMControl {
	private GestureDetector mGestureDetector = null;

	private static final String PREVIOUS_FLIPPER = "onpreviousflipper";

	private static final String NEXT_FLIPPER = "onnextflipper";

	public static enum state {
		stative, dynamic
	};

	public state flipperStyle = state.stative;

	private Context context = null;

	public UMViewFlipperNoDot(Context context) {
		super(context);
		this.context = context;
		mGestureDetector = new GestureDetector(this);
		setOnTouchListener(this);
		this.setClickable(true);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		float xFrom = e1.getX();
		float xTo = e2.getX();
		// A new fade-out is built on each fling; both directions use it as the outgoing animation.
		Animation rOutAnimation = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out);
		rOutAnimation.setDuration(800);
		// Uses the same thresholds as a swipe: more than 60 px horizontally and less than 50 px
		// vertically. For example, x from 100 to 250 with y moving 20 counts as a swipe to the
		// previous page.
		if((xFrom - xTo) > 60 && (Math.abs(e1.getY() - e2.getY()) < 50)) {
			// 水平向←方向滑动
			setInAnimation(this.getContext(), ResourceUtil.getAnimId(context, "slide_in_right"));
			setOutAnimation(rOutAnimation);
			// In dynamic mode a fling at the last page stops auto flipping, returns false and
			// fires no event; in stative mode showNext wraps around to the first page.
			if(flipperStyle == state.dynamic) {
				if(getDisplayedChild() == getChildCount() - 1) {
					stopFlipping();
					return false;
				}
				showNext();
			} else {
				this.showNext();
			}
			mControl.onEvent(NEXT_FLIPPER, this, null);
			return true;
		} else if((xTo - xFrom) > 60 && (Math.abs(e1.getY() - e2.getY()) < 50)) {
			// 水平向→方向滑动
			setInAnimation(this.getContext(), ResourceUtil.getAnimId(context, "slide_in_left"));
			setOutAnimation(rOutAnimation);
			if(flipperStyle == state.dynamic) {
				if(getDisplayedChild() == 0) {
					stopFlipping();
					return false;
				}
				showPrevious();
			} else {
				this.showPrevious();
			}
			mControl.onEvent(PREVIOUS_FLIPPER, this, null);
			return true;
		}
		return false;
	}

	/**
	 * Unlike the sibling flipper, this returns whatever the detector reports.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		super.onTouchEvent(ev);
		return mGestureDetector.onTouchEvent(ev);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		mGestureDetector.onTouchEvent(ev);
		super.dispatchTouchEvent(ev);
		return true;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public void init() {
		mControl.init();
	}

	@Override
	public void setup() {
		mControl.setup();
	}

	/**
	 * Unknown flippertype values leave the style unchanged. A flipperappointed value that does not
	 * parse throws, and an index that is already shown returns before mControl sees the pair.
	 */
	@Override
	public void setProperty(String name, String value) {
		if(name.equalsIgnoreCase("flippertype")) {
			if(value.equalsIgnoreCase("stative")) {
				flipperStyle = state.stative;
			} else {
				if(value.equalsIgnoreCase("dynamic")) {
					flipperStyle = state.dynamic;
				}
			}
		} else if(name.equalsIgnoreCase("flipperappointed")) {
			int index = Integer.parseInt(value);
			if(getCurrentView().equals(this.getChildAt(index))) {
				return;
			}
			this.setDisplayedChild(index);
		}
		mControl.setProperty(name, value);
	}

	@Override
	public void setProperty(UMAttributeSet params) {
		mControl.setProperty(params);
	}

	@Override
	public String getProperty(String name) {
		// Reads straight from the ThirdControl's attribute map.
		return mControl.getAttributes().get(name);
	}

	@Override
	public void setEvent(String eventName, OnEventListener l) {
		mControl.setEvent(eventName, l);
	}

	/**
	 * Though declared last, this field is set during construction, before the constructor body
	 * runs, so the constructor and event handlers can use it.
	 */
	ThirdControl mControl = new ThirdControl(this);
	
	@Override
	public String getAllProperty() {
		return mControl.toString();
	}
}
