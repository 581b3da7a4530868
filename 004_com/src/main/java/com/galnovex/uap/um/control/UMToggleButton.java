/*
 * Implements a two-state button whose text, background color, text color and background image
 * follow a single on/off flag. on() and off() set the flag, notify the matching switch listener,
 * then reapply text, colors and image in that order, so a configured image is applied after the
 * background color. Properties arrive one by one or as an attribute set; they are stored in the
 * fields below, the current state is reapplied through on()/off(), and keys not consumed here
 * reach the wrapped control helper. When the button sits inside a UMToggleButtonGroup its own
 * click handler does nothing and the group drives switching.
 */
package com.galnovex.uap.um.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.galnovex.uap.um.base.IUMSwitchButton;
import com.galnovex.uap.um.base.OnEventListener;
import com.galnovex.uap.um.base.UMAttributeSet;
import com.galnovex.uap.um.base.UMSwitchListener;
import com.galnovex.uap.um.binder.IBinder;
import com.galnovex.uap.um.binder.IBindingAble;
import com.galnovex.uap.um.binder.UMToggleButtonBinder;
import com.galnovex.uap.um.util.BitmapUtil;

public class UMToggleButton extends UMButton implements IUMSwitchButton, View.OnClickListener, IBindingAble {

    /**
     * Current state; false until on() runs or a "checked" property is applied, and read by every
     * refresh method and by isOn().
     */
    protected boolean mIsOn;
    protected UMSwitchListener mSwitchOn = null;
    protected UMSwitchListener mSwitchOff = null;
    protected int onImage1 = -1;
    protected int offImage1 = -1;
    /**
     * An empty string means "not configured": refreshColorResource skips empty colors, and an
     * empty offColor with no off image lets refreshImageResource reset the background.
     */
    protected String onColor = "";
    protected String offColor = "";
    protected String onTextColor = "";
    protected String offTextColor = "";
    /**
     * Null means "keep whatever text is showing": refreshText only calls setText for a non-null
     * entry, so setting only texton leaves the off-state text unchanged.
     */
    protected String mTextOn = null;
    protected String mTextOff = null;
    /**
     * 选中时值
     */
    protected String mSelectValue;
    /**
     * 开关ID
     */
    protected String mId = null;
    protected Context mContext;
    /**
     * Set together with mSelectValue by the "value" property; the group reads this copy through
     * getMValue, getProperty("value") returns the other.
     */
    protected String mValue = null;
    
    /**
     * Non-null once a group adopts this button; onClick then leaves switching to the group's touch
     * handling.
     */
    protected UMToggleButtonGroup tbgoutp = null;

    public String getMValue() {
        return mValue;
    }

    public String getMId() {
        return mId;
    }

    public void setMTextOn(String textOn) {
        this.mTextOn = textOn;
    }

    public String getMTextOn() {
        return mTextOn;
    }

    public void setMTextOff(String textOff) {
        this.mTextOff = textOff;
    }

    public String getMTextOff() {
        return mTextOff;
    }

    public UMToggleButton(Context context) {
        super(context);
        this.mContext = context;
        // Registering itself as click listener is what makes a standalone tap toggle the state.
        this.setOnClickListener(this);
    }

    public void setSwitchOn(UMSwitchListener switchlistener) {
        mSwitchOn = switchlistener;
    }

    public void setSwitchOff(UMSwitchListener switchlistener) {
        mSwitchOff = switchlistener;
    }
    
    public void setParent(UMToggleButtonGroup group){
        this.tbgoutp = group;
    }

    /*
     * 开启
     * 
     * @see com.galnovex.uap.um.base.IUMSwitchButton#on()
     */
    @Override
    public void on() {
        // The flag is set before the listener runs, so a listener calling isOn() already sees
        // true; the off() path mirrors this with false.
        mIsOn = true;
        if (mSwitchOn != null) {
            mSwitchOn.onSwitch(this);
        }

        refreshText();
        refreshColorResource();
        refreshImageResource();

    }

    /*
     * 切换开关
     * 
     * @see com.galnovex.uap.um.base.IUMSwitchButton#switch_(boolean)
     */
    @Override
    public void switch_(boolean isON) {
        // The argument is the current state, not the target: switch_(true) turns the button off
        // and switch_(false) turns it on, so switch_(isOn()) always flips it.
        if (isON) {
            off();
        } else {
            on();
        }
    }

