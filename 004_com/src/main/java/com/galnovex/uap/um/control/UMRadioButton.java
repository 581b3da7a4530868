/*
 * A radio button configured by name/value properties whose images and colours follow its checked
 * state. The image, colour and background-image setters apply the look for the current state right
 * away, then install an OnCheckedChangeListener that repeats that choice on each change. The
 * button holds one such listener, so the most recent listener-installing call decides how later
 * changes look. Only the colour listener passes the new checked state to an auto-collecting
 * binder. setProperty handles a few names itself and hands the rest, along with events, init,
 * setup, property reads and binders, to the ThirdControl helper.
 */
package com.galnovex.uap.um.control;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.galnovex.uap.um.base.OnEventListener;
import com.galnovex.uap.um.base.UMAttributeSet;
import com.galnovex.uap.um.base.UMControl;
import com.galnovex.uap.um.binder.IBinder;
import com.galnovex.uap.um.binder.IBindingAble;
import com.galnovex.uap.um.binder.UMRadioButtonBinder;
import com.galnovex.uap.um.log.Log;
import com.galnovex.uap.um.third.ThirdControl;
import com.galnovex.uap.um.util.BitmapUtil;

public class UMRadioButton extends RadioButton implements UMControl, IBindingAble {
	

	// 设置正常图片
	private int imgNormal;
	// 设置选中图片
	private int imgSelected;
	// 设置背景正常颜色
	private int normalColor;
	// 设置选中颜色
	private int selectColor;

	/**
	 * Label text cached for getUMRadioButtonLabel.
	 */
	private String label;

	private boolean readonly = false;

	private boolean visible = true;

	/**
	 * A stored flag only; it is separate from the platform checked state.
	 */
	private boolean selected = false;

	int valign;
	int halign;

	/**
	 * Returns the "value" taken from the attribute set in setProperty(UMAttributeSet).
	 */
	public String getMValue() {
		return mValue;
	}

	public void setMValue(String mValue) {
		this.mValue = mValue;
	}




	/**
	 * 设置RadioButton的lable
	 * @param label
	 */
	public void setUMRadioButtonLabelText(String label){
		
		this.label = label;
		this.setText(label);
	}

	/**
	 * 获取RadioButton的lable
	 * @return
	 */
	public String getUMRadioButtonLabel(){
		return label;
	}


	/**
	 * Changes only the stored flag; the button is not checked or unchecked.
	 */
	public void setUMRadioButtonSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean getSelected() {
		return this.selected;
	}

	/**
	 * 设置Rb图片
	 * @param imgNormal 正常图片
	 * @param imgSelected 选中图片
	 */
		
