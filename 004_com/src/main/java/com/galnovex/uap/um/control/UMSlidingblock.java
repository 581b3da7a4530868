/*
 * Wraps a UMSeekbar2 in a LinearLayout and passes the UMControl calls on to a ThirdControl helper;
 * the only local work is copying size and max values into static fields of UMSeekbar2 before
 * forwarding.
 */
package com.galnovex.uap.um.control;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.galnovex.uap.um.base.OnEventListener;
import com.galnovex.uap.um.base.UMAttributeSet;
import com.galnovex.uap.um.base.UMControl;
import com.galnovex.uap.um.third.ThirdControl;

/**
 * Sliding block control wrapping a UMSeekbar2
 *
 */
public class UMSlidingblock extends LinearLayout implements UMControl{
    private UMSeekbar2 block = null;
    /**
     * This constructor creates no UMSeekbar2, so block stays null and no child is added.
     */
    public UMSlidingblock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UMSlidingblock(Context context) {
        super(context);
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        block = new UMSeekbar2(context);
        addView(block);
    }
    /**
     * Initialized before either constructor body runs, despite its position after them.
     */
    ThirdControl mControl = new ThirdControl(this);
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
        mControl.setProperty(name, value);
    }

    @Override
    public void setProperty(UMAttributeSet params) {
        // These fields are static, so the values apply to every UMSeekbar2; max is read only when
        // width and height are not both given, and a non-numeric value throws
        // NumberFormatException before anything is forwarded.
        if (params.containsKey("width") && params.containsKey("height")) {
            UMSeekbar2.width = Float.parseFloat(params.get("width"));
            UMSeekbar2.height = Float.parseFloat(params.get("height"));
        } else if (params.containsKey("max")) {
            UMSeekbar2.max = Float.parseFloat(params.get("max"));
        }

        mControl.setProperty(params);
    }

    @Override
    public String getProperty(String name) {
        return mControl.getProperty(name);
    }

    @Override
    public void setEvent(String eventName, OnEventListener l) {
        mControl.setEvent(eventName, l);
    }

    @Override
    public String getAllProperty() {
        return mControl.toString();
    }


}