    /*
     * 关闭
     * 
     * @see com.galnovex.uap.um.base.IUMSwitchButton#off()
     */
    @Override
    public void off() {
        mIsOn = false;
        if (mSwitchOff != null) {
            mSwitchOff.onSwitch(this);
        }

        refreshText();
        refreshColorResource();
        refreshImageResource();

    }

    /**
     * On: applies onImage if one was loaded, otherwise leaves the background. Off: applies
     * offImage if loaded; with no off image and no off color it calls resetBackground.
     */
    protected void refreshImageResource() {
        if (mIsOn) {
            if (onImage != null) {
                this.setBackgroundDrawable(onImage);
            }

        } else if (offImage != null) {
            this.setBackgroundDrawable(offImage);
        }else if(TextUtils.isEmpty(offColor)){
        	this.resetBackground();
        }
    }

    /**
     * Empty strings are skipped; non-empty ones go through Color.parseColor, which throws
     * IllegalArgumentException for a string it cannot parse.
     */
    protected void refreshColorResource() {
        if (mIsOn) {
            if (!onColor.equals("")) {
                this.setBackgroundColor(Color.parseColor(onColor));
            }
            if (!onTextColor.equalsIgnoreCase("")) {
                this.setTextColor(Color.parseColor(onTextColor));
            }
        } else {
            if (!offColor.equals("")) {
                this.setBackgroundColor(Color.parseColor(offColor));
            }
            if (!offTextColor.equalsIgnoreCase("")) {
                this.setTextColor(Color.parseColor(offTextColor));
            }
        }
    }

    protected void refreshText() {
        if (mIsOn) {
            if (mTextOn != null) {
                this.setText(mTextOn);
            }
        } else {
            if (mTextOff != null) {
                this.setText(mTextOff);
            }
        }
    }

    @Override
    public void setOnImageResource(int res) {

    }

    @Override
    public void setOffImageResource(int res) {

    }

    @Override
    public boolean isOn() {

        return mIsOn;

    }

    private Drawable onImage;
    private Drawable offImage;

    @Override
    public void onClick(View v) {
        // inside a group, switching is handled by the group's touch listener
        if (tbgoutp == null) {
            // Passing the current state makes switch_ flip it, e.g. off becomes on.
            this.switch_(mIsOn);
        }
    }

    /**
     * Every name runs through all the independent if checks, then through the else-if chain
     * starting at "text"; whatever the chain does not claim is forwarded to mControl, including
     * the image, color, texton, textoff and value keys stored above.
     */
    @Override
    public void setProperty(String name, String value) {
        // Each image key loads its bitmap from the given name at the time of the call; the
        // drawable is only shown when refreshImageResource runs for the matching state.
        if (name.equalsIgnoreCase("background-image-off")) {
            Bitmap backgroundBitmap = BitmapUtil.getBitmap(value, this.getContext());
            offImage = new BitmapDrawable(backgroundBitmap);
        }
        if (name.equalsIgnoreCase("background-image-on")) {
            Bitmap backgroundBitmap = BitmapUtil.getBitmap(value, this.getContext());
            onImage = new BitmapDrawable(backgroundBitmap);
        }
        if (name.equalsIgnoreCase("background-color-off")) {
            String tmp = new String(value);
            offColor = tmp;
        }
        if (name.equalsIgnoreCase("background-color-on")) {
            String tmp = new String(value);
            onColor = tmp;
        }
        // "font-pressed-color" becomes the on-state text color and "color" the off-state text
        // color.
        if (name.equalsIgnoreCase("font-pressed-color")) {
            onTextColor = value;
        }
        if (name.equalsIgnoreCase("color")) {
            offTextColor = value;
        }
        if (name.equalsIgnoreCase("texton")) {
            mTextOn = value;
            refreshText();
        }
        if (name.equalsIgnoreCase("textoff")) {
            mTextOff = value;
            refreshText();
        }
        // Both value fields receive the same string.
        if (name.equalsIgnoreCase("value")) {
            mSelectValue = value;
            mValue = value;
        }
        // Only text, id, checked, onchange and disabled are kept from mControl; onchange is
        // accepted and dropped.
        if (name.equals("text")) {// text 同时作为开、关两种状态的文字
            mTextOn = value;
            mTextOff = value;
        }else if(name.equals("id")){
            this.mId = value;
        }
        else if (name.equals("checked")) {
            // "true" calls switch_(false), which turns the button on; "false" calls switch_(true),
            // which turns it off; any other value leaves the state alone.
            if (value.equalsIgnoreCase("true")) {
                this.switch_(false);
            } else if (value.equalsIgnoreCase("false")) {
                this.switch_(true);
            }
        } else if(name.equals("onchange")) {
            // ignored here
        } else if (name.equals("disabled")) {
            // Only the literal "disabled" (any case) disables; every other value, including
            // "false", enables.
            if (value.equalsIgnoreCase("disabled")) {
                setEnabled(false);
            } else {
                setEnabled(true);
            }
        }
        else {
            mControl.setProperty(name, value);
        }

        // Reapplies the current state so newly stored texts, colors and images show at once; note
        // this also fires the matching switch listener on every property call.
        if (mIsOn) {
            this.on();
        } else {
            this.off();
        }

    }

