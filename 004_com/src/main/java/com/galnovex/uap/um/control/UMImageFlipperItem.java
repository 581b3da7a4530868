/*
 * Holds declarative item attributes (src, title, action) for a UMImageFlipper and draws nothing
 * itself; the flipper reads these values through getProperty when the item is passed to its
 * addView. Other names go to ThirdControl, and a click fires the event whose name is the action
 * value.
 */
package com.galnovex.uap.um.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.galnovex.uap.um.base.OnEventListener;
import com.galnovex.uap.um.base.UMAttributeSet;
import com.galnovex.uap.um.base.UMControl;
import com.galnovex.uap.um.third.ThirdControl;

public class UMImageFlipperItem extends View implements UMControl, View.OnClickListener, View.OnLongClickListener {
    protected ThirdControl mControl = new ThirdControl(this);
    /**
     * These default to empty strings, so getProperty never returns null for the three names, and
     * the flipper treats an empty value as absent.
     */
    private String src = "";
    private String title = "";
    private String action = "";

    public UMImageFlipperItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public UMImageFlipperItem(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public UMImageFlipperItem(Context context) {
        super(context);
        // Only this constructor registers the click handler.
        setOnClickListener(this);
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

        if (name.equalsIgnoreCase("src")) {
            src = value;
            return;
        }
        if (name.equalsIgnoreCase("title")) {
            title = value;
            return;
        }
        if (name.equalsIgnoreCase("action")) {
            action = value;
            return;
        }
        // Names such as image and description are forwarded to mControl, and the flipper's
        // getProperty lookups for them fall through to mControl as well.
        mControl.setProperty(name, value);

    }

    @Override
    public void setProperty(UMAttributeSet params) {
        mControl.setProperty(params);

    }

    @Override
    public String getProperty(String name) {

        if (name.equalsIgnoreCase("src")) {
            return src;
        }
        if (name.equalsIgnoreCase("title")) {
            return title;
        }
        if (name.equalsIgnoreCase("action")) {
            return action;
        }
        return mControl.getProperty(name);
    }

    @Override
    public void setEvent(String eventName, OnEventListener l) {
        mControl.setEvent(eventName, l);
    }

    @Override
    public void onClick(View v) {
        // The event name is the action string, so an empty action fires an event with an empty
        // name.
        mControl.onEvent(action, this, null);
    }

    @Override
    public String getAllProperty() {
        return mControl.toString();
    }

    @Override
    public boolean onLongClick(View v) {
        mControl.onEvent(action, this, null);
        // Returning false leaves the long press unconsumed.
        return false;
    }
}
