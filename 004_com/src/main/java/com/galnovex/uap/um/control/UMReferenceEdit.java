/*
 * An edit field for reference values that adds "disabled" and "readonly" handling on top of
 * UMEditText and forwards other properties to it. It can fill its text from the "name" field of a
 * JSON object. A static helper copies fields from a reference result into the activity's context
 * using a key mapping. A binder is created on first request unless one was set.
 */
package com.galnovex.uap.um.control;

import android.content.Context;
import android.util.AttributeSet;

import com.galnovex.uap.um.base.OnEventListener;
import com.galnovex.uap.um.base.UMAttributeSet;
import com.galnovex.uap.um.base.UMControl;
import com.galnovex.uap.um.base.UMEditText;
import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.binder.IBinder;
import com.galnovex.uap.um.binder.UMReferenceEditBinder;
import com.galnovex.uap.um.core.UMActivity;
import com.galnovex.uap.um.core.XJSON;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class UMReferenceEdit extends UMEditText implements UMControl {
	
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

	public void setProperty(String name, String value)
	{
		// "disabled" must match exactly, and any other value re-enables the field. For "readonly",
		// values other than exactly "true" or "false" leave the current state unchanged.
		if (name.equals("disabled")) {
			if (value.equals("disabled")) {
				this.setEnabled(false);
			} else {
				this.setEnabled(true);
			}
		} else if (name.equals("readonly")) {
			if (value.equals("true")) {
				UMEditText.setEditTextReadOnly(this, true);
			} else if (value.equals("false")) {
				UMEditText.setEditTextReadOnly(this, false);
			}
		} else {
			super.setProperty(name, value);
		}
	}

	public void setProperty(UMAttributeSet params)
	{
		super.setProperty(params);
	}

    public UMReferenceEdit(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Top and bottom padding are set to zero while left and right keep their values; each
        // constructor does this.
        setPadding(this.getPaddingLeft(), 0, this.getPaddingRight(), 0);
    }

    public UMReferenceEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPadding(this.getPaddingLeft(), 0, this.getPaddingRight(), 0);
    }

    public UMReferenceEdit(Context context) {
        super(context);

        setPadding(this.getPaddingLeft(), 0, this.getPaddingRight(), 0);
    }

    public void ReferenceDataParser(String data) {
        if (data != null && data.length() > 0) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                this.setText(jsonObject.getString("name"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * For each key k of "mapping", result[k] is copied into the context under mapping[k]. For
     * example, mapping {"pk":"custId"} and result {"pk":"42"} sets custId to "42". A key absent
     * from result throws, and keys copied before it stay written.
     */
    @SuppressWarnings("unchecked")
	public static void SetValueToCxt(UMEventArgs arg){
    	
        XJSON json= arg.getUMActivity().getUMContext();
    	try {
    		JSONObject result = new JSONObject(arg.getString("result"));
    		JSONObject mapping = new JSONObject(arg.getString("mapping"));
    		for(Iterator i = mapping.keys();i.hasNext();){
        		String mapkey = (String) i.next();
        		String key = mapping.getString(mapkey);
        		String value = result.getString(mapkey);
        		json.setValue(key, value);
        	}
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
    
	public String getProperty(String name) {
		
		return mControl.getProperty(name);
	}
	private IBinder	mBinder	= null;
	public IBinder getBinder() {
		if (mBinder == null) {
			// The view's context must be a UMActivity, or the cast fails on the first call.
			mBinder = new UMReferenceEditBinder((UMActivity)getContext());
		}
		return mBinder;
	}
	@Override
	public void setBinder(IBinder binder) {
		mBinder = binder;
	}
	

}
