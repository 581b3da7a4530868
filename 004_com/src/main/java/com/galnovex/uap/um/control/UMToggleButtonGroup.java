/*
 * Lays out toggle buttons in a row or column and coordinates them as one control. Each child added
 * through addView(View) must be an IUMSwitchButton; it gets an equal weight, a link back to the
 * group, and a touch listener that calls onTabClick when the finger lifts. In SINGLE style, the
 * default, a tap turns every button off and the tapped one on, hands its value to an
 * auto-collecting binder and runs the onchange action; in any other style the tapped button just
 * flips. The views list keeps insertion order for selection lookups, while the selectedvalue and
 * disable paths walk the layout children and cast them to UMToggleButton.
 */
package com.galnovex.uap.um.control;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galnovex.uap.um.base.IUMSwitchButton;
import com.galnovex.uap.um.base.OnEventListener;
import com.galnovex.uap.um.base.UMAttributeSet;
import com.galnovex.uap.um.base.UMButtonGroupStyle;
import com.galnovex.uap.um.base.UMControl;
import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.binder.IBinder;
import com.galnovex.uap.um.binder.IBindingAble;
import com.galnovex.uap.um.binder.UMToggleButtonGroupBinder;
import com.galnovex.uap.um.core.ActionProcessor;
import com.galnovex.uap.um.core.UMActivity;
import com.galnovex.uap.um.log.Log;
import com.galnovex.uap.um.third.ThirdControl;

import java.util.ArrayList;
import java.util.List;

public class UMToggleButtonGroup extends LinearLayout implements UMControl, IBindingAble {

    public UMToggleButtonGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UMToggleButtonGroup(Context context) {
        super(context);
        this.setOrientation(LinearLayout.HORIZONTAL);
    }

    /**
     * Buttons in the order they were added; onTabClick and getSelectedButton use it, and its
     * indices are the positions reported to the tab listener.
     */
    private List<IUMSwitchButton> views = new ArrayList<IUMSwitchButton>();
    private UMButtonGroupStyle mStyle = UMButtonGroupStyle.SINGLE;
    private boolean readonly = false;
    private String requestedName = null;
    /**
     * Non-switch views are rejected with a RuntimeException before the group is changed in any
     * way.
     */
    @Override
    public void addView(View child) {
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);

        if (!(child instanceof IUMSwitchButton)) {
            throw new RuntimeException("不能添加未实现接口"
                    + IUMSwitchButton.class.getName() + "的视图");
        }

