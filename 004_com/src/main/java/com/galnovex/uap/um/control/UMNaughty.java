/*
 * A button that works only inside a UMActivity. It can be dragged sideways, and when clicked it
 * hides itself and shows another control, found by name, for a set time. After that time it hides
 * the target and shows itself again. The target is looked up on the first click and cached until
 * the "control" property changes.
 */
package com.galnovex.uap.um.control;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.galnovex.uap.um.core.UMActivity;

@SuppressLint("ViewConstructor")
public class UMNaughty extends UMButton implements android.view.View.OnClickListener {

	private UMActivity activity = null;
	private View mTargetControl = null;
	private String controlName = "";
	private int maxX = 320;
	private int maxY = 480;
	
	private int mShowTime = 3000;
	
	@SuppressWarnings("deprecation")
	public UMNaughty(Context context) {
		super(context);
		if(context instanceof UMActivity){
			activity = (UMActivity)context;
			DisplayMetrics dm = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(dm);		
			// Screen size in pixels, matching the raw touch coordinates and layout margins.
			maxX = dm.widthPixels;	
			maxY = dm.heightPixels;	
			setOnTouchListener(new OnTouchListener(){

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_MOVE){
						// The finger sits at the button's centre, and the position is clamped to
						// [0, screen width minus button width]. It snaps to either edge within 50
						// pixels. For example, with a 720 screen and a 100 button, the limit is
						// 620, so a raw x of 80 gives 30 and snaps to 0, while 700 gives 650 and
						// clamps to 620.
						int x = (int)(event.getRawX() - v.getWidth()/2);
						if(x < 0){
							x = 0;
						}
						int mx = maxX - v.getWidth();
						if(x > mx){
							x = mx;
						}
						if(x < 50){
							x = 0;
						}
						if(x > mx-50){
							x = mx;
						}						
						((RelativeLayout.LayoutParams) v.getLayoutParams()).leftMargin = x;
						v.requestLayout();
					}
					// Returning false lets the touch also reach the click handling.
					return false;
				}});
			setOnClickListener(this);
		}
		else{
			throw new Error("UMNaughty只能在UMActivity下使用");
		}
	}

	@Override
	public void setProperty(String name, String value) {
		if(name.equalsIgnoreCase("control")){
			controlName = value;
			// Clearing the cache makes the next click look up the new name.
			mTargetControl = null;
			return;
		}
		
		if(name.equalsIgnoreCase("showtime")){
			try{
				mShowTime = Integer.parseInt(value);
			}
			catch(Exception e){
				// A value that does not parse falls back to 2000, and values below 1 become 1.
				mShowTime = 2000;
			}
			if(mShowTime <1){mShowTime = 1;}
			return;
		}
		super.setProperty(name, value);
	}
	
	@Override
	public void onClick(final View v) {
		v.setAnimation(AnimationUtils.loadAnimation(activity, android.R.anim.fade_out));
		v.setVisibility(View.GONE);
		if(mTargetControl == null){
			mTargetControl = activity.getControl(controlName);
			if(mTargetControl == null){
				// A name with no matching control throws an Error on click.
				throw new Error("没有找到控件 - "  + controlName);
			}
		}
		mTargetControl.setVisibility(View.VISIBLE);

		// The Handler is bound to the current thread's looper, and it restores both views after
		// mShowTime milliseconds.
		new Handler().postDelayed(new Runnable() {
	
			@Override
			public void run() {
				mTargetControl.setAnimation(AnimationUtils.loadAnimation(activity, android.R.anim.fade_out));
				mTargetControl.setVisibility(View.GONE);			
				UMNaughty.this.setVisibility(View.VISIBLE);
			}}, mShowTime);
	}
}
