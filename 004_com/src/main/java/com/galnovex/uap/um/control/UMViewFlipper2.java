/*
 * Shows a set of pages that the user swipes horizontally, with a row of small dot images along the
 * bottom marking which page is visible. Each page passed to the one-argument addView goes into an
 * inner ViewFlipper and gets one dot in a horizontal strip; currentImg tracks which dot is
 * highlighted. Touches reach a GestureDetector from dispatchTouchEvent and from the flipper's
 * touch listener. onFling turns the flipper one page, wraps currentImg, updates the dots and
 * reports the direction through the ThirdControl. Properties can show a page directly, switch
 * between stative and dynamic modes or disable flipping; everything else is passed to the
 * ThirdControl.
 */
package com.galnovex.uap.um.control;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.galnovex.uap.um.base.OnEventListener;
import com.galnovex.uap.um.base.UMAttributeSet;
import com.galnovex.uap.um.base.UMControl;
import com.galnovex.uap.um.log.Log;
import com.galnovex.uap.um.third.ThirdControl;
import com.galnovex.uap.um.util.BitmapUtil;
import com.galnovex.uap.um.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class UMViewFlipper2 extends FrameLayout implements View.OnTouchListener,//
	 GestureDetector.OnGestureListener, UMControl {

	/**
	 * Read by onInterceptTouchEvent: true lets touches pass to children, and onFling sets it false
	 * so that exactly one later event is intercepted.
	 */
	private boolean isfling = true;

	private boolean fling;

	/**
	 * Cleared only by the "disabled" attribute; when false a fling still updates the dots but
	 * neither turns the page nor moves currentImg.
	 */
	private boolean canFlip = true;

	private Context mContext = null;

	ThirdControl mControl = new ThirdControl(this);

	private ViewFlipper vf = null;

	private LinearLayout ll = null;

	private List<ImageView> imgviewList = null;

	/**
	 * Index into imgviewList of the dot that should be highlighted; it wraps at both ends in the
	 * same way that showNext and showPrevious wrap the pages.
	 */
	private int currentImg = 0;

	private GestureDetector mGestureDetector = null;

	/**
	 * Both drawables are loaded when the instance is created: dotcurrent marks the visible page
	 * and dotothers marks the rest.
	 */
	Drawable dotcurrent = BitmapUtil.getDrawableFromSrc("", "flipper_dotcurrent.png");

	Drawable dotothers = BitmapUtil.getDrawableFromSrc("", "flipper_dotothers.png");

	/**
	 * Held per instance. setDisplayedView stores the page it showed, and
	 * the next stative fling reads it to resync currentImg and then resets it to -1.
	 */
	private int index = -1;

	private static final String PREVIOUS_FLIPPER = "onpreviousflipper";

	private static final String NEXT_FLIPPER = "onnextflipper";

	/**
	 * In stative mode flings use the push animations and swap dot images; in dynamic mode dot
	 * updates set alpha 0 instead, and reaching either end calls stopFlipping.
	 */
	public static enum state {
		stative, dynamic
	};

	public state flipperStyle = state.stative;

	public UMViewFlipper2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	public UMViewFlipper2(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;

	}

	public UMViewFlipper2(Context context) {
		super(context);
		mContext = context;
		initVf(mContext);
	}

	/**
	 * Only the one-argument constructor calls this, so with the other constructors vf, ll,
	 * imgviewList and mGestureDetector stay null.
	 */
	private void initVf(Context context) {
		vf = new ViewFlipper(context);
		ll = new LinearLayout(context);

		LayoutParams vffp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		LayoutParams llfp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		llfp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
		// Pixels. The strip is laid out at its own size, centred horizontally and sitting this far
		// above the bottom edge.
		llfp.bottomMargin = 30;// difine the margin-bottom

		ll.setOrientation(LinearLayout.HORIZONTAL);
		ll.setGravity(Gravity.CENTER);
		imgviewList = new ArrayList<ImageView>();

		// set onTouchListener
		mGestureDetector = new GestureDetector(this);

		vf.setOnTouchListener(this);
		vf.setClickable(true);

		// These two-argument addView calls go to the FrameLayout itself; the one-argument override
		// further down would instead put the view into vf as a page.
		addView(vf, vffp);
		addView(ll, llfp);
	}

	public boolean onTouch(View v, MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);
	}

	/**
	 * A left swipe needs x to drop by more than 60 px while y moves less than 50 px. For example,
	 * x going from 300 to 200 with y moving 10 counts as a swipe to the next page, while a move of
	 * x by 40 returns false.
	 */
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

		float xFrom = e1.getX();
		float xTo = e2.getX();
		if((xFrom - xTo) > 60 && (Math.abs(e1.getY() - e2.getY()) < 50)) {
			// 水平向←方向滑动 
			if(flipperStyle == state.dynamic) {
				imgviewList.get(currentImg).setAlpha(0);
			} else {
				// A page chosen by setDisplayedView since the last fling is stored in index;
				// resyncing here makes sure the dot that gets cleared is the one actually shown.
				if(index >= 0) {
					currentImg = index;
					imgviewList.get(currentImg).setImageDrawable(dotothers);
				} else {
					imgviewList.get(currentImg).setImageDrawable(dotothers);
				}
			}

			if(flipperStyle != state.dynamic) {
				vf.setInAnimation(this.getContext(), ResourceUtil.getAnimId(this.getContext(), "push_left_in"));
				vf.setOutAnimation(this.getContext(), ResourceUtil.getAnimId(this.getContext(), "push_left_out"));
			}
			if(flipperStyle == state.dynamic) {
				if(vf.getDisplayedChild() == vf.getChildCount() - 1) {
					vf.stopFlipping();
				}
				if(canFlip) {
					vf.showNext();
				}
			} else {
				if(canFlip) {
					vf.showNext();
				}
			}
			if(canFlip) {
				// Wraps forward. With four dots, currentImg 3 becomes 0.
				if(currentImg == imgviewList.size() - 1) {
					currentImg = 0;
				} else {
					currentImg = currentImg + 1;
				}
			}
			if(flipperStyle == state.dynamic) {
				imgviewList.get(currentImg).setAlpha(0);
			} else {
				imgviewList.get(currentImg).setImageDrawable(dotcurrent);
			}
			mControl.onEvent(NEXT_FLIPPER, this, null);
			// the next intercepted touch event is consumed after a fling
			fling = true;
			// This makes onInterceptTouchEvent take the next event, and clearing index makes later
			// flings rely on currentImg.
			isfling = false;
			index = -1;
			return true;
		} else if((xTo - xFrom) > 60 && (Math.abs(e1.getY() - e2.getY()) < 50)) {
			// 水平向→方向滑动
			if(flipperStyle == state.dynamic) {
				imgviewList.get(currentImg).setAlpha(0);
			} else {
				if(index >= 0) {
					currentImg = index;
					imgviewList.get(currentImg).setImageDrawable(dotothers);
				} else {
					imgviewList.get(currentImg).setImageDrawable(dotothers);
				}
			}
			if(flipperStyle != state.dynamic) {
				vf.setInAnimation(this.getContext(), ResourceUtil.getAnimId(this.getContext(), "push_right_in"));
				vf.setOutAnimation(this.getContext(), ResourceUtil.getAnimId(this.getContext(), "push_right_out"));
			}
			if(flipperStyle == state.dynamic) {
				if(vf.getDisplayedChild() == 0) {
					vf.stopFlipping();
				}
				if(canFlip) {
					vf.showPrevious();
				}
			} else {
				if(canFlip) {
					vf.showPrevious();
				}
			}

			if(canFlip) {
				if(currentImg == 0) {
					// Wraps backward. With four dots, currentImg 0 becomes 3.
					currentImg = imgviewList.size() - 1;
				} else {
					currentImg = currentImg - 1;
				}

			}
			if(flipperStyle == state.dynamic) {
				imgviewList.get(currentImg).setAlpha(0);
			} else {
				imgviewList.get(currentImg).setImageDrawable(dotcurrent);
			}
			mControl.onEvent(PREVIOUS_FLIPPER, this, null);
			index = -1;
			// the next intercepted touch event is consumed after a fling
			fling = true;
			isfling = false;
			return true;
		}
		return false;
	}

	/**
	 * Also feeds the detector, and reports the event as handled only for ACTION_MOVE.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		if(null != mGestureDetector) {
			mGestureDetector.onTouchEvent(event);
		}
		if(event.getAction() == MotionEvent.ACTION_DOWN) {
			return false;
		}
		if(event.getAction() == MotionEvent.ACTION_MOVE) {
			return true;
		}
		if(event.getAction() == MotionEvent.ACTION_UP) {
			return false;
		}
		return false;

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if(null != mGestureDetector) {
			mGestureDetector.onTouchEvent(ev);
		}
		super.dispatchTouchEvent(ev);
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if(null != mGestureDetector) {
			if(isfling) {
				return false;
			} else {
				isfling = true;
				return true;
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	public boolean onDown(MotionEvent e) {
		vf.setClickable(true);
		return false;
	}

	public void onLongPress(MotionEvent e) {
	}

	/**
	 * distanceX is the step since the previous scroll callback, so only a single step of over 100
	 * px turns a page. Every scroll is reported as consumed.
	 */
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		Log.v("tag", e1.getX() + "---" + e2.getX() + "---" + distanceX + "---" + distanceY);
		if(canFlip && distanceX > 100) {

			vf.showNext();
			return true;
		} else if(canFlip && distanceX < -100) {

			vf.showPrevious();
			return true;
		}
		return true;
	}

	public void onShowPress(MotionEvent e) {

	}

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

	@Override
	public void setProperty(String name, String value) {
		// A value that is not a number, or an index that the dot list rejects, falls back to
		// showing child 0. This key returns early and is not passed to mControl.
		if (name.equalsIgnoreCase("viewindex")) {
			try {
				int index = Integer.parseInt(value);
				setDisplayedView(index);

			}
			catch(java.lang.Exception e) {
				vf.setDisplayedChild(0);
			}
			return;

		}
		// Unknown values leave the style unchanged; the pair is still passed to mControl.
		if(name.equalsIgnoreCase("flippertype")) {
			if(value.equalsIgnoreCase("stative")) {
				flipperStyle = state.stative;
			} else {
				if(value.equalsIgnoreCase("dynamic")) {
					flipperStyle = state.dynamic;
				}
			}
		} else if(name.equalsIgnoreCase("flipperappointed")) {
			// Unlike viewindex, a parse failure here is not caught. An index that is already
			// displayed changes nothing and skips mControl.
			int index = Integer.parseInt(value);
			if(vf.getCurrentView().equals(vf.getChildAt(index))) {
				return;
			}
			setDisplayedView(index);
		}
		mControl.setProperty(name, value);
	}

	@Override
	public void setProperty(UMAttributeSet params) {
		// Only the value "disabled" clears canFlip, and nothing in the class sets it back to true.
		if (params.containsKey("disabled")) {
			String disabled = params.pop("disabled");
			if(disabled.equalsIgnoreCase("disabled")) {
				canFlip = false;
			}

		}
		mControl.setProperty(params);
	}

	@Override
	public String getProperty(String name) {
		return mControl.getProperty(name);
	}

	@Override
	public void setEvent(String eventName, OnEventListener l) {
		mControl.setEvent(eventName, l);
	}

	@Override
	public void addView(View child) {
		vf.addView(child);
		child.setClickable(false);
		ImageView iv = new ImageView(mContext);
		if(flipperStyle != state.dynamic) {
			iv.setImageDrawable(dotothers);
		}
		if(vf.getCurrentView().equals(child)) {
			if(flipperStyle != state.dynamic) {
				iv.setImageDrawable(dotcurrent);
			}
		}
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(8, 8);
		lp.setMargins(4, 4, 4, 4); // 修改圆点边框
		iv.setLayoutParams(lp);

		ll.addView(iv);
		imgviewList.add(iv);
	}

	public View getChildViewAt(int currentChild) {
		if(vf == null) {
			return null;
		}
		return vf.getChildAt(currentChild);
	}

	/**
	 * Resets every dot, highlights the chosen one and stores the index for the next fling. It
	 * expects at least as many dots as vf has children.
	 */
	public void setDisplayedView(int currentChild) {
		if(vf == null) {
			return;
		}
		vf.setDisplayedChild(currentChild);
		// 视觉效果
		for(int i = 0; i < vf.getChildCount(); i++) {
			imgviewList.get(i).setImageDrawable(dotothers);
		}
		imgviewList.get(currentChild).setImageDrawable(dotcurrent);
		index = currentChild;
	}

	public View getCurrent() {
		if(vf == null) {
			return null;
		}
		return vf.getCurrentView();
	}

	@Override
	public String getAllProperty() {
		return mControl.toString();
	}
}
