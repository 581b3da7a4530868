/*
 * Puts a UMRadioGroup inside a vertical LinearLayout that can show a UMTextView title above it.
 * Calls made on this wrapper, such as addView, read-only state, checking and orientation, are
 * forwarded to the inner group. Properties, events and lifecycle calls that are not handled
 * locally go to a ThirdControl helper. After a batch of properties is applied, initWithTitle
 * rebuilds the layout so that the label appears only when a title is set.
 */
package com.galnovex.uap.um.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.galnovex.uap.um.base.OnEventListener;
import com.galnovex.uap.um.base.UMAttributeSet;
import com.galnovex.uap.um.base.UMControl;
import com.galnovex.uap.um.third.ThirdControl;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UMRadioGroupLinear extends LinearLayout  implements  UMControl{
	private boolean readonly = false;
	private boolean visible = true;
	private boolean selected = false;

	public void setUMRadioButtonLabelText(String[] lableArray) {
		// Works on the inner group's buttons, so entry i labels child i of the group and the array
		// must be at least that long.
		for (int i = 0; i < radiogroup.getChildCount(); i++) {
			UMRadioButton radio = (UMRadioButton) radiogroup.getChildAt(i);
			radio.setText(lableArray[i]);
		}
	}

	public void setUMRadioGroupSelected(boolean selected) {

			this.selected = selected;
			if (selected) {
				radiogroup.setSelected(true);
			} else {
				radiogroup.setSelected(false);
			}
	}

	public void setUMRadioButtonImg(int residNormal, int residSelected) {
		for (int i = 0; i < radiogroup.getChildCount(); i++) {
			UMRadioButton radio = (UMRadioButton) radiogroup.getChildAt(i);
			radio.setUMRadioButton(residNormal, residSelected);
		}
	}

	@Override  
	public void addView(View control) { 
		// Children are redirected into the inner group, so code here that places the label or the
		// group itself calls super.addView to avoid nesting them inside the group.
		radiogroup.addView(control);
		if(control instanceof UMRadioButton){

			UMRadioButton radio = (UMRadioButton) control;
			if(radio.isChecked()){
				radiogroup.setDefaultChecked(radio);
			}
		}
	} 


	public void setUMRadioButtonBackgroundImg(int residNormal, int residSelected) {
		for (int i = 0; i < radiogroup.getChildCount(); i++) {
			UMRadioButton radio = (UMRadioButton) radiogroup.getChildAt(i);
			radio.setUMRadioButtonBackgroundImg(residNormal, residSelected);
		}
	}

	public boolean isUMRadioGroupReadOnly() {
		return readonly;
	}

	public void setUMRadioGroupReadOnly(boolean readonly) {

		this.readonly = readonly;
		if(readonly){
			// The inner group stores the flag as well, so buttons added afterwards through addView
			// also become read-only.
			radiogroup.setUMRadioGroupReadOnly(true);
		}else{
			radiogroup.setUMRadioGroupReadOnly(false);
		}

	}

	public boolean isUMRadioGroupVisible() {
		return visible;
	}

	public void setUMRadioGroupVisible(boolean visible) {
		this.visible = visible;
		if (visible) {
			this.setVisibility(VISIBLE);
		} else {
			this.setVisibility(INVISIBLE);
		}
	}

	int valign;
	int halign;

	private Context radioContext = null;
	private UMRadioGroup radiogroup = null;
	private UMTextView label = null;
	private String title = null;
	/**
	 * Creates the label and the inner group and adds the group as the first child; the other
	 * methods here rely on both fields being set.
	 */
	public UMRadioGroupLinear(Context context) {
		this(context, null);

		this.setOrientation(LinearLayout.VERTICAL);
		radioContext = context;
		label = new UMTextView(context);
		radiogroup = new UMRadioGroup(context);
		super.addView(radiogroup);
	}

	public UMRadioGroupLinear(Context context, AttributeSet attrs) {
		super(context, attrs);
		radioContext = context;
	}

	public void reset() {
		radiogroup.clearCheck();
	}

	public void setDefaultChecked(UMRadioButton radio) {
		if (radio != null) {
			radiogroup.check(radio.getId());
			radio.setUMRadioButtonSelected(true);
		}
	}

	public void setDefaultChecked(int index) {
		if (index < radiogroup.getChildCount()) {
			radiogroup.check(radiogroup.getChildAt(index).getId());
			((UMRadioButton) radiogroup.getChildAt(index)).setUMRadioButtonSelected(true);
		}
	}


	public void setHorizontal(boolean horizontal) {
		if (horizontal == true)
			radiogroup.setOrientation(RadioGroup.HORIZONTAL);
		else
			radiogroup.setOrientation(RadioGroup.VERTICAL);
	}

	public void setTitle(String title) {
		this.title = title;
		// The label text is updated even while the label is detached, so a title set now shows
		// once initWithTitle adds the label.
		if(label!=null){
			label.setUMTextViewText(title);
		}

	}
	public String getTitle(){
		return title;
	}


	protected ThirdControl mControl      = new ThirdControl(this);

	@Override
	public void setEvent(String eventName, OnEventListener l) {
		mControl.setEvent(eventName, l);
	}

	public void init()
	{
		mControl.init();
	}

	@Override
	public void setup()
	{
		mControl.setup();
	}

	/**
	 * Uses the same names as UMRadioGroup, but "text" only stores the title; it becomes visible
	 * when initWithTitle runs.
	 */
	@Override
	public void setProperty(String name, String value) {

		if(name.equals("horizontal")){
			setHorizontal(Boolean.valueOf(value));
		}else if(name.equals("text")){
			setTitle(value);
		}else if (name.equals("datasource")){
			radionDataParser(value);
		}else if(name.equals("disabled")){
			if(value.equalsIgnoreCase("disabled")){
				this.setUMRadioGroupReadOnly(true);
			}else{
				this.setUMRadioGroupReadOnly(false);
			}
		}else{
			mControl.setProperty(name, value);
		}
	}

	@Override
	public void setProperty(UMAttributeSet params)
	{
		mControl.setProperty(params);
		// Runs after mControl has applied the batch and rebuilds the layout from the title field
		// as it stands at that point.
		initWithTitle(title);
	}
	public void initWithTitle(String title){
		// Both children are cleared so that repeated calls never stack duplicates; the buttons
		// live inside the group and survive.
		super.removeAllViews();
		// A null or empty title leaves only the group: initWithTitle("") gives one child, and
		// initWithTitle("Size") gives the label and then the group.
		if(title != null && title.length() > 0){
			setTitle(title);
			super.addView(label);
			super.addView(radiogroup);
		}else{
			super.addView(radiogroup);
		}
	}

	@Override
	public String getProperty(String name)
	{
		return mControl.getAttributes().get(name);
	}


	/**
	 * Uses the same JSON format and per-entry rules as UMRadioGroup.radionDataParser, and each
	 * button goes through this class's addView into the inner group.
	 */
	public void radionDataParser(String data) {
		if (data != null && data.length() > 0) {
			try {
				JSONObject jsonObject = new JSONObject(data);
				JSONArray jsonArray = jsonObject.getJSONArray("radiogroup");
				for (int i = 0; i < jsonArray.length(); i++) {
					
					JSONObject radioData = (JSONObject)jsonArray.opt(i);
					UMRadioButton radiobutton = new UMRadioButton(radioContext);
					radiobutton.setMValue(radioData.getString("value"));
					radiobutton.setUMRadioButtonLabelText(radioData.getString("content"));
					if(!radioData.isNull("checked")){
						radiobutton.setChecked(true);
					}
					if(!radioData.isNull("readonly")){
						radiobutton.setUMRadioButtonReadOnly(Boolean.valueOf(radioData.getString("readonly")));
					}
					
					if(!radioData.isNull("disabled")){
						radiobutton.setUMRadioButtonReadOnly(true);
					}
					addView(radiobutton);

				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public String getAllProperty()
	{
		return mControl.toString();
	}
}
