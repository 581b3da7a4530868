/*
 * A vertical scroll view that can also scroll sideways by placing its content inside an inner
 * HorizontalScrollView, as chosen by the sliding_style flag. Properties control touch
 * interception, scrollbar fading and jumps to the start or end, and any other name goes to a
 * ThirdControl helper. sliding_style has to be set through "hscrollenabled" before the child is
 * added, because addView reads the flag at that moment.
 */
package com.galnovex.uap.um.control;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

import com.galnovex.uap.um.base.OnEventListener;
import com.galnovex.uap.um.base.UMAttributeSet;
import com.galnovex.uap.um.base.UMControl;
import com.galnovex.uap.um.third.ThirdControl;

public class UMScrollView extends ScrollView implements UMControl {

	private HorizontalScrollView hs = null;
	
	private boolean mInterceptTouchEvent = true;	
	
	public UMScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initScroll();
	}

	public UMScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initScroll();
	}

	public UMScrollView(Context context) {
		super(context);
		initScroll();
	}

	
	// Never auto-scroll to bring a focused child on screen
	@Override
	protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
		return 0;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// With interception off this returns false for every event, so children always receive the
		// touch and this view never takes over the gesture to scroll.
		if (mInterceptTouchEvent)
			return super.onInterceptTouchEvent(ev);
		return mInterceptTouchEvent;
	}

	
	@SuppressLint("NewApi")
	private void initScroll() {
        hs = new HorizontalScrollView(getContext());
        hs.setHorizontalScrollBarEnabled(false);
        hs.setLayoutParams(new FrameLayout.LayoutParams(  
        		FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
        // Fill viewport stretches narrower content to the horizontal view's width.
        hs.setFillViewport(true);
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
	        hs.setOverScrollMode(View.OVER_SCROLL_NEVER);
	        setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
	}

	
	@Override	
	public void addView(View child) {
		// Both the child and this view must already have layout params. A FILL_PARENT dimension is
		// replaced by this view's own value, so a child height of FILL_PARENT becomes 600 when
		// this view's height is 600.
		ViewGroup.LayoutParams lp = child.getLayoutParams();
		if(lp.height == ViewGroup.LayoutParams.FILL_PARENT){
			lp.height = this.getLayoutParams().height;
		}		
		if(lp.width == ViewGroup.LayoutParams.FILL_PARENT){			
			lp.width = this.getLayoutParams().width;
		}
			
		// A ScrollView holds one direct child, so this method is meant for a single child in
		// either mode.
		if(sliding_style){
			hs.addView(child);
			super.addView(hs);
		}else{
			super.addView(child);
		}
	}

	protected ThirdControl mControl      = new ThirdControl(this);
	
	public boolean sliding_style = false;
	
	public void setProperty(String name, String value) {
		if(name.equalsIgnoreCase("InterceptTouch")) {
			// Any value other than exactly "false" turns interception on.
			mInterceptTouchEvent = !value.equals("false");
		}
		if(name.equalsIgnoreCase("hscrollenabled")) {
			if(value.equalsIgnoreCase("disabled")){
				// This affects only children added after this call, since addView reads the flag.
				sliding_style = false;
			}
			if(value.equalsIgnoreCase("auto")){
				hs.setScrollbarFadingEnabled(true);
				sliding_style = true;	
			}
			if(value.equalsIgnoreCase("always")){
				hs.setScrollbarFadingEnabled(false);
				sliding_style = true;
			}
		}
		
		if(name.equalsIgnoreCase("vscrollenabled")) {
			// There is no vertical off switch, so this value changes nothing.
			if(value.equalsIgnoreCase("disabled")){
			}
			if(value.equalsIgnoreCase("auto")){
				setScrollbarFadingEnabled(true);
			}
			if(value.equalsIgnoreCase("always")){
				setScrollbarFadingEnabled(false);
			}
		}
		
		if(name.equalsIgnoreCase("scrollTo")) {
			if(value.equalsIgnoreCase("start")){
				 // The jump is posted to the message queue rather than run at once, so it happens
				 // after the current call returns and any queued layout has run.
				 this.post(new Runnable() {
		              public void run() {	            	  
		            	  UMScrollView.this.fullScroll(ScrollView.FOCUS_UP);
		              }
				 });
			}
			if(value.equalsIgnoreCase("end")){
				 this.post(new Runnable() {
		              public void run() {	            	  
		            	  UMScrollView.this.fullScroll(ScrollView.FOCUS_DOWN);
		              }
				 });
			}
		}else {
			// This else pairs only with the "scrollTo" check, so every other name, including the
			// ones handled above, is also passed to mControl.
			mControl.setProperty(name, value);
		}		
	}

	public void init()
	{
		mControl.init();
	}

	public void setup()
	{
		mControl.setup();
	}

	public void setProperty(UMAttributeSet params)
	{
		mControl.setProperty(params);
	}

	public void setEvent(String eventName, OnEventListener l) {
		mControl.setEvent(eventName, l);
	}

	public String getProperty(String name)
	{
		return mControl.getProperty(name);
	}

	public String getAllProperty()
	{
		return mControl.toString();
    }

}
