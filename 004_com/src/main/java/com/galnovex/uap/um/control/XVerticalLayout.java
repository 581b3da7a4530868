/*
 * Vertical container control named "div" that starts transparent. setProperty handles panel style,
 * border flag, disabled and round style itself and passes every other name to the ThirdControl
 * delegate. The attribute-set path applies panelStyle and roundstyle locally first, then hands the
 * whole set to the delegate. onDraw asks UMCommon to draw side borders only when one of the
 * per-side widths is positive.
 */
package com.galnovex.uap.um.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.widget.LinearLayout;

import com.galnovex.uap.um.base.OnEventListener;
import com.galnovex.uap.um.base.UMAttributeHelper;
import com.galnovex.uap.um.base.UMAttributeSet;
import com.galnovex.uap.um.base.UMControl;
import com.galnovex.uap.um.third.Nameable;
import com.galnovex.uap.um.third.ThirdControl;
import com.galnovex.uap.um.util.UMCommon;

public class XVerticalLayout extends LinearLayout implements UMControl ,Nameable {
	private int color = Color.WHITE;
	private int bordercolor = Color.WHITE;
	private int linewidth; 
	private boolean isRound = false;
	private boolean hasBorder = false;
	private String borderTopColor;
	private String borderBottomColor;
	private String borderLeftColor;
	private String borderRightColor;
	
	/**
	 * The "div" name is reported through the Nameable interface.
	 */
	@Override
	public String getName(){
		return "div";
	}
	public XVerticalLayout(Context context) {
		super(context);
		setBackgroundColor(Color.parseColor("#00000000"));
		setOrientation(LinearLayout.VERTICAL);
	}
	protected ThirdControl mControl = new ThirdControl(this);
	@Override
	public void setProperty(String name, String value) {
		name = name.toLowerCase();
		if(name.equals("layout") || name.equals("context")) {
			return;
		}
		if(name.equalsIgnoreCase("panelStyle")) {
			if(value.equalsIgnoreCase("round-div")){
				// round-div also sets border-radius to 10 on the delegate; other values do
				// nothing.
				mControl.setProperty("border-radius","10");
				isRound = true;
			}
		} else if(name.equalsIgnoreCase("border")){
			// Only "true" turns the flag on; no value turns it off again.
			if(value.equalsIgnoreCase("true")){
				hasBorder  = true;
			}
		} else if(name.equalsIgnoreCase("disabled")){
			// Only "disabled" makes the layout unclickable and disabled; any other value leaves
			// its state unchanged.
			if(value.equalsIgnoreCase("disabled")){
				setClickable(false);
				setEnabled(false);
			}
		}else if(name.equalsIgnoreCase("roundstyle")){
			if(value.equalsIgnoreCase("circle")){
				isRound = true;
				invalidate();
			}else{
				isRound = false;
				setBackgroundColor(color);
			}
		}
		else {
			mControl.setProperty(name, value);
		}
		
	}
	@Override
	public void setProperty(UMAttributeSet params) {
		// panelStyle and roundstyle are applied locally, but the full set, those keys included,
		// still goes to the delegate afterwards.
		for(String key:params.keySet()){
			if(key.equalsIgnoreCase("panelStyle")) {
				this.setProperty("panelStyle", params.get(key));
			}if(key.equalsIgnoreCase("roundstyle")) {
				this.setProperty("roundstyle", params.get(key));
			}
		}
		mControl.setProperty(params);
	}
	
	private void setDrawParams(UMAttributeSet params) {
		if(params.containsKey("border-top-width")){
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
			topcolor = Color.parseColor(new String(params.get("border-top-color")));
		}
		if(params.containsKey("border-bottom-color")){
			bottomcolor = Color.parseColor(new String(params.get("border-bottom-color")));
		}
		if(params.containsKey("border-left-color")){
			leftcolor = Color.parseColor(new String(params.get("border-left-color")));
		}
		if(params.containsKey("border-right-color")){
			rightcolor = Color.parseColor(new String(params.get("border-right-color")));
		}
		if(params.containsKey("border-radius")){
			// Unlike the width fields, the radius goes through UMAttributeHelper.getSize, so a
			// sized string is accepted.
			radius = UMAttributeHelper.getSize(params.get("border-radius"));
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
	int radius = 0;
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
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// All widths start at 0, so no border is drawn until a positive width is stored. The view
		// colour is passed with each side's colour and width.
		if(topwidth > 0 || leftwidth > 0 || bottomwidth > 0 || rightwidth > 0){
			UMCommon.drawLinewithBorder(canvas,this, color, topcolor, topwidth, 0, leftcolor, leftwidth, 0, bottomcolor, bottomwidth, 0, rightcolor, rightwidth, 0);
		}
	}
	@Override
	public String getProperty(String name) {
		if(name.equalsIgnoreCase("type")){
	    	// Reports its type as "hbox".
	    	return "hbox";
	    }else
		return mControl.getProperty(name);
	}
	
	@Override
	public String getAllProperty() {
		return mControl.toString();
	}
}
