/*
 * A LinearLayout that hosts UMCustomPickerItem columns. Each added child gets layout weight 1, the
 * current indicator setting and a touch listener that consumes touches while isEnable is false.
 * The "showsSelectionIndicator" and "disabled" properties update existing columns as well as later
 * ones, and all properties are also passed to mControl.
 */
package com.galnovex.uap.um.control;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.galnovex.uap.um.base.OnEventListener;
import com.galnovex.uap.um.base.UMAttributeSet;
import com.galnovex.uap.um.base.UMControl;
import com.galnovex.uap.um.third.ThirdControl;

/**
 * 
 * UMCustomPickerLayout 自定义Picker父层
 * 
 */
@SuppressLint("NewApi")
public class UMCustomPickerLayout extends LinearLayout implements UMControl {
	public UMCustomPickerLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public UMCustomPickerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UMCustomPickerLayout(Context context) {
		super(context);
	}

	protected ThirdControl mControl = new ThirdControl(this);
	private boolean showIndicator = true;
	private boolean isEnable = true;
	private boolean isDisabled = true;
	@Override
	public void init() {

	}

	@Override
	public void setup() {
	
	}

	/**
	 * Every child must be a UMCustomPickerItem, otherwise the cast throws ClassCastException. The
	 * two-argument addView is ViewGroup's overload, not a recursive call.
	 */
	@Override
	public void addView(View child) {
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);
		this.addView(child, param);
		UMViewWheelView pickerItem = ((UMCustomPickerItem)child).getPickerItem();
		pickerItem.setShowIndicator(showIndicator);
		setEnable(pickerItem);
	}

	@Override
	public void setProperty(String name, String value) {
		// Boolean.parseBoolean gives true only for "true" (any case). Each child redraws at once,
		// and the name is still passed to mControl afterwards.
		if (name.equalsIgnoreCase("showsSelectionIndicator")) {
			// 是否在选中行上显示提示图片
			showIndicator = Boolean.parseBoolean(value);
			if (getChildCount()!=0) {
				for ( int i = 0; i < getChildCount(); i++) {
					UMViewWheelView pickerItem= ((UMCustomPickerItem)getChildAt(i)).getPickerItem();
					pickerItem.setShowIndicator(showIndicator);
					pickerItem.invalidate();
				}
			}
		}

		mControl.setProperty(name, value);
	}

	/**
	 * The listener reads isEnable at touch time, so a wheel already holding it follows later
	 * changes. Returning true consumes the touch so the wheel cannot scroll.
	 */
	private void setEnable(UMViewWheelView pickerItem) {
		pickerItem.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return !isEnable;
			}
		});	
	}

	@Override
	public void setProperty(UMAttributeSet params) {
		// Only "false" (any case) enables; any other value disables. get, not pop, is used, so
		// mControl also receives "disabled".
		if (params.containsKey("disabled")) {
			String value = new String(params.get("disabled"));
			if (value.equalsIgnoreCase("false")) {
				isEnable = true;
				isDisabled = true;
			} else {
				isEnable = false;
				isDisabled = false;
			}
			if (getChildCount() != 0) {
				for (int i = 0; i < getChildCount()  - 1; i++) {
					UMViewWheelView pickerItem = ((UMCustomPickerItem) getChildAt(i))
							.getPickerItem();
					setEnable(pickerItem);
				}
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
		
	}

	@Override
	public String getAllProperty() {
		return mControl.toString();
	}
}
