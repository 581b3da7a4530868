/*
 * An EditText control for the UM framework. It handles a few properties itself (padding,
 * placeholder, keyboard offset, autofocus, soft-input hiding, cursor and text reads) and forwards
 * every other property, event and binder call to a ThirdControl built on this view. Its text
 * watcher is live only after init registers it; the watcher records old and new text into event
 * args on each change and afterwards pushes the text into the binder when that binder
 * auto-collects. Gaining or losing focus shifts the window by the keyboard offset, and losing it
 * also fires onblur through the ThirdControl.
 */
package com.galnovex.uap.um.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.galnovex.uap.um.binder.IBinder;
import com.galnovex.uap.um.binder.IBindingAble;
import com.galnovex.uap.um.binder.UMTextBinder;
import com.galnovex.uap.um.core.UMActivity;
import com.galnovex.uap.um.core.UMWindow;
import com.galnovex.uap.um.log.Log;
import com.galnovex.uap.um.third.ThirdControl;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class UMEditText extends EditText implements UMControl, IBindingAble {
    protected int id;
    protected String type;
    protected Object element;
    protected boolean display, visible, enabled;
    protected String height, width;
    /**
     * Text color set by init and restored by setEditTextReadOnly when read-only is turned off.
     */
    protected static final int defaultColor = Color.parseColor("#3c3c3c");

    public boolean isOpenWatch() {
        return isOpenWatch;
    }

    public void setOpenWatch(boolean isOpenWatch) {
        this.isOpenWatch = isOpenWatch;
    }

    /**
     * isOpenWatch reads false only while super.setText runs, which includes the watcher callbacks
     * that setText triggers.
     */
    @Override
    public void setText(CharSequence text, BufferType type) {
        setOpenWatch(false);
        super.setText(text, type);
        setOpenWatch(true);
    }

    /**
     * If the EditText constructor calls setText, the override runs before field initializers, and
     * this initializer then leaves the flag true.
     */
    private boolean isOpenWatch = true;

    private static final String ONBLUR = "onblur";
    public static final String ONWATCHER = "oninput";
    /**
     * Replaced with fresh args on every text change.
     */
    private UMEventArgs args;

    public UMEditText(Context context) {
        super(context);
        // Only this constructor stores mContext.
        mContext = context;
    }

    public UMEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UMEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 判断当前焦点状态
     */
    @Override
    protected void onFocusChanged(boolean focused, int direction,
                                  Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // On focus loss the window offset is reset to 0 before onblur fires, and onblur receives
        // null args.
        if (focused) {
            isfocusable = true;
            if (isOffset) setWindowKeyBoardOffset(mOffset);
        } else {
            isfocusable = false;
            if (isOffset) setWindowKeyBoardOffset(0);
            mControl.onEvent(ONBLUR, this, null);
        }
    }

    /**
     * Casts the context to UMActivity, so the control must live in one. The first call that finds
     * a window page registers one listener that does nothing on keyboard changes. The offset is
     * negated: a KeyBoardOffset of 120 becomes setKeyBoardOffset(-120), and 0 stays 0.
     */
    private void setWindowKeyBoardOffset(int value) {
        UMActivity parent = (UMActivity) getContext();
        if (parent != null) {
            UMWindow window = parent.getWindowPage();
            if (mListener == null && window != null) {
                mListener = new UMWindow.onKybdsChangeListener() {
                    @Override
                    public void onKeyBoardStateChange(int state) {
                    }
                };
                window.setOnKybdsChangeListener(mListener);
            }
            if (window != null) window.setKeyBoardOffset(value * -1);
        }
    }

    /**
     * Null until the first offset call that finds a window; after that it is kept, so the listener
     * is set only once per control.
     */
    private UMWindow.onKybdsChangeListener mListener;
    /**
     * Mirrors the focus state from the latest onFocusChanged and is read by focusable().
     */
    private boolean isfocusable;

    public boolean focusable() {
        return isfocusable;
    }

    /**
     * Created during field initialization with this view; receives the attribute, event and binder
     * calls this class does not handle itself.
     */
    public ThirdControl mControl = new ThirdControl(this);
    private Context mContext;

    /**
     * Each call adds the watcher once more, so calling init twice makes every change collect
     * twice. A null background removes any background, including the default one.
     */
    @Override
    public void init() {
        mControl.init();
        addTextChangedListener(textWatcher);
        setTextColor(defaultColor);
        setBackgroundDrawable(null);
    }

    @Override
    public void setup() {
        mControl.setup();
    }

    @Override
    public void setEvent(String eventName, OnEventListener l) {
        mControl.setEvent(eventName, l);
    }


    @Override
    public void setProperty(String name, String value) {

        // Names are matched ignoring case except min-height, which must be lower case; anything
        // not matched goes to mControl.
        if (name.equalsIgnoreCase("hideinput")) {
            // Only the exact string "true" hides the input; any other value does nothing.
            if (value.equals("true")) {
                hideSoftInputMethod(this, getContext());
            }

        } else if (name.equalsIgnoreCase("setcursor")) {
            // Moves the cursor to the end whatever the value: for text "abc" the selection becomes
            // 3.
            Editable etext = getText();
            Selection.setSelection(etext, etext.length());
        } else if (name.equals("min-height")) {
            int height = UMAttributeHelper.getSize(value);
            this.setMinHeight(height);
        } else if (name.equalsIgnoreCase("placeholder")) {
            this.setHint(value);
        } else if (name.equalsIgnoreCase("KeyBoardOffset")) {
            try {
                // isOffset is set before parsing, so a value that makes getSize throw still turns
                // the offset on, with mOffset 0.
                isOffset = true;
                mOffset = UMAttributeHelper.getSize(value);
            } catch (Exception ex) {
                mOffset = 0;
            }
        } else if (name.equalsIgnoreCase("attr")) {
            // A non-numeric value throws NumberFormatException to the caller; "1.2" stretches
            // glyphs horizontally by 1.2.
            float attr = Float.parseFloat(value);
            this.setTextScaleX(attr);
        } else if (name.equalsIgnoreCase("autofocus")) {
            // Only the value "autofocus" acts. The view is made focusable in both modes before
            // requestFocus, which does nothing on a view that cannot take focus.
            if ("autofocus".equals(value)) {
                setFocusable(true);
                setFocusableInTouchMode(true);
                requestFocus();
            }
        } else {
            mControl.setProperty(name, value);
        }
    }

    /**
     * False until a KeyBoardOffset property arrives; focus changes shift the window only when it
     * is true.
     */
    private boolean isOffset;
    protected int mOffset = 0;

    @Override
    public void setProperty(UMAttributeSet params) {
        // params first go to mControl. Then each of these keys present in its attributes is popped
        // and applied, in this order: padding, padding-left, padding-top, padding-right,
        // padding-bottom, autofocus. params are then passed a second time.
        mControl.setProperty(params);
        // Example: padding 10 with padding-left 4 gives left 4 and the other three sides 10,
        // because each side key keeps the other sides' current padding.
        if (mControl.getAttributes().containsKey("padding")) {
            String value = new String(mControl.getAttributes().pop("padding"));
            this.setPadding(UMAttributeHelper.getSize(value), UMAttributeHelper.getSize(value), UMAttributeHelper.getSize(value), UMAttributeHelper.getSize(value));
        }
        if (mControl.getAttributes().containsKey("padding-left")) {
            String value = new String(mControl.getAttributes().pop("padding-left"));
            this.setPadding(UMAttributeHelper.getSize(value), getPaddingTop(), getPaddingRight(), getPaddingBottom());
        }
        if (mControl.getAttributes().containsKey("padding-top")) {
            String value = new String(mControl.getAttributes().pop("padding-top"));
            this.setPadding(getPaddingLeft(), UMAttributeHelper.getSize(value), getPaddingRight(), getPaddingBottom());
        }
        if (mControl.getAttributes().containsKey("padding-right")) {
            String value = new String(mControl.getAttributes().pop("padding-right"));
            this.setPadding(getPaddingLeft(), getPaddingTop(), UMAttributeHelper.getSize(value), getPaddingBottom());
        }
        if (mControl.getAttributes().containsKey("padding-bottom")) {
            String value = new String(mControl.getAttributes().pop("padding-bottom"));
            this.setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), UMAttributeHelper.getSize(value));
        }
        if (mControl.getAttributes().containsKey("autofocus")) {
            String value = new String(mControl.getAttributes().pop("autofocus"));
            // Routed through the name/value setter, so only the value "autofocus" takes effect.
            setProperty("autofocus", value);
        }
        mControl.setProperty(params);
    }

    /**
     * 输入框监听方法
     */
    public TextWatcher textWatcher = new UMEditTextWatcher(this) {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            super.beforeTextChanged(s, start, count, after);
            // Typing "b" after "a" sets oldValue to "a", builds args with oldvalue a and newvalue
            // ab, then collects "ab" into the binder.
            oldValue = s.toString();
            Log.d("EditTextWatcher", "beforeTextChanged - " + s.toString());
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            super.onTextChanged(s, start, before, count);
            args = UMEventArgs.obtain((UMActivity) getContext());
            args.put("oldvalue", oldValue);
            newValue = s.toString();
            args.put("newvalue", newValue);
            Log.d("EditTextWatcher", "onTextChanged - " + args.toJSONObject().toString());

        }

        @Override
        public void afterTextChanged(Editable s) {
            super.afterTextChanged(s);
            collectData(s.toString());
        }
    };

    /**
     * Runs after every change, including changes made through setText, because afterTextChanged
     * calls it unconditionally.
     */
    private void collectData(String value) {
        IBinder binder = this.getBinder();
        if (binder != null && binder.isAutoCollect() == true) {
            //将输入内容收集到Binder中
            binder.dataCollect(value);
        }
    }

    public String oldValue = "";
    public String newValue = "";

    /**
     * 设置EditText是否只读，只读表示不可以获取焦点
     *
     * @param view
     * @param isReadOnly
     */
    public static void setEditTextReadOnly(TextView view, boolean isReadOnly) {
        // Works on any TextView: the color changes for all of them, while cursor and focus change
        // only for an EditText. Turning read-only off sets defaultColor, not the color the view
        // had before.
        if (isReadOnly) {
            view.setTextColor(view.getResources().getColor(android.R.color.darker_gray));
            if (view instanceof EditText) {
                view.setCursorVisible(false); // 隐藏光标
                view.setFocusable(false);
                view.setFocusableInTouchMode(false); // 设置不获取焦点
            }
        } else {
            view.setTextColor(defaultColor);
            if (view instanceof EditText) {
                view.setCursorVisible(true); // 显示光标
                view.setFocusable(true);
                view.setFocusableInTouchMode(true); // 设置获取焦点
            }
        }
    }

    /**
     * Replaces every existing input filter with this one length filter.
     */
    public void setMaxLength(int length) {
        this.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});

    }

    @Override
    public String getProperty(String name) {

        // value, content and text are aliases for the current text; empty text returns "".
        if (name.equalsIgnoreCase("value") || name.equalsIgnoreCase("content") || name.equalsIgnoreCase("text")) {
            if (!TextUtils.isEmpty(getText().toString())) {
                return getText().toString();
            } else {
                return "";
            }
        } else if (name.equalsIgnoreCase("padding-left")) {
            // Paddings are converted from pixels back to dp and returned as strings.
            return UMAttributeHelper.px2dp(getPaddingLeft()) + "";
        } else if (name.equalsIgnoreCase("padding-right")) {
            return UMAttributeHelper.px2dp(getPaddingRight()) + "";
        } else if (name.equalsIgnoreCase("padding-top")) {
            return UMAttributeHelper.px2dp(getPaddingTop()) + "";
        } else if (name.equalsIgnoreCase("padding-bottom")) {
            return UMAttributeHelper.px2dp(getPaddingBottom()) + "";
        } else if (name.equalsIgnoreCase("cursorPosition")) {
            return getSelectionStart() + "";
        } else {
            return mControl.getProperty(name);
        }
    }

    /**
     * Sizes are read as dp rather than the platform default sp, so setTextSize(14) means 14dp.
     */
    @Override
    public void setTextSize(float size) {
        super.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }

    private IBinder mBinder = null;

    /**
     * Both getters ask mControl for a binder of type UMTextBinder; isCreate is passed through
     * unchanged.
     */
    @Override
    public IBinder getBinder(boolean isCreate) {
        return mControl.getBinder(this, UMTextBinder.class, isCreate);
    }

    @Override
    public IBinder getBinder() {
        return mControl.getBinder(this, UMTextBinder.class);
    }

    @Override
    public void setBinder(IBinder binder) {
        mControl.setBinder(binder);
    }

    /**
     * Writes the current text into mControl as value first, so the returned string carries the
     * live text.
     */
    @Override
    public String getAllProperty() {
        mControl.setProperty("value", this.getText().toString());
        return mControl.toString();
    }

    /**
     * @Description: 获取光标当前位置,实现向光标处插入字符串
     */
    private int insetIndex;

    /**
     * An index of 0 means insert at the cursor, so text reaches position 0 only when the cursor is
     * there. Example: text "abcd" with the cursor at 2 and insertContent(0, "X") gives "abXcd",
     * while insertContent(3, "X") gives "abcXd".
     */
    public void insertContent(int mIndex, String insertContent) {
        if (mIndex == 0) {
            insetIndex = this.getSelectionStart();
        } else {
            insetIndex = mIndex;
        }
        Editable editable = this.getText();
        editable.insert(insetIndex, insertContent);
    }


    /**
     * 这里是通过反射的技术来进行我们的输入法软键盘的调用的
     *
     * @param ed
     * @param context
     * @Title: hideSoftInputMethod
     * @Description: 隐藏系统键盘
     */
    public void hideSoftInputMethod(EditText ed, Context context) {
        ((UMActivity) context).getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // The context is cast to UMActivity, and its window is told to keep the keyboard hidden.
        // Show-on-focus is then turned off by reflection: SDK 16 and up use
        // setShowSoftInputOnFocus, SDK 14 and 15 use setSoftInputShownOnFocus, and older versions
        // fall back to input type TYPE_NULL.
        int currentVersion = Build.VERSION.SDK_INT;
        String methodName = null;
        if (currentVersion >= 16) {
            // 4.1
            methodName = "setShowSoftInputOnFocus";
        } else if (currentVersion >= 14) {
            // 4.0
            methodName = "setSoftInputShownOnFocus";
        }

        if (methodName == null) {
            ed.setInputType(InputType.TYPE_NULL);
        } else {
            Class<EditText> cls = EditText.class;
            Method setShowSoftInputOnFocus;
            try {
                setShowSoftInputOnFocus = cls.getMethod(methodName,
                        boolean.class);
                setShowSoftInputOnFocus.setAccessible(true);
                setShowSoftInputOnFocus.invoke(ed, false);
            } catch (NoSuchMethodException e) {
                // A missing method also falls back to TYPE_NULL; other reflection failures are
                // only printed, leaving show-on-focus unchanged.
                ed.setInputType(InputType.TYPE_NULL);
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }

        }
    }
}