        // Weight 1.0 along the orientation gives every button an equal share: three buttons in a
        // horizontal group each get a third of the width.
        LinearLayout.LayoutParams layout = this.getOrientation() == HORIZONTAL ? new LayoutParams(
                0, ViewGroup.LayoutParams.MATCH_PARENT) : new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0);
        layout.weight = 1.0f;
        child.setLayoutParams(layout);

        child.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_UP triggers the group logic; returning false leaves the event
                // unconsumed so the button's normal click handling still runs, and that handler
                // skips switching because the parent is set.
                if(event.getAction() == MotionEvent.ACTION_UP){
                    onTabClick(v);
                }
                return false;
            }
        });

        ((IUMSwitchButton) child).setParent(this);

        this.addView(child, param);
        views.add((IUMSwitchButton) child);
    }

    private OnTabClickListener ontabclick = null;

    /**
     * Data is pushed only if a binder already exists (no new one is created) and has auto-collect
     * turned on.
     */
    private void collectData(String value) {
        IBinder binder = getBinder(false);
        if (binder != null && binder.isAutoCollect()) {
            binder.dataCollect(value);
        }
    }

    public void onTabClick(View v) {
        if (mStyle == UMButtonGroupStyle.SINGLE) {
            // Turning every button off first fires each off listener, the tapped one included,
            // before it is switched on, so exactly that button ends up on.
            for (IUMSwitchButton item : views) {
                item.off();
            }
            ((IUMSwitchButton) v).on();
            // Casts the context to UMActivity and the tapped view to UMToggleButton; the collected
            // value can be null if the button never got a "value" property.
            UMEventArgs args = new UMEventArgs((UMActivity) getContext());
            String value = ((UMToggleButton) v).getMValue();
            args.put("value", value);
            collectData(value);
            // The onchange action runs only when an onchange property with a non-empty value was
            // set.
            if (!TextUtils.isEmpty(mOnChangeEvent)) {
                ActionProcessor.execView(this, mOnChangeEvent, args);
            }
        } else {
            ((IUMSwitchButton) v).switch_(((IUMSwitchButton) v).isOn());
        }
        if (ontabclick != null) {
            // indexOf returns -1 for a view not in the list.
            int position = views.indexOf(v);
            ontabclick.onClick(v, position);
        }
    }



    public void setStyle(UMButtonGroupStyle style) {
        mStyle = style;
    }

    /**
     * Returns the index of the first button that is on, or -1 when none is.
     */
    public int getSelectedButton() {
        for (int i = 0; i < views.size(); i++) {
            if (views.get(i).isOn()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Only the key "togglenumber" is handled: index is parsed with Integer.parseInt
     * (NumberFormatException on non-numeric text) and the on-text of that child is returned; any
     * other key gives null.
     */
    public String getSelectedValue(String key, String index) {
        if(key.equalsIgnoreCase("togglenumber")){
            int i = Integer.parseInt(index);
            return ((UMToggleButton)this.getChildAt(i)).getMTextOn();
        }

        return null;

    }
    
    /**
     * The argument is passed straight to each child's setEnabled, so true enables;
     * setProperty("disabled", "disabled") passes false and so disables every child.
     */
    public void setUMToggleGroupDisabled(boolean readonly){
        this.readonly=  readonly;
        for(int index = 0; index < this.getChildCount(); index++){
            ((UMToggleButton)this.getChildAt(index)).setEnabled(readonly);
        }
    }

    protected ThirdControl mControl = new ThirdControl(this);
    private String mOnChangeEvent = "";
    String TAG = "CODE";

    public interface OnTabClickListener {
        void onClick(View v, int index);
    }

    @Override
    public void setProperty(String name, String value) {
        if (name.equals("onchange")) {
            mOnChangeEvent = value;
        } else if(name.equals("orientation")){
            // Only the exact string "horizontal" keeps a horizontal layout; any other value makes
            // it vertical.
            if(value.equals("horizontal")){
                this.setOrientation(LinearLayout.HORIZONTAL);
            }else{
                this.setOrientation(LinearLayout.VERTICAL);
            }
        }
        else if (name.equals("disabled")) {
            if (value.equalsIgnoreCase("disabled")) {
                this.setUMToggleGroupDisabled(false);
            } else {
                this.setUMToggleGroupDisabled(true);
            }

        } else if (name.equalsIgnoreCase("selectedvalue")) {
            // Every child whose value matches case-insensitively is turned on and all others,
            // including those with no value, off; on()/off() are called directly, so no data
            // collection or onchange action follows.
            for (int index = 0; index < this.getChildCount(); index++) {
                if (((UMToggleButton) this.getChildAt(index)).getMValue() != null
                        && ((UMToggleButton) this.getChildAt(index)).getMValue().equalsIgnoreCase(value)) {
                    ((UMToggleButton) this.getChildAt(index)).on();
                }else {
                    ((UMToggleButton) this.getChildAt(index)).off();
                }
            }
        }else {
            mControl.setProperty(name, value);
        }

    }

    @Override
    public void setProperty(UMAttributeSet params) {
        // onchange is taken from the set and kept locally; disabled is read with get and routed
        // through the single-name setter, then the set is forwarded.
        if(params.containsKey("onchange")){
            mOnChangeEvent = params.pop("onchange");
        }
        if(params.containsKey("disabled")){
        	this.setProperty("disabled",params.get("disabled"));
        }
        mControl.setProperty(params);

    }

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
    public String getProperty(String name) {
        requestedName = name ;
        // Returns the value of the first child that is on, which can be null, or an empty string
        // when none is on.
        if (this.requestedName.equalsIgnoreCase("selectedvalue")) {
            for (int index = 0; index < this.getChildCount(); index++) {
                if (((UMToggleButton) this.getChildAt(index)).isOn()) {
                    String selected = ((UMToggleButton) this.getChildAt(index)).getMValue();
                    Log.v("selectedvalue", selected);
                    return selected;
                }
            }
            return "";
        } else if(name.equalsIgnoreCase("font-pressed-color")){
        	
        }
        // Any other name, including font-pressed-color, is answered by mControl.
        return mControl.getProperty(name);
    }

    @Override
    public String getAllProperty() {
        return this.mControl.toString();
    }

    @Override
    public IBinder getBinder(boolean isCreate) {
        return this.mControl.getBinder(this, UMToggleButtonGroupBinder.class,isCreate);
    }
    
    @Override
    public IBinder getBinder() {
        return this.mControl.getBinder(this, UMToggleButtonGroupBinder.class);
    }

    @Override
    public void setBinder(IBinder binder) {
        this.mControl.setBinder(binder);
        
    }

}
