/*
 * Table cell shown as a centered text label followed by a 1-pixel black vertical line that acts as
 * a column separator. setProperty handles a few property names itself and passes the others,
 * including "hasline", to a ThirdControl helper built on this view, which also receives attribute
 * sets, events, init and setup.
 */
package com.galnovex.uap.um.control.table;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.galnovex.uap.um.base.OnEventListener;
import com.galnovex.uap.um.base.UMAttributeSet;
import com.galnovex.uap.um.base.UMThirdControl;
import com.galnovex.uap.um.third.ThirdControl;

public class TableCell2 extends LinearLayout implements UMThirdControl {
	public TableCell2(Context context) {
		super(context);
		initCell(context);
	}

	public TextView mLabel = null;
	public View mLine = null;

	private void initCell(Context context) {
		setOrientation(LinearLayout.HORIZONTAL);
		mLabel = new TextView(context);
		// Weight 100 lets the label take the space left over beside the fixed-width line.
		mLabel.setLayoutParams(new LinearLayout.LayoutParams(40,LinearLayout.LayoutParams.MATCH_PARENT));
		LinearLayout.LayoutParams p=(LinearLayout.LayoutParams)mLabel.getLayoutParams();
		p.weight=100;
        mLabel.setTextSize(18);
        mLabel.setGravity(Gravity.CENTER);//字体居中

        mLabel.setPadding(0,0,0,0);

		
		addView(mLabel);
		
		mLine = new View(context);
		mLine.setBackgroundColor(Color.BLACK);
		mLine.setLayoutParams(new TableRow.LayoutParams(1,LinearLayout.LayoutParams.MATCH_PARENT));
		addView(mLine);
	}

	/**
	 * Field initializers run before the constructor body, so this helper already exists when
	 * initCell runs.
	 */
	protected ThirdControl mControl = new ThirdControl(this);
	@Override
	public void setProperty(String name, String value) {
        // Background requests are dropped, so the cell keeps whatever background it was given
        // elsewhere.
        if (name.equalsIgnoreCase("background")) return;
		// There is no return in this branch, so "hasline" is also passed to mControl at the end.
		if (name.equalsIgnoreCase("hasline")) {
			if (value.equalsIgnoreCase("true"))
				mLine.setVisibility(VISIBLE);
			else
				mLine.setVisibility(GONE);
		}

        if (name.equalsIgnoreCase("value")) {
            mLabel.setText(value);
            return;
        }

        // A value that is not an integer is printed and ignored, leaving the text size unchanged.
        if (name.equalsIgnoreCase("textSize")) {
            try{
                mLabel.setTextSize(Integer.parseInt(value));
            }catch (Exception e){
                e.printStackTrace();
            }
            return;
        }

		if(name.equalsIgnoreCase("width")){
            // The width is doubled without its unit, e.g. "30dp" becomes "60". A non-numeric value
            // such as "fill" goes unscaled to mControl below.
            try{
                String scaledWidth = value.replace("dp","");
                scaledWidth = "" + Integer.parseInt(scaledWidth)*2;
                mControl.setProperty(name, scaledWidth);
                return;
            }catch (Exception e){
                // fall back to the unscaled value below
            }
        }
        mControl.setProperty(name, value);
	}

	@Override
	public void setProperty(UMAttributeSet params) {
		mControl.setProperty(params);
		
	}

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
	public String toString() {
		return "TableCell[" + mLabel.getText() + "]";
	}

	@Override
	public String getProperty(String name) {
		// Always returns null, so properties cannot be read back from the cell.
		return null;
	}

	public void setText(String value) {
		mLabel.setText(value);
	}

	@Override
	public String getAllProperty() {
		return mControl.toString();
	}

}
