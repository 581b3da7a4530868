/*
 * Draws an on/off switch as a rounded track with an XSwitchButton knob that the user drags or
 * taps, and exposes it through the UMControl property interface. The first onDraw records the view
 * size, sizes the knob and adds it as a child; touch handling moves the knob and, on release,
 * flips mSwitchStatus and calls On or Off. Those place the knob and fire "onchange" plus binder
 * data collection only when the state differs from oldValue, captured at ACTION_DOWN. Properties
 * not handled here go to a ThirdControl.
 */
package com.galnovex.uap.um.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.galnovex.uap.um.base.OnEventListener;
import com.galnovex.uap.um.base.UMAttributeHelper;
import com.galnovex.uap.um.base.UMAttributeSet;
import com.galnovex.uap.um.base.UMControl;
import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.binder.IBinder;
import com.galnovex.uap.um.binder.IBindingAble;
import com.galnovex.uap.um.binder.UMSwitchBinder;
import com.galnovex.uap.um.control.xswitch.XSwitchButton;
import com.galnovex.uap.um.core.UMActivity;
import com.galnovex.uap.um.log.Log;
import com.galnovex.uap.um.third.ThirdControl;

/**
 * 开关控件：拖动或点击滑块切换开/关状态
 */
public class UMSwitch extends RelativeLayout implements UMControl, IBindingAble {
    private String background_color;
    private String background_color_dis;

    public UMSwitch(Context context) {
        super(context);
        init(context);
    }

    public UMSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public UMSwitch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private final static int defaultColor=Color.parseColor("#0852a5");


    /**
     * Field initializers such as the paints, lineWidth and mControl run before the constructor
     * body, so they are ready here though declared below; the knob is created here but added as a
     * child only by the first onDraw.
     */
    private void init(Context context){
        setBackgroundColor(Color.TRANSPARENT);
        mBgPaint.setColor(defaultColor);
        mBgPaint.setAntiAlias(true);
        mBgOffPaint.setColor(Color.WHITE);
        mBgOffPaint.setAntiAlias(true);
        mButton = new XSwitchButton(context);

        mLinePaint.setARGB(0x19,0x00,0x00,0x00);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(lineWidth);
        mLinePaint.setAntiAlias(true);


        this.setLayoutParams(new RelativeLayout.LayoutParams(UMAttributeHelper.getSize("51"), UMAttributeHelper.getSize("32")));
    }

    private float lineWidth=1.5f;

    Paint mBgPaint = new Paint();
    Paint mBgOffPaint = new Paint();
    Paint mLinePaint = new Paint();

