/*
 * Horizontal container control that turns its children into a tab strip and can paint a centred
 * title over them. Each child added through addView gets a touch listener. A finger-up on a child
 * runs onTabClick, which stores the child's position among the tracked buttons in selectValue,
 * raises "onchange" through the ThirdControl delegate, and then calls any OnTabClickListener.
 * setProperty handles font, colour, title, panel style, disabled and round-style names itself and
 * passes every other name to the delegate. getProperty reads the type, selected index and title
 * locally.
 */
package com.galnovex.uap.um.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.galnovex.uap.um.base.OnEventListener;
import com.galnovex.uap.um.base.UMAttributeHelper;
import com.galnovex.uap.um.base.UMAttributeSet;
import com.galnovex.uap.um.base.UMControl;
import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.core.UMActivity;
import com.galnovex.uap.um.third.ThirdControl;

import java.util.ArrayList;

public class XHorizontalLayout extends LinearLayout implements UMControl{
	
	private int color = Color.GRAY;
	private int bordercolor;
	private int linewidth; 
	private boolean  isRound = false;
	private int radius = 0;
	private int fontcolor = Color.WHITE;
	private float fontsize = 17;
	private String borderTopColor;
	private String borderBottomColor;
	private String borderLeftColor;
	private String borderRightColor;
	
	/**
	 * Holds only UMButton and UMImageButton children, in the order they were added, so a tab's
	 * position counts buttons alone. With a button, a text view and then a second button, the
	 * second button is at position 1, not 2.
	 */
	ArrayList<Object> views = new ArrayList<Object>();
	
	public XHorizontalLayout(Context context) {
		super(context);
		setBackgroundColor(Color.parseColor("#00000000"));
		setOrientation(HORIZONTAL);
	}
	
	/**
	 * Only this one-argument overload tracks the child and installs the tap listener; children
	 * added through the other addView overloads get neither.
	 */
	@Override
	public void addView(View child) {
		setOnchange(child);
		super.addView(child);
	}
	
