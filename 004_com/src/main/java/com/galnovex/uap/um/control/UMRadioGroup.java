/*
 * Wraps an Android RadioGroup whose children are expected to be UMRadioButton instances, and adds
 * read-only state, visibility, a title and a JSON datasource that builds buttons. setProperty
 * handles a few property names here. All other names, and all events, binders and lifecycle calls,
 * go to the ThirdControl helper. The readonly flag is kept so that buttons added later through
 * addView inherit it, and a button that arrives already checked becomes the group's checked
 * button.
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
import com.galnovex.uap.um.binder.IBinder;
import com.galnovex.uap.um.binder.IBindingAble;
import com.galnovex.uap.um.binder.UMRadioGroupBinder;
import com.galnovex.uap.um.third.ThirdControl;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UMRadioGroup extends RadioGroup implements UMControl, IBindingAble {
	private boolean readonly = false;
	private boolean visible = true;
	private boolean selected = false;

	/**
	 * Entry i labels child i, so the array needs at least as many entries as the group has
	 * children, and every child must be a UMRadioButton or the cast fails.
	 */
	public void setUMRadioButtonLabelText(String[] lableArray) {
		for (int i = 0; i < this.getChildCount(); i++) {
			UMRadioButton radio = (UMRadioButton) this.getChildAt(i);
			radio.setText(lableArray[i]);
		}
	}

	public void setUMRadioGroupSelected(boolean selected) {
			this.selected = selected;
			if (selected) {
				this.setSelected(true);
			} else {
				this.setSelected(false);
			}

	}

	public void setUMRadioButtonImg(int residNormal, int residSelected) {
		for (int i = 0; i < this.getChildCount(); i++) {
			UMRadioButton radio = (UMRadioButton) this.getChildAt(i);
			radio.setUMRadioButton(residNormal, residSelected);
		}
	}
	
	@Override  
    public void addView(View control) {  
        // The child is added first so that the group has registered it, and RadioGroup has given
        // it an id if it had none, before check() uses that id.
        super.addView(control); 
		if(control instanceof UMRadioButton){

			UMRadioButton radio = (UMRadioButton) control;
			if(radio.isChecked()){
				setDefaultChecked(radio);
			}
			// This applies only when the group is read-only; a writable group leaves the button's
			// own read-only state as it is.
			if(readonly){
				radio.setUMRadioButtonReadOnly(readonly);
			}
		}
    } 

	
	public void setUMRadioButtonBackgroundImg(int residNormal, int residSelected) {
		for (int i = 0; i < this.getChildCount(); i++) {
			UMRadioButton radio = (UMRadioButton) this.getChildAt(i);
			radio.setUMRadioButtonBackgroundImg(residNormal, residSelected);
		}
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		super.setOnCheckedChangeListener(listener);
	}

	public boolean isUMRadioGroupReadOnly() {
		return readonly;
	}

	/**
	 * The flag is stored for buttons added later and pushed to every current child, each of which
	 * must be a UMRadioButton.
	 */
	public void setUMRadioGroupReadOnly(boolean readonly) {
		this.readonly = readonly;
		for (int index = 0; index < this.getChildCount(); index++) {
			UMRadioButton radio = (UMRadioButton) this.getChildAt(index);
			radio.setUMRadioButtonReadOnly(readonly);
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
			// INVISIBLE hides the group but keeps its space in the layout, unlike GONE.
			this.setVisibility(INVISIBLE);
		}
	}

	int valign;
	int halign;

	public UMRadioGroup(Context context) {
		this(context, null);
		radioContext = context;
	}

	public UMRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		radioContext = context;
	}

	public void reset() {
		super.clearCheck();
	}

	/**
	 * The button is checked through the RadioGroup by its id and is also marked selected on the
	 * button itself; a null button is ignored.
	 */
	public void setDefaultChecked(UMRadioButton radio) {
		if (radio != null) {
			this.check(radio.getId());
			radio.setUMRadioButtonSelected(true);
		}
	}

	public void setDefaultChecked(int index) {
		// Indexes at or beyond the child count are ignored; the index must not be negative.
		if (index < this.getChildCount()) {
			this.check(getChildAt(index).getId());
			((UMRadioButton) this.getChildAt(index)).setUMRadioButtonSelected(true);
		}
	}

	public void setHorizontal(boolean horizontal) {
		if (horizontal == true)
			this.setOrientation(RadioGroup.HORIZONTAL);
		else
			this.setOrientation(RadioGroup.VERTICAL);
	}

	private Context radioContext = null;
	private LinearLayout layout = null;

	/**
	 * The same layout is reused across calls. Each call adds another title label to it, this group
	 * is added only while it has no parent, and the caller has to attach the returned layout.
	 */
	public LinearLayout initWithTitle(String title) {
		if (layout == null)
			layout = new LinearLayout(radioContext);
		layout.setOrientation(LinearLayout.VERTICAL);
		UMTextView umTextview = new UMTextView(radioContext);

		umTextview.setUMTextViewText(title);
		layout.addView(umTextview);
		if (getParent() == null)
			layout.addView(this);
		return layout;
	}

	public LinearLayout getWithTitleLinearLayout() {
		return layout;
	}
	
	
	protected ThirdControl mControl      = new ThirdControl(this);
	
	public void setEvent(String eventName, OnEventListener l) {
		mControl.setEvent(eventName, l);
	}

	public void init()
	{
		mControl.init();
	}

	public void setup()
	{
		mControl.setup();
	}

	/**
	 * Names are matched case-sensitively, and only unmatched names reach mControl. "horizontal"
	 * gives a row only for "true" in any case. "disabled" turns read-only on for the value
	 * "disabled" in any case and off for any other value.
	 */
	public void setProperty(String name, String value) {

		if(name.equals("horizontal")){
			setHorizontal(Boolean.valueOf(value));
		}else if(name.equals("text")){
			initWithTitle(value);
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

	/**
	 * Expects an object such as {"radiogroup":[{"value":"1","content":"Yes","checked":true}]} and
	 * appends one UMRadioButton per entry through addView, so the checked and read-only handling
	 * in addView applies to each one.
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
					// Any non-null "checked" value marks the button, so "checked":false checks it
					// too; only a missing key or JSON null leaves it unchecked.
					if(!radioData.isNull("checked")){

						radiobutton.setChecked(true);
					}
					if(!radioData.isNull("readonly")){
						radiobutton.setUMRadioButtonReadOnly(Boolean.valueOf(radioData.getString("readonly")));
					}
					
					// This runs after the "readonly" step, so a present "disabled" key makes the
					// button read-only even when "readonly" was "false".
					if(!radioData.isNull("disabled")){
						radiobutton.setUMRadioButtonReadOnly(true);
					}
					this.addView(radiobutton);
				}
				
			} catch (JSONException e) {
				// A missing "value" or "content" throws and ends the loop, and buttons built from
				// earlier entries stay in the group.
				e.printStackTrace();
			}
		}
	}

	public void setProperty(UMAttributeSet params)
	{
		mControl.setProperty(params);
	}

	public String getProperty(String name)
	{
		// Reads mControl's attribute map; setProperty(String, String) does not pass the names it
		// handles locally on to mControl.
		return mControl.getAttributes().get(name);
	}

	public String getAllProperty()
	{
		return mControl.toString();
    }
	
	@Override
	public IBinder getBinder(boolean isCreate) {
		return mControl.getBinder(this, UMRadioGroupBinder.class, isCreate);
	}
	@Override
	public IBinder getBinder() {
		return mControl.getBinder(this, UMRadioGroupBinder.class);
	}
	
	@Override
	public void setBinder(IBinder binder) {
		mControl.setBinder(binder);
	}
	
}
