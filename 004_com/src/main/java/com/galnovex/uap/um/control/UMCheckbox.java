/*
 * Turns a CheckBox into a UM control whose check glyph is replaced by a transparent drawable, so
 * state is shown only through background images set with check-on-image and check-off-image. Every
 * change of state updates the background, sends "true" or "false" to an auto-collecting binder,
 * and fires "onchange" unless setProperty("checked") made the change. readonly and disabled both
 * map onto the enabled flag. Binding is wired by setProperty(UMAttributeSet) when a bindfield is
 * given.
 */
package com.galnovex.uap.um.control;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.galnovex.uap.um.base.OnEventListener;
import com.galnovex.uap.um.base.UMAttributeSet;
import com.galnovex.uap.um.base.UMControl;
import com.galnovex.uap.um.binder.BindInfo;
import com.galnovex.uap.um.binder.IBinder;
import com.galnovex.uap.um.binder.IBindingAble;
import com.galnovex.uap.um.binder.UMCheckBoxBinder;
import com.galnovex.uap.um.core.IUMContextAccessor;
import com.galnovex.uap.um.third.ThirdControl;
import com.galnovex.uap.um.util.BitmapUtil;

public class UMCheckbox extends CheckBox implements UMControl,
        IBindingAble {
    public UMCheckbox(Context context) {
        super(context);
        initView();
        // The box is made non-focusable.
        this.setFocusable(false);
    }

    private void initView() {
        updateDefaultStatus();
        setDefaultListener();
    }

    private void setDefaultListener() {
        // This default listener does all the state work; because setOnCheckedChangeListener just
        // calls super, a listener set from outside replaces it, and background updates, data
        // collection and onchange then stop.
        super.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {

                updateCheckBoxStatus();
                collectData(isChecked);
                if (isInvokeOnChangeEvent) {
                    mControl.onEvent("onchange", UMCheckbox.this,null);
                }
            }
        });
    }

    private void updateDefaultStatus() {

        // A transparent ColorDrawable hides the stock check glyph.
        this.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private Drawable mImageNormal = null;
    private Drawable mImageSelected = null;

    /**
     * When the current state has no image, only the button drawable is reset, so the previous
     * background stays as it was.
     */
    private void updateCheckBoxStatus() {

        if (this.isChecked()) {
            if (mImageSelected == null) {
                updateDefaultStatus();
            } else {
                this.setBackgroundDrawable(mImageSelected);
            }
        } else {

            if (mImageNormal == null) {
                updateDefaultStatus();
            } else {
                this.setBackgroundDrawable(mImageNormal);
            }
        }

    }

    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        super.setOnCheckedChangeListener(listener);

    }


    public void setUMCheckboxReadOnly(boolean readonly) {
        this.setEnabled(!readonly);

    }


    protected ThirdControl mControl = new ThirdControl(this);

    /**
     * Cleared while setProperty sets "checked", so a state change made in code does not fire
     * onchange.
     */
    public boolean isInvokeOnChangeEvent = true;

    @Override
    public void setProperty(String name, String value) {
        if (name.equalsIgnoreCase("checked")) {
            isInvokeOnChangeEvent = false;
            // The box is checked only when the value is "checked" or "true" in any case;
            // collectData is also called directly because the listener fires only on a real
            // change, so the binder gets the value even when the state stays the same.
            super.setChecked(value.equalsIgnoreCase("checked") || value.equalsIgnoreCase("true"));
            this.collectData(isChecked());
            isInvokeOnChangeEvent = true;
        } else if (name.equalsIgnoreCase("readonly")) {
            this.setUMCheckboxReadOnly("true".equalsIgnoreCase(value));
        } else if (name.equalsIgnoreCase("disabled")) {
            // A disabled value of "disabled" disables the box, and any other value enables it
            // again.
            this.setUMCheckboxReadOnly(("disabled".equalsIgnoreCase(value)));
        }else if (name.equalsIgnoreCase("check-on-image")) {

            // The new image is applied at once for the current state.
            mImageSelected =  new BitmapDrawable(BitmapUtil.getBitmap(value,this.getContext()));
            if (mImageSelected != null) {
                updateCheckBoxStatus();
            }
        } else if (name.equalsIgnoreCase("check-off-image")) {

            mImageNormal = new BitmapDrawable(BitmapUtil.getBitmap(value,this.getContext()));
            if (mImageNormal != null) {
                updateCheckBoxStatus();
            }
        } else {
            mControl.setProperty(name, value);
        }

    }

    private void collectData(boolean value) {

        IBinder binder = this.getBinder();
        if(binder!=null&&binder.isAutoCollect())
        {
            binder.dataCollect(value+"");
        }
    }

    @Override
    public void setProperty(UMAttributeSet params) {
        // With bindfield present, the binder is created if needed and wired to this control and to
        // the context, which must be an IUMContextAccessor, before the rest goes to mControl.
        if(params.containsKey("bindfield")) {
            IBinder binder = this.getBinder(true);
            binder.setBindInfo(new BindInfo(params.get("bindfield")));
            binder.setControl(this);
            binder.setDataSource((IUMContextAccessor) this.getContext());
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
        // readonly and disabled both read isEnabled, so each returns "true" whenever the box is
        // disabled, whichever property disabled it.
        if (name.equalsIgnoreCase("checked")) {
            return isChecked() ? "true" : "false";
        } else if (name.equalsIgnoreCase("readonly")) {
            return isEnabled() ? "false" : "true";
        } else if (name.equalsIgnoreCase("disabled")) {
            return isEnabled() ? "false" : "true";
        } else if (name.equalsIgnoreCase("type"))
            return "checkbox";
        else {
            return mControl.getProperty(name);
        }
    }


    @Override
    public IBinder getBinder(boolean isCreate) {
        return mControl.getBinder(this, UMCheckBoxBinder.class, isCreate);
    }

    @Override
    public IBinder getBinder() {
        return mControl.getBinder(this, UMCheckBoxBinder.class);
    }

    @Override
    public void setBinder(IBinder binder) {
        mControl.setBinder(binder);
    }

    @Override
    public String getAllProperty() {
        return mControl.toString();
    }
}
