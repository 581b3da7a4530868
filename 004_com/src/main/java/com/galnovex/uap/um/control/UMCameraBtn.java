/*
 * Gives a button that opens UMCameraActivity when clicked and passes every property, event and
 * lifecycle call to a ThirdControl.
 */
package com.galnovex.uap.um.control;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import com.galnovex.uap.um.base.OnEventListener;
import com.galnovex.uap.um.base.UMAttributeSet;
import com.galnovex.uap.um.base.UMControl;
import com.galnovex.uap.um.third.ThirdControl;

public class UMCameraBtn extends UMButton implements UMControl,View.OnClickListener {

    private String file;

    public UMCameraBtn(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public UMCameraBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only this constructor registers the click listener; a button built through the two
     * AttributeSet constructors does not open the camera screen on click unless a listener is set
     * elsewhere.
     */
    public UMCameraBtn(Context context) {
        super(context);
        setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        startCameraActivity();
    }

    /**
     * The activity is started from whatever context the button was built with.
     */
    public void startCameraActivity(){
        Intent intent = new Intent(getContext(), UMCameraActivity.class);
       getContext().startActivity(intent);
    }

    public String getCameraFile() {
        return file;
    }
    ThirdControl mControl = new ThirdControl(this);

    @Override
    public void setProperty(String name, String value) {
        mControl.setProperty(name,value);
    }

    @Override
    public void setProperty(UMAttributeSet params) {
        mControl.setProperty(params);
    }

    @Override
    public void setEvent(String eventName, OnEventListener l) {
        mControl.setEvent(eventName,l);
    }

    @Override
    public void init() {
        mControl.init();
    }

    @Override
    public void setup() {
        mControl.setup();
    }
}
