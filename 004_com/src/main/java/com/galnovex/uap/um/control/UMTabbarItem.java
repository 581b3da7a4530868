/*
 * A checkable button used as one item of UMTabBar. It carries a value, a read-only flag that maps
 * onto enabled, and image or background swaps that follow the checked state. setButtonImg,
 * setButtonColor and setBackgroundImg each set the look for the current state at once, then
 * install a checked-change listener for later changes. CompoundButton keeps only one such
 * listener, so whichever of the three ran last decides what changes on check.
 * setProperty(UMAttributeSet) turns image file names into resource ids through BitmapUtil and
 * passes them to setButtonImg.
 */
package com.galnovex.uap.um.control;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.galnovex.uap.um.base.OnEventListener;
import com.galnovex.uap.um.base.UMAttributeSet;
import com.galnovex.uap.um.base.UMCompoundButton;
import com.galnovex.uap.um.base.UMControl;
import com.galnovex.uap.um.third.ThirdControl;
import com.galnovex.uap.um.util.BitmapUtil;

public class UMTabbarItem extends UMCompoundButton implements UMControl {
	int valign;
	int halign;
	private String id = null;
	private String mValue = null;
	private boolean isChecked = false;

	public String getValue() {
		return mValue;
	}

	public void setValue(String value) {
		mValue = value;
	}

	private boolean selected = false;

	/**
	 * Only stores the flag that getSelected reads; super.setSelected is not called, so the view's
	 * own selected drawable state is left as it is.
	 */
	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean getSelected() {

		return selected;
	}

	/**
	 * readonly 属性
	 */
	private boolean readonly = false;

	/**
	 * visible 属性
	 */
	private boolean visible = true;

	/**
	 * 获取 readonly属性
	 */
	public boolean isReadOnly() {
		return readonly;
	}

	/**
	 * 设置readonly 属性
	 * 
	 * @param readonly
	 */
	public void setReadOnly(boolean readonly) {
		// Read-only is applied as disabled, so the button stops taking touches and shows its
		// disabled look.
		this.readonly = readonly;

		if (readonly) {
			setEnabled(false);
		} else {
			setEnabled(true);
		}
	}

	/**
	 * 获取visible 属性
	 * 
	 * @return
	 */
	public boolean isVisible() {
		return visible;
	}

	/**
	 * 设置visible 属性
	 * 
	 * @param visible
	 */
	public void setVisible(boolean visible) {
		this.visible = visible;

		if (visible) {
			this.setVisibility(View.VISIBLE);
		} else {
			this.setVisibility(View.INVISIBLE);
		}
	}

