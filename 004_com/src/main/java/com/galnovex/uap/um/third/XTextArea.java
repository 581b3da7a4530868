/*
 * An EditText that hands property, event and lifecycle calls to a ThirdControl helper built around
 * this view, and that in init switches itself to multi-line input with text anchored to the
 * top-left corner.
 */
package com.galnovex.uap.um.third;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;

import com.galnovex.uap.um.base.OnEventListener;
import com.galnovex.uap.um.base.UMAttributeSet;
import com.galnovex.uap.um.base.UMEventListener;
import com.galnovex.uap.um.base.UMThirdControl;

/**
 * TextArea组件
 */
public class XTextArea extends EditText  implements UMThirdControl, UMEventListener{
	public XTextArea(Context context) {
		super(context);
	}

	public XTextArea(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}
	
	/**
	 * Field initializers run after the EditText constructor returns, so ThirdControl receives a
	 * fully constructed view whichever constructor is used.
	 */
	protected ThirdControl mControl = new ThirdControl(this);
	
	@Override
	public void setProperty(String name, String value) {
		mControl.setProperty(name, value);
		
	}
	
	@Override
	public void setProperty(UMAttributeSet umAttrs) {
		mControl.setProperty(umAttrs);

	}

	@Override
	public void setEvent(String name, OnEventListener listener) {
		mControl.setEvent(name, listener);

	}

	@Override
	public String getProperty(String name) {	
		return null;
	}

	@Override
	public String getAllProperty() {
		return mControl.toString();
	}	

	@Override
	public void init() {
		mControl.init();
		// These two settings run after mControl.init(), so they are applied last, whatever that
		// call has set.
		setSingleLine(false);	
		setGravity(Gravity.LEFT |Gravity.TOP);
	}

	@Override
	public void setup() {
		mControl.setup();
		
	}

}