    @Override
    protected void onDraw(Canvas canvas) {
        // The track is a capsule: two circles of radius h/2 at the ends joined by a rectangle, so
        // the ends stay fully rounded at any width.
        int r = getHeight() / 2;
        int h = getHeight();
        int w = getWidth();
        // -100 means not yet measured, so this block runs on the first draw only. Example: h=64,
        // w=102 gives slideHeight 62, slideWidth (int)(62*1.236842105263158)=76, offset 31, and an
        // on knob at leftMargin 102-62-1=39.
        if (mHeight == -100) {
            mHeight = h;
            mWidth = w;
            slideHeight = mHeight - imageOffset * 2;
            slideWidth = (int) (slideHeight * 1.236842105263158);
            android.widget.RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
                    slideHeight, slideHeight);
            rl.topMargin = imageOffset;
            // Reading isOn() here places a state set before the first draw, when On or Off still
            // saw zero sizes.
            rl.leftMargin =  isOn() ? mWidth - slideHeight - imageOffset : imageOffset;
            mButton.setLayoutParams(rl);
            addView(mButton);
            offset = slideHeight / 2;
        }
        // Insetting the outline by half the stroke width keeps the whole 1.5-pixel stroke inside
        // the view instead of half of it being clipped.
        float rlw=lineWidth/2;
        if (mSwitchStatus) {
            canvas.drawCircle(r, r, r, mBgPaint);
            canvas.drawCircle(w - r, r, r, mBgPaint);
            canvas.drawRect(r, 0, w - r, h, mBgPaint);
        } else {
            canvas.drawCircle(r, r, r, mBgOffPaint);
            canvas.drawCircle(r, r,r-rlw,mLinePaint);
            canvas.drawCircle(w - r, r, r, mBgOffPaint);
            canvas.drawCircle(w - r, r,r-rlw,mLinePaint);
            canvas.drawRect(r, 0, w - r, h, mBgOffPaint);
            canvas.drawLine(r,0+rlw,w-r,0+rlw,mLinePaint);
            canvas.drawLine(r, h - rlw, w - r, h - rlw, mLinePaint);
        }
    }



    private XSwitchButton mButton = null;
    int mHeight = -100;
    int mWidth = 0;
    int slideHeight = 0;
    int slideWidth = 0;
    int imageOffset = 1;
    int offset = -100;
    private boolean isMove = true;
    private int i = 1;
    private boolean first = true;

    //手势事件
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
 		// Returning false leaves the gesture unconsumed, so a read-only switch ignores taps and
 		// drags.
 		if(mReadonly){
            return false;
 		}
        android.widget.RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) mButton
                .getLayoutParams();
        //touch x坐标
        int x = (int) ev.getX() - offset;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stored as "true" or "false"; On and Off compare it with the new state to tell
                // whether this gesture changed anything.
                oldValue=mSwitchStatus+"";//记录改变前的值
                break;
            case MotionEvent.ACTION_MOVE://手下滑动
                //x坐标不能越界
                if (x > mWidth - mHeight) {
                    x = mWidth - mHeight;
                }
                if (x < 0) {
                    x = 0;
                }
                if (!isMove) {
                    isMove = true;
                    rl = new RelativeLayout.LayoutParams(
                            slideWidth, slideHeight);
                    rl.topMargin = imageOffset;
                    mButton.setLayoutParams(rl);
                }

                // The threshold is mWidth/2 - mHeight/2, 19 in the example above; mSwitchStatus is
                // flipped only around invalidate() and restored at once, so the committed state
                // stays unchanged until the finger lifts.
                if (x > mWidth / 2 - mHeight / 2) {
                    if (!mSwitchStatus) {
                        mSwitchStatus = true;
                        invalidate();
                        mSwitchStatus = false;
                        Log.w("XSwitch", "on");
                    }
                } else {
                    if (mSwitchStatus) {
                        mSwitchStatus = false;
                        invalidate();
                        mSwitchStatus = true;
                        Log.w("XSwitch", "off");
                    }
                }

                // rl is the knob's own LayoutParams object, so editing leftMargin and requesting
                // layout moves the knob without new params.
                rl.leftMargin = x;
                mButton.requestLayout();


                break;
            case MotionEvent.ACTION_CANCEL://移动到边界外的手势或其他
                // Re-applies the current state, snapping the knob back; the drag left
                // mSwitchStatus as it was at ACTION_DOWN, so oldValue matches and no onchange
                // fires.
                if (mSwitchStatus) {
                    On();
                } else {
                    Off();
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP://手抬起
                // isMove stays true in the shown code, so every release flips
                // mSwitchStatus and snaps the knob, wherever it was dropped.
                if (isMove) {
                    //on<==>off
                    if(mSwitchStatus&&first)first=false;
                    // Flipping before On/Off makes their change check pass: off at ACTION_DOWN
                    // (oldValue "false"), release sets true, and On collects "true" and fires
                    // onchange with value "on".
                    if (!mSwitchStatus) {
                        mSwitchStatus = true;
                        On();
                    } else {
                        mSwitchStatus = false;
                        Off();
                    }
                } else {
                    isMove = false;
                    if (x > mWidth / 2 - mHeight / 2) {
                        On();
                    } else {
                        Off();
                    }
                }
                invalidate();
                break;
            default:
                break;
        }
        return true;
    }

    private String oldValue="";//保存全局变化前的值
    private boolean mSwitchStatus=false;

    public boolean ismSwitchStatus() {
        return mSwitchStatus;
    }

    public void setmSwitchStatus(boolean mSwitchStatus) {
        this.mSwitchStatus = mSwitchStatus;
    }

    //on状态
    public void On() {
        // Fires only when already on at entry and oldValue is "false"; setProperty calls On while
        // still off, so programmatic changes raise no onchange. args stays null outside a
        // UMActivity.
        if (mSwitchStatus) {
            UMEventArgs args = null;
            if (this.getContext() instanceof UMActivity){
                args = new UMEventArgs((UMActivity) this.getContext(),"value","on");
            }
            if(oldValue.equals("false")) {
                collectData(mSwitchStatus);
                mControl.onEvent("onchange", this, args);
            }
        }
        mSwitchStatus = true;
        android.widget.RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
                slideHeight, slideHeight);
        rl.topMargin = imageOffset;
        // The params are attached before leftMargin is set, but it is the same object, so
        // requestLayout applies it: w=102 and a 62 knob give 39.
        mButton.setLayoutParams(rl);
        rl.leftMargin = mWidth - rl.width - imageOffset;
        mButton.requestLayout();

    }

    //off状态
    public void Off() {
        // Mirror of On: fires only when already off at entry and oldValue is "true", then parks
        // the knob imageOffset from the left edge.
        if (!mSwitchStatus) {
            UMEventArgs args = null;
            if (this.getContext() instanceof UMActivity){
                args = new UMEventArgs((UMActivity) this.getContext(),"value","off");
            }
            if(oldValue.equals("true")) {
                collectData(mSwitchStatus);
                mControl.onEvent("onchange",this,args);
            }
        }
        mSwitchStatus = false;
        android.widget.RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
                slideHeight, slideHeight);
        rl.topMargin = imageOffset;
        mButton.setLayoutParams(rl);
        rl.leftMargin = 0 + imageOffset;
        mButton.requestLayout();

    }

    /**
     * 采集数据
     *
     */
    private void collectData(boolean value) {
        // Without a binder, or with auto-collect off, nothing is collected; otherwise the value
        // goes as "true" or "false".
        IBinder binder = this.getBinder();
        if (binder != null) {
            if(binder.isAutoCollect()){
                binder.dataCollect(value+"");
            }
        }
    }


    /**
     * 封装属性相关操作
     */
    protected ThirdControl mControl = new ThirdControl(this);
    private boolean mReadonly=false;//此属性用来判断是否可修改switch的状态

    @Override
    public void setProperty(String name, String value) {
        // Accepts on/true and off/false in any case and records "on" or "off" in mControl's
        // attributes; any other value changes nothing.
        if(name.equalsIgnoreCase("value")){
            if (value.equalsIgnoreCase("on") || value.equalsIgnoreCase("true")) {
                if (!isOn()) {
                    On();
                    invalidate();
                }
                mControl.getAttributes().add("value", "on");
            } else if (value.equalsIgnoreCase("off") || value.equalsIgnoreCase("false")) {
                if (isOn()) {
                    Off();
                    invalidate();
                }
                mControl.getAttributes().add("value", "off");
            }
        }else if(name.equalsIgnoreCase("background")){
            try{
                // A bad colour string makes Color.parseColor throw; the exception is swallowed and
                // the old fill stays. getProperty returns background_color, which only
                // setProperty(UMAttributeSet) assigns.
                mBgPaint.setColor(Color.parseColor(value));
                invalidate();
            }catch(Exception e){

            }
        }else if(name.equalsIgnoreCase("background-color-dis")){
            try{
                background_color_dis = value;
                invalidate();
            }catch(Exception e){

            }
        }else if(name.equalsIgnoreCase("disabled")){
            try{
                // Any value but "false", in any case, makes the switch read-only; disabled and
                // readonly share mReadonly, so the last one set wins.
                if(value.equalsIgnoreCase("false")){
                    mReadonly =false;
                }else{
                    mReadonly =true;
                }
            }catch(Exception e){

            }
        }else if(name.equalsIgnoreCase("readonly")){
            try{
                mReadonly = Boolean.parseBoolean(value);
            }catch(Exception e){

            }
        }else if(name.equalsIgnoreCase("left") || name.equalsIgnoreCase("top")){
            mControl.setProperty(name, value);
        }else if(name.equalsIgnoreCase("padding-right") || name.equalsIgnoreCase("padding-left")){
            // Padding requests are not forwarded; all padding is reset to zero instead.
            setPadding(0, 0, 0, 0);
        } else {
            mControl.setProperty(name, value);
        }
    }

    @Override
    public void setProperty(UMAttributeSet params) {
        // Size is forced to 32 by 51 through mControl, and the caller's width and height are
        // popped so they never reach the final forward.
        UMAttributeSet hw = new UMAttributeSet();
        hw.add("height", "32");
        hw.add("width", "51");
        mControl.setProperty(hw);
        params.pop("width");
        params.pop("height");
        if (params.containsKey("value") ) {
            setProperty("value", params.get("value"));
        }

        if(params.containsKey("background")){
            // background is popped and so never forwarded, while background-color-dis is only read
            // and stays in params; disabled below runs after readonly and decides mReadonly when
            // both are given.
            String tmp = new String(params.pop("background"));
            background_color = tmp;
            setProperty("background", tmp);
        }
        if(params.containsKey("background-color-dis")){
            String tmp = new String(params.get("background-color-dis"));
            background_color_dis = tmp;
            setProperty("background-color-dis", tmp);
        }
        if(params.containsKey("readonly")){
            setProperty("readonly", params.get("readonly"));
        }
        if(params.containsKey("disabled")){
            setProperty("disabled", params.get("disabled"));
        }
        if (params.containsKey("visible")) {
            // "false" hides but keeps the space (INVISIBLE), "gone" drops it from layout, and any
            // other value shows the view.
            if (params.get("visible").equalsIgnoreCase("false")) {
                this.setVisibility(View.INVISIBLE);
            } else if (params.get("visible").equalsIgnoreCase("gone")) {
                this.setVisibility(View.GONE);
            } else {
                this.setVisibility(View.VISIBLE);
            }
        }
        if (params.containsKey("display")) {
            String value = params.get("display");
            // Runs after visible, so display wins: "none" gives GONE, while "block" only undoes
            // GONE and leaves an INVISIBLE switch hidden.
            if (value.equals("none")) {
                this.setVisibility(View.GONE);
            } else if (value.equals("block")) {
                if (this.getVisibility() == View.GONE) {
                    this.setVisibility(View.VISIBLE);
                }
            }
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
        // disabled reports mReadonly, which readonly also sets; value reflects the live state, not
        // the stored attribute.
        if(name.equalsIgnoreCase("disabled")){
            return mReadonly ? "true" : "false";
        }else if(name.equalsIgnoreCase("value")){
            return isOn() ? "on" : "off";
        }else if(name.equalsIgnoreCase("background")){
            return background_color;
        }else if(name.equalsIgnoreCase("background-color-dis")){
            return background_color_dis;
        }
        return mControl.getProperty(name);
    }

    public boolean isOn() {
        return mSwitchStatus;
    }

    @Override
    public String getAllProperty() {
        return mControl.toString();
    }

    @Override
    public IBinder getBinder(boolean isCreate) {
        return mControl.getBinder(this, UMSwitchBinder.class, isCreate);
    }

    @Override
    public IBinder getBinder() {
        return mControl.getBinder(this, UMSwitchBinder.class);
    }

    @Override
    public void setBinder(IBinder binder) {
        mControl.setBinder(binder);
    }
}
