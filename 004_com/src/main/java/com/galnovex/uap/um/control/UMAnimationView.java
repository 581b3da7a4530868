/*
 * View control that can play one of six exit animations (slide left, right, up or down, fade out,
 * or shrink) on itself. showAnimation sets the chosen animation on this view, starts it after a
 * delay given in seconds, runs it for 3 seconds and keeps its final state. Events, init, setup and
 * attribute sets are passed to a ThirdControl; single-name properties are ignored, and getProperty
 * always returns null.
 */
package com.galnovex.uap.um.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.galnovex.uap.um.base.OnEventListener;
import com.galnovex.uap.um.base.UMAttributeSet;
import com.galnovex.uap.um.base.UMControl;
import com.galnovex.uap.um.third.ThirdControl;

public class UMAnimationView extends View implements UMControl {

	private Context mContext = null;

	public UMAnimationView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	public UMAnimationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public UMAnimationView(Context context) {
		super(context);
		mContext = context;
	}

	public enum AnimationStyle {
		MoveLeft, MoveRight, MoveTop, MoveBottom, MoveFadeOut, MoveScale
	}

	/**
	 * The time argument is the delay in seconds before the animation starts; a style that matches
	 * no branch, including null, plays nothing.
	 */
	public void showAnimation(AnimationStyle style, double time) {
		Animation animation = null;
		if (style == AnimationStyle.MoveLeft){
			// The slides move by a fixed 1280 px regardless of the view's or screen's size.
			animation = new TranslateAnimation(0, -1280, 0, 0);
			animation.setDuration(3000);
			// Seconds become milliseconds and the cast drops any fraction, so 1.5 gives 1500 ms
			// and 0.0004 gives 0.
			animation.setStartOffset((long)(time * 1000));
			setAnimation(animation);
			animation.startNow();
			// Because fill-after is set, the view stays in its end state (moved away, fully
			// transparent or shrunk) once the animation ends.
			animation.setFillAfter(true);
		}
	    else if (style == AnimationStyle.MoveRight){
			animation = new TranslateAnimation(0, 1280, 0, 0);
			animation.setDuration(3000);
			animation.setStartOffset((long)(time * 1000));
			setAnimation(animation);
			animation.startNow();
			animation.setFillAfter(true);
		}
		else if (style == AnimationStyle.MoveTop) {
			animation = new TranslateAnimation(0, 0, 0, -1280);
			animation.setDuration(3000);
			animation.setStartOffset((long)(time * 1000));
			setAnimation(animation);
			animation.startNow();
			animation.setFillAfter(true);
		}
		else if (style == AnimationStyle.MoveBottom) {
			animation = new TranslateAnimation(0, 0, 0, 1280);
			animation.setDuration(3000);
			animation.setStartOffset((long)(time * 1000));
			setAnimation(animation);
			animation.startNow();
			animation.setFillAfter(true);
		}
		else if (style == AnimationStyle.MoveFadeOut) {
			animation = new AlphaAnimation(1, 0);
			animation.setDuration(3000);
			animation.setStartOffset((long)(time * 1000));
			setAnimation(animation);
			animation.startNow();
			animation.setFillAfter(true);
		}
		else if (style == AnimationStyle.MoveScale){
			// Scales both axes from 1 to 0 around the view's own centre, so the view shrinks to
			// its midpoint.
			animation = new ScaleAnimation(1, 0, 1, 0, 
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			animation.setDuration(3000);
			animation.setStartOffset((long)(time * 1000));
			setAnimation(animation);
			animation.startNow();
			animation.setFillAfter(true);
		}
	}

	protected ThirdControl mControl = new ThirdControl(this);
	
	@Override
	public void setEvent(String eventName, OnEventListener l) {
		mControl.setEvent(eventName, l);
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
	 * Name/value properties are ignored here rather than forwarded to ThirdControl.
	 */
	@Override
	public void setProperty(String name, String value) {
	
	}

	@Override
	public void setProperty(UMAttributeSet params) {
		mControl.setProperty(params);
	}

	@Override
	public String getProperty(String name) {
		// Always null, even for properties stored through the attribute-set overload.
		return null;
	}

	@Override
	public String getAllProperty() {
		return mControl.toString();
	}

}
