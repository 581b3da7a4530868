/*
 * Represents one entry of a drop-down as a text view that keeps its own value, shown label,
 * selected flag and enabled flag. Any other property, along with events and lifecycle calls, goes
 * to a ThirdControl. Setting the label also sets the displayed text, so the two stay in step.
 */
package com.galnovex.uap.um.control;

import android.content.Context;
import android.widget.TextView;

import com.galnovex.uap.um.base.OnEventListener;
import com.galnovex.uap.um.base.UMAttributeSet;
import com.galnovex.uap.um.base.UMControl;
import com.galnovex.uap.um.third.ThirdControl;

/**
 * 下拉框的选项：value、content（显示文字）、selected、disabled
 */
public class UMOption extends TextView implements UMControl {
	private ThirdControl mControl = new ThirdControl(this);
	private String mValue = "";
	private String mLabel = "";
	private boolean mSelected = false;
	private boolean mEnable = true;

	public UMOption(Context context) {
		super(context);
	}

	public String getMValue() {
		return mValue;
	}

	public void setMValue(String value) {
		mValue = value;
	}

	public String getUMLabelText() {
		return mLabel;
	}

	public void setUMLabelText(String value) {
		mLabel = value;
		setText(value);
	}

	public boolean getIsSelected() {
		return mSelected;
	}

	public void setIsSelected(boolean value) {
		mSelected = value;
	}

	public boolean getIsEnable() {
		return mEnable;
	}

	public void setIsEnable(boolean value) {
		mEnable = value;
	}

	/**
	 * Names match without regard to case. selected is true for any value but "false", so null or
	 * "" also select. The option stays enabled unless disabled is "disabled" or "true".
	 */
	public void setProperty(String name, String value) {
		if (name.equalsIgnoreCase("value"))
			setMValue(value);
		else if (name.equalsIgnoreCase("content") || name.equalsIgnoreCase("text"))
			setUMLabelText(value);
		else if (name.equalsIgnoreCase("selected"))
			setIsSelected(!"false".equalsIgnoreCase(value));
		else if (name.equalsIgnoreCase("disabled"))
			setIsEnable(!("disabled".equalsIgnoreCase(value) || "true".equalsIgnoreCase(value)));
		else
			mControl.setProperty(name, value);
	}

	public void setProperty(UMAttributeSet params) {
		// Iterates a copy of the keys because pop removes entries; the handled keys leave params,
		// so mControl gets only the rest.
		for (String key : new java.util.ArrayList<String>(params.keySet())) {
			if (key.equalsIgnoreCase("value") || key.equalsIgnoreCase("content") || key.equalsIgnoreCase("selected")
					|| key.equalsIgnoreCase("disabled"))
				setProperty(key, params.pop(key));
		}
		mControl.setProperty(params);
	}

	public String getProperty(String name) {
		if (name.equalsIgnoreCase("value"))
			return mValue;
		if (name.equalsIgnoreCase("content") || name.equalsIgnoreCase("text"))
			return mLabel;
		// Answered as the text "true" or "false"; any other name, disabled among them, is looked
		// up in mControl.
		if (name.equalsIgnoreCase("selected"))
			return String.valueOf(mSelected);
		return mControl.getProperty(name);
	}

	public String getAllProperty() {
		return mControl.toString();
	}

	public void setEvent(String eventName, OnEventListener l) {
		mControl.setEvent(eventName, l);
	}

	public void init() {
		mControl.init();
	}

	public void setup() {
		mControl.setup();
	}
}