    @Override
    public void setProperty(UMAttributeSet params) {

        if (params.containsKey("font-pressed-color")) {
            String tmp = new String(params.get("font-pressed-color"));
            onTextColor = tmp;
        }
        if (params.containsKey("color")) {
            String tmp = new String(params.get("color"));
            offTextColor = tmp;
        }
        if (params.containsKey("background-image-off")) {
            String tmp = new String(params.get("background-image-off"));
            Bitmap backgroundBitmap = BitmapUtil.getBitmap(tmp,
                    this.getContext());
            offImage = new BitmapDrawable(backgroundBitmap);

        }
        if (params.containsKey("background-image-on")) {
            String tmp = new String(params.get("background-image-on"));
            Bitmap backgroundBitmap = BitmapUtil.getBitmap(tmp,
                    this.getContext());
            onImage = new BitmapDrawable(backgroundBitmap);

        }
        if (params.containsKey("background-color-off")) {
            String tmp = new String(params.get("background-color-off"));
            offColor = tmp;
        }
        if (params.containsKey("background-color-on")) {
            String tmp = new String(params.get("background-color-on"));
            onColor = tmp;
        }
        if (params.containsKey("background-image-dis") && !isEnabled()) {
            String tmp = new String(params.get("background-image-dis"));
            this.setBackgroundResource(BitmapUtil.getImageResourceIDByImageFileName(this
                    .getContext(), tmp));
        }
        if (params.containsKey("background-color-dis") && !isEnabled()) {
            this.setUMButtonEnable(false);
            String tmp = new String(params.get("background-color-dis"));
            this.setBackgroundColor(Color.parseColor(tmp));
        }

        // Routing texton, textoff and value through the single-name setter means each one is also
        // forwarded to mControl and triggers its own state reapply.
        if (params.containsKey("texton")) {
            this.setProperty("texton", params.get("texton"));
        }
        if (params.containsKey("textoff")) {
            this.setProperty("textoff", params.get("textoff"));
        }
        if (params.containsKey("value")) {
            mValue = new String(params.pop("value"));
            this.setProperty("value", mValue);
        }
        if (mIsOn) {
            this.on();
        } else {
            this.off();
        }
        // The whole set goes to mControl last, after this class has taken what it needs.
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

        // "checked" is answered as the strings "true"/"false", and "value" from mSelectValue; any
        // other name goes to the superclass.
        if (name.equalsIgnoreCase("textoff")) {
            return this.mTextOff;
        } else if (name.equalsIgnoreCase("texton")) {
            return this.mTextOn;
        } else if (name.equalsIgnoreCase("value")) {
            return this.mSelectValue;
        } else if (name.equalsIgnoreCase("checked")) {
            return mIsOn ? "true" : "false";
        }
        return super.getProperty(name);
    }

    @Override
    public void setParent(Object parent) {
        // Throws ClassCastException if parent is not a UMToggleButtonGroup.
        this.setParent((UMToggleButtonGroup) parent);
    }

    @Override
    public IBinder getBinder(boolean isCreate) {
        // The binder is created or looked up by mControl, typed as UMToggleButtonBinder; with
        // isCreate false it may return null.
        return this.mControl.getBinder(this, UMToggleButtonBinder.class,isCreate);
    }
    
    @Override
    public IBinder getBinder() {
        return this.mControl.getBinder(this, UMToggleButtonBinder.class);
    }

    @Override
    public void setBinder(IBinder binder) {
        this.mControl.setBinder(binder);
        
    }

}