	public void setButtonImg(int imgNormal, int imgSelected) {
		this.imgNormal = imgNormal;
		this.imgSelected = imgSelected;
		// An id of 0 means no image for that state; then the button drawable is cleared.
		if (isChecked() && imgSelected != 0) {
			setButtonDrawable(imgSelected);
		} else if (isChecked() == false && imgNormal != 0) {
			setButtonDrawable(imgNormal);
		} else {
			setButtonDrawable((Drawable) null);
		}
		// Replaces any listener set earlier by setButtonColor or setBackgroundImg. Unlike the
		// choice made above, a zero id here leaves the current drawable in place; e.g. with
		// imgSelected 0, checking the item keeps the normal image.
		setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) 
			{
				// Reads the live checked state rather than the argument; both already hold the new
				// state when this listener fires.
				if (UMTabbarItem.this.isChecked() && imgSelected != 0) {
					buttonView.setButtonDrawable(imgSelected);
				} else if (UMTabbarItem.this.isChecked() == false
						&& imgNormal != 0) {
					buttonView.setButtonDrawable(imgNormal);
				}
			}
		});
	}

	public void setButtonColor(int residNormal, int residSelected) {
		// A zero id skips the initial background and leaves whatever background was there.
		if (isChecked() && residSelected != 0) {
			this.setBackgroundResource(residSelected);
		} else if (isChecked() == false && residNormal != 0) {
			this.setBackgroundResource(residNormal);
		}

		final int fres0 = residNormal;
		final int fres1 = residSelected;
		this.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) 
			{
				// Both ids are applied even when zero, and setBackgroundResource(0) removes the
				// background; e.g. with a zero normal id, unchecking leaves the button with no
				// background.
				if (buttonView.isChecked()) {
					buttonView.setBackgroundResource(fres1);
				} else {
					buttonView.setBackgroundResource(fres0);
				}

			}
		});
	}

	/**
	 * Same steps as setButtonColor: the background is chosen by the current checked state now,
	 * then swapped on each change, replacing any earlier checked-change listener.
	 */
	public void setBackgroundImg(int residNormal, int residSelected) {
		 if (isChecked() && residSelected != 0)
		 {
		 this.setBackgroundResource(residSelected);
			
		 } else if (isChecked() == false && residNormal != 0) 
		 {
		 this.setBackgroundResource(residNormal);
			
		 }
		
		 final int fres0 = residNormal;
		 final int fres1 = residSelected;
		 this.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
		 @Override
		 public void onCheckedChanged(CompoundButton buttonView,
		 boolean isChecked)
		 {
		 if (buttonView.isChecked())
		 {
			
		 buttonView.setBackgroundResource(fres1);
		 } 
		 else
		 {
		 buttonView.setBackgroundResource(fres0);
		 }
			
		 }
		 });
	}

	/**
	 * 使用setOnCheckedChangeListener监听按钮被激活click事件
	 */
	@Override
	public void setOnCheckedChangeListener(
			final OnCheckedChangeListener listener) {

		super.setOnCheckedChangeListener(listener);
	}

	private int imgNormal;
	private int imgSelected;

	public UMTabbarItem(Context context) {
		this(context, null);

		this.setBackgroundColor(Color.parseColor("#ADADADAD"));
		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		// Weight 1 lets items in a horizontal UMTabBar share its spare width evenly.
		lp.weight=1;
		this.setLayoutParams(lp);
	}

	public UMTabbarItem(Context context, AttributeSet attrs) {
		// The default style is the platform image-button style.
		this(context, attrs, android.R.attr.imageButtonStyle);
	}

	public UMTabbarItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	// ==================PorteryControl==================
	protected ThirdControl mControl = new ThirdControl(this);

	/**
	 * 设置事件属性列表
	 * 
	 * @param strEvent
	 *            事件属性名称
	 * @param listener
	 *            事件监听
	 */
	public void setEvent(String strEvent, OnEventListener listener) 
	{
		mControl.setEvent(strEvent, listener);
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
	 * 设置属性列表
	 * 
	 * @param strParam
	 * @param strValue
	 */
	@Override
	public void setProperty(String strParam, String strValue) {
		if (strParam.equals("value")) {
			mValue = strValue;
		} else if (strParam.equals("selected")) {
			// Only the value "selected", in any case, checks the item; other values leave the
			// state alone and never uncheck it.
			if (strValue.equalsIgnoreCase("selected")) {
				setChecked(true);
			}
		} else if(strParam.equals("text")){
			setText(strValue);
		} else if(strParam.equals("readonly")){
			// Boolean.valueOf is true only for "true", ignoring case; any other text makes the
			// item editable.
			setReadOnly(Boolean.valueOf(strValue));
		} else if(strParam.equals("disabled")){
			// Any value disables the item, even "false".
			setReadOnly(true);
		} else {
			mControl.setProperty(strParam, strValue);
		}
	}

	@Override
	public void setProperty(UMAttributeSet params) {
		// pressed-image is read first so that imgSelected is ready when the background-image
		// branch calls setButtonImg. Given alone, pressed-image only stores the id and installs no
		// drawable or listener.
		if (params.containsKey("pressed-image")) {
			String fileName = new String(params.get("pressed-image"));
			imgSelected = BitmapUtil.getImageResourceIDByImageFileName(getContext(), fileName);
		}
		if (params.containsKey("background-image")) {
			String fileName = new String(params.get("background-image"));
			imgNormal = BitmapUtil.getImageResourceIDByImageFileName(getContext(), fileName);
			setButtonImg(imgNormal, imgSelected);
		}
		mControl.setProperty(params);
	}

	@Override
	public String getProperty(String strParam) {
		return mControl.getProperty(strParam);
	}
	
	@Override
	public String getAllProperty(){
		return mControl.toString();
	}
}