	private void setOnchange(View child) {
		if(child instanceof UMButton || child instanceof UMImageButton) {
			views.add(child);
		}
		// The listener returns false, so the child still runs its own touch and click handling
		// after the tap is recorded. Android keeps one touch listener per view, so this one
		// replaces any the child already had.
		child.setOnTouchListener(new OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_UP) {
					onTabClick(v);
				}
				return false;
			}
		});
	}
	
	public interface OnTabClickListener{
		public void onClick(View v,int position);
	}
	
	private OnTabClickListener ontabclick = null;
	
	/**
	 * selectValue is updated before the onchange event is raised, so its handler reads the tapped
	 * tab; the listener then receives the same index.
	 */
	public void onTabClick(View v) {
		// indexOf returns -1 for a child that is not a tracked button, so tapping such a child
		// stores "-1".
		this.selectValue = views.indexOf(v) + "";
		// The cast requires the context to be a UMActivity; any other context throws
		// ClassCastException here.
		UMEventArgs args = new UMEventArgs((UMActivity)getContext());
		mControl.onEvent("onchange",this, args);
		if(ontabclick != null) {
			int position = views.indexOf(v);
			ontabclick.onClick(v,position);
		}
	}
	
	protected ThirdControl mControl = new ThirdControl(this);
	Canvas canvas;
	@Override
	public void setProperty(String name, String value) {
		// Lower-casing means the equals checks for "layout" and "context" match any casing.
		name = name.toLowerCase();
		if(name.equals("layout") || name.equals("context")){ 
			return ;
		}
		
		if (name.equalsIgnoreCase("font-size")) {
			// Stored in fontsize; onDraw draws the title at this size plus 2.
			fontsize = UMAttributeHelper.getSize(value);
		} else if (name.equalsIgnoreCase("color")) {
			// Color.parseColor throws IllegalArgumentException for a string it cannot parse.
			fontcolor = Color.parseColor(value);
		} else if(name.equalsIgnoreCase("title")) {
			if(getContext() instanceof UMActivity) {
				// Inside a UMActivity the title is evaluated through parseExpr before it is
				// stored; invalidate then redraws it.
				this.title = ((UMActivity)getContext()).parseExpr(value);
			} else {
				this.title = value;
			}
			invalidate();
		} else if(name.equalsIgnoreCase("panelStyle")) {
			// Only "round-div" changes the flag; any other value leaves isRound as it was.
			if(value.equalsIgnoreCase("round-div")){
				isRound = true;
			}
		} 
		else if(name.equalsIgnoreCase("disabled")){
			if(value.equalsIgnoreCase("disabled")){
				// The value is passed unchanged to every direct UMImageButton child.
				setUMImageButtonDisabled(value);
			}else{
				setUMImageButtonDisabled(value);
			}	
		}else if(name.equalsIgnoreCase("roundstyle")){
			if(value.equalsIgnoreCase("circle")){
				isRound = true;
				invalidate();
			}else{
				// Any value other than "circle" clears the round flag and paints the solid
				// background colour, gray by default.
				isRound = false;
				setBackgroundColor(color);
			}
		} else {
			mControl.setProperty(name, value);
		}
	}
	
	private void setUMImageButtonDisabled(String disabled) {
		// Only direct children are visited; buttons inside nested containers are not reached.
		for(int i = 0 ; i < getChildCount();i++){
			if(getChildAt(i) instanceof UMImageButton){
				((UMImageButton)getChildAt(i)).setProperty("disabled", disabled);
			}
		}
		
	}

	String title = "";
	
	Paint mPaint = new Paint();
	Rect targetRect = new Rect();
 
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Nothing is drawn while the title is empty, which is its initial value.
		if(!title.equals("")){
			targetRect.left = getPaddingLeft();
		    targetRect.top = getPaddingTop();
		    targetRect.right = getMeasuredWidth() + getPaddingLeft();
		    targetRect.bottom = getPaddingTop() + getMeasuredHeight();
		    
		    mPaint.setColor(Color.TRANSPARENT);
		    canvas.drawRect(targetRect,mPaint);
			
			mPaint.setColor(fontcolor);
			// With the default fontsize of 17 the title is drawn at 19.
			mPaint.setTextSize(fontsize + 2);
			Paint.FontMetricsInt fontMetrics = mPaint.getFontMetricsInt();
			// baseline that centers the title vertically in the rect
			int baseline = targetRect.top + (targetRect.bottom - targetRect.top - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
			
		    mPaint.setTextAlign(Paint.Align.CENTER);
			// Centre alignment anchored at half the measured width centres the text horizontally.
			canvas.drawText(title, this.getMeasuredWidth() / 2, baseline, mPaint);
		}
	}

	@Override
	public void setProperty(UMAttributeSet params) {
		// The whole attribute set goes to the delegate; none of the names handled in
		// setProperty(String, String) are read here.
		mControl.setProperty(params);
	}
	
	private void setDrawParams(UMAttributeSet params) {
		if(params.containsKey("border-top-width")){
			// Integer.parseInt needs a plain integer; a value with a unit such as "2px" throws
			// NumberFormatException.
			topwidth = Integer.parseInt(params.get("border-top-width"));
		}
		if(params.containsKey("border-bottom-width")){
			bottomwidth = Integer.parseInt(params.get("border-bottom-width"));
		}
		if(params.containsKey("border-left-width")){
			leftwidth = Integer.parseInt(params.get("border-left-width"));
		}
		if(params.containsKey("border-right-width")){
			rightwidth = Integer.parseInt(params.get("border-right-width"));
		}
		if(params.containsKey("border-top-color")){
			borderTopColor = params.get("border-top-color");
			topcolor = Color.parseColor(new String(params.get("border-top-color")));
		}
		if(params.containsKey("border-bottom-color")){
			borderBottomColor = params.get("border-bottom-color");
			bottomcolor = Color.parseColor(new String(params.get("border-bottom-color")));
		}
		if(params.containsKey("border-left-color")){
			borderLeftColor = params.get("border-left-color");
			leftcolor = Color.parseColor(new String(params.get("border-left-color")));
		}
		if(params.containsKey("border-right-color")){
			borderRightColor = params.get("border-right-color");
			rightcolor = Color.parseColor(new String(params.get("border-right-color")));
		}
		if(params.containsKey("border-radius")){
			radius = Integer.parseInt(new String(params.get("border-radius")));
		}
	}
	int topwidth = 0 ;
	int leftwidth = 0;
	int bottomwidth = 0;
	int rightwidth = 0;
	
	int topcolor = Color.parseColor("#00000000");
	int leftcolor = Color.parseColor("#00000000");
	int bottomcolor = Color.parseColor("#00000000");
	int rightcolor = Color.parseColor("#00000000");
	/**
	 * Stays null until the first tap, so selectedIndex reads back as null before then.
	 */
	private String selectValue  ;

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

	@Override
	public String getProperty(String name) {
		if(name.equalsIgnoreCase("type")){
	    	return "hbox";
	    }else if(name.equalsIgnoreCase("selectedIndex")){
	    	return selectValue;
	    }else if(name.equalsIgnoreCase("title")){
	    	return title;
	    }
		return mControl.getProperty(name);
	}
	
	@Override
	public String getAllProperty() {
		return mControl.toString();
	}
}