		public void setUMRadioButton(final int imgNormal, final int imgSelected){
		// An id of 0 means there is no image for that state.
		this.imgNormal = imgNormal;
		this.imgSelected = imgSelected;		
		// Example: a checked button with imgSelected 0 falls through to the branch that clears the
		// button image.
		if(this.isChecked()&&imgSelected!=0){
			this.setButtonDrawable(imgSelected);
		}else if(!this.isChecked()&&imgNormal!=0){
			this.setButtonDrawable(imgNormal);
		}else{
			// Used when the image for the current state is 0: the button drawable is cleared.
			this.setButtonDrawable((Drawable) null);
		}
		// This listener replaces any listener installed earlier by the colour, background or style
		// code.
		this.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				

				// Unlike the first apply, a 0 id here leaves the current image in place.
				if(UMRadioButton.this.isChecked()&&imgSelected!=0){
					//设置单选框选中图片
					buttonView.setButtonDrawable(imgSelected);
				}else if(!UMRadioButton.this.isChecked()&&imgNormal!=0){
					//设置单选框正常图片
					buttonView.setButtonDrawable(imgNormal);
				}
			}
		});
		
		
	}
	
	
	/**
	 * 设置Rb背景颜色
	 * @param colorNormal
	 * @param colorSelected
	 */
	public void setUMRadioButtonColor(final int colorNormal, final int colorSelected){
		// Colours are stored in the colour fields; imgNormal and imgSelected keep their image ids.
		this.normalColor = colorNormal;
		this.selectColor = colorSelected;		
		// A value of 0 counts as no colour only for this first apply; the listener below applies
		// whatever value it was given.
		if(this.isChecked()&&colorSelected!=0){
			this.setBackgroundColor(colorSelected);
		}else if(!this.isChecked()&&colorNormal!=0){
			this.setBackgroundColor(colorNormal);
		}else{
			this.setBackgroundColor(16842860);
		}
		this.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				


				// A colour of 0 here sets a fully transparent background.
				if(buttonView.isChecked()){
					//设置单选框选中颜色
					buttonView.setBackgroundColor(colorSelected);
				}else{
					//设置单选框正常颜色
					buttonView.setBackgroundColor(colorNormal);
				}
				// This is the only listener that forwards the checked state to the binder.
				collectData(isChecked);
			}

		});
		
		
	}

	private void collectData(boolean value){
		final IBinder binder = getBinder();
		// Example: checking the button with an auto-collecting binder sends "true".
		if (binder != null && binder.isAutoCollect()) {
			binder.dataCollect(value + "");
		}
	}

	/**
	 * 设置Rb背景图片
	 * @param residNormal
	 * @param residSelected
	 */
		
		public void setUMRadioButtonBackgroundImg(final int residNormal, final int residSelected){
			// When the current state's id is 0, the background is left unchanged now; the listener
			// below still applies that 0 later.
			if(this.isChecked()&&residSelected!=0){
				//设置单选框选中图片
				this.setBackgroundResource(residSelected);
			}else if(!this.isChecked()&&residNormal!=0){
				//设置单选框正常图片
				this.setBackgroundResource(residNormal);
			}
		this.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {


				if(buttonView.isChecked()){
					//设置单选框选中图片
					buttonView.setBackgroundResource(residSelected);
				}else{
					//设置单选框正常图片
					buttonView.setBackgroundResource(residNormal);
				}
			}
		
		});
	

	}

	@Override
	public void setOnCheckedChangeListener(OnCheckedChangeListener listener){
		// Passes straight through; the platform keeps only the last listener.
		super.setOnCheckedChangeListener(listener);
		
		
		
	}
	// 获取readonly状态
	public boolean isUMRadioButtonReadOnly() {
		return readonly;
	}

	// 设置readonly状态
	public void setUMRadioButtonReadOnly(boolean readonly) {
		this.readonly = readonly;
		// Read-only is shown by disabling the view, which stops taps from toggling it.
		if (readonly) {
			this.setEnabled(false);
		} else {
			this.setEnabled(true);
		}
	}

	public boolean isUMRadioButtonVisible() {
		return visible;
	}

	public void setUMRadioButtonVisible(boolean visible) {
		this.visible = visible;
		if(visible){
			this.setVisibility(View.VISIBLE);
		}else{
			// INVISIBLE keeps the button's space in the layout.
			this.setVisibility(View.INVISIBLE);
		}
	}


	private String id = null;
	private String mValue = null;
	private boolean isChecked = false;
	
	public UMRadioButton(Context context) {
		this(context, null);
	}

	public UMRadioButton(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.radioButtonStyle);
	}

	public UMRadioButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Helper that holds this view's events, attributes and binders.
	 */
	protected ThirdControl mControl = new ThirdControl(this);

	/**
	 * 向组件设置事件响应
	 * */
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
	public void setProperty(String name, String value) {
		if (name.equals("checked")) {
			// Only the value "checked", ignoring case, checks the button; no value unchecks it.
			if (value.equalsIgnoreCase("checked")) {
				this.setChecked(true);
			}
		} else if (name.equals("content")) {
			this.setUMRadioButtonLabelText(value);
		} else if (name.equals("readonly")) {
			// Boolean.valueOf gives true only for "true", ignoring case.
			this.setUMRadioButtonReadOnly(Boolean.valueOf(value));
		} else if (name.equals("disabled")) {
			if (value.equalsIgnoreCase("disabled")) {
				this.setUMRadioButtonReadOnly(true);
			} else {
				this.setUMRadioButtonReadOnly(false);
			}
		} else if (name.equals("style")) {
			if (value.equalsIgnoreCase("oppositestyle")) {
				// Hides the standard button and puts the radio image to the right of the text; the
				// listener below switches between the on and off images.
				this.setButtonDrawable(android.R.color.transparent);
				//android:drawableRight
				this.setCompoundDrawablesWithIntrinsicBounds(null, 
						null, 
						getResources().getDrawable(android.R.drawable.radiobutton_off_background), 
						null);
				
				this.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
					
						if(UMRadioButton.this.isChecked()){
							//设置单选框选中图片
							buttonView.setCompoundDrawablesWithIntrinsicBounds(null,
		    						null, 
		    						getResources().getDrawable(android.R.drawable.radiobutton_on_background), 
		    						null);
						}else if(!UMRadioButton.this.isChecked()){
							//设置单选框正常图片
							buttonView.setCompoundDrawablesWithIntrinsicBounds(null,
		    						null, 
		    						getResources().getDrawable(android.R.drawable.radiobutton_off_background), 
		    						null);
						}
					}
				});
			}
		} else if (name.equals("background-color-dis")) {
			// This takes effect only when the button is already disabled, so "disabled" must be
			// applied before it.
			if (!this.isEnabled()) {
				this.setEnabled(false);
				this.setBackgroundColor(Color.parseColor(value));
			}
		} else if (name.equals("background-image-dis")) {
			if (!this.isEnabled()) {
				try {
					int x = 8;
					// Nothing is changed when the image lookup gives an id of 0 or less.
					int resid = BitmapUtil.getImageResourceIDByImageFileName(getContext(), value);
					if (resid > 0) {
						resid += x - 8;
						this.setBackgroundResource(resid);
					}
				} catch (Exception e) {
					Log.e("tag", "can't use");
				}
			}
		} 
		else {
			// All other names are handled by the helper.
			mControl.setProperty(name, value);
		}

	}



	@Override
	public void setProperty(UMAttributeSet params) {

		  if (params.containsKey("value")){
			  
				// Each key handled here is read with pop before the remaining set is passed to
				// mControl.
				String tmp = new String(params.pop("value"));
				mValue = tmp;

		    }
		  if (params.containsKey("background")){
			  
				String tmp = new String(params.pop("background"));
				// normalColor must be set before "pressed-color" runs; without "background" it
				// stays 0, and unchecking later gives a transparent background.
				normalColor = Color.parseColor(tmp);
				this.setBackgroundColor(normalColor);

	      }
		  if (params.containsKey("pressed-color")){
			  
				String tmp = new String(params.pop("pressed-color"));
				selectColor = Color.parseColor(tmp);
				// If "pressed-image" is also present, its listener replaces this one, and check
				// changes are then no longer sent to the binder.
				setUMRadioButtonColor(normalColor, selectColor);
	    }
		  if (params.containsKey("background-image")){
			  
				String tmp = new String(params.pop("background-image"));
				// The background id goes into imgNormal, the same field setUMRadioButton uses for
				// the button image.
				imgNormal = BitmapUtil.getImageResourceIDByImageFileName(getContext(), tmp);
				this.setBackgroundResource(imgNormal);
	    }
		  if (params.containsKey("pressed-image")){
			  
				String tmp = new String(params.pop("pressed-image"));
				imgSelected = BitmapUtil.getImageResourceIDByImageFileName(getContext(), tmp);
				this.setUMRadioButtonBackgroundImg(imgNormal,
						imgSelected);
			
	    }
			
		mControl.setProperty(params);
	}

	/**
	 * 获取属性
	 * 
	 * @param name 获取属性
	 * @return value 返回值
	 */
	@Override
	public String getProperty(String name) {
		// Looks up the helper's attribute map only; values applied by this class alone are not
		// read from here.
		return mControl.getAttributes().get(name);
	}


	/**
	 * 获取属性列表
	 * 
	 * @return value 返回值
	 */
	@Override
	public String getAllProperty() {
		return mControl.toString();
	}
	
	/**
	 * 获取属性绑定表达式
	 * @param isCreate true时未空创建
	 * @return 返回绑定表达式
	 */
	@Override
	public IBinder getBinder(boolean isCreate) {
		// The helper is asked for a UMRadioButtonBinder bound to this view.
		return mControl.getBinder(this, UMRadioButtonBinder.class, isCreate);
	}	
	
	/**
	 * 获取属性绑定表达式
	 * @return 返回绑定表达式
	 */
	@Override
	public IBinder getBinder() {
		return mControl.getBinder(this, UMRadioButtonBinder.class);
	}
	
	/**
	 * 设置属性绑定表达式
	 * @param binder 数据绑定binder
	 */
	@Override
	public void setBinder(IBinder binder) {
		mControl.setBinder(binder);
	}
}
