/*
 * A horizontal progress bar that draws its percentage as white text over the bar and takes its
 * settings as string name/value properties. setProperty(String, String) handles progress images,
 * colours, max, progress, text height, background and the disabled/visible/display flags itself,
 * and passes any other name to the ThirdControl helper. That helper also handles events, init,
 * setup, attribute reads and binders. Each setProgress call rebuilds the label text before the
 * platform update and then reapplies the colour drawables, so onDraw paints text that matches the
 * last progress set. getProperty reads the flags and progress back from fields kept beside the
 * platform state.
 */
package com.galnovex.uap.um.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;

import com.galnovex.uap.um.base.OnEventListener;
import com.galnovex.uap.um.base.UMAttributeHelper;
import com.galnovex.uap.um.base.UMAttributeSet;
import com.galnovex.uap.um.base.UMControl;
import com.galnovex.uap.um.binder.IBinder;
import com.galnovex.uap.um.binder.IBindingAble;
import com.galnovex.uap.um.binder.UMProgressBarBinder;
import com.galnovex.uap.um.third.ThirdControl;
import com.galnovex.uap.um.util.BitmapUtil;
import com.galnovex.uap.um.util.PropertyUtil;

/**
 * 进度条
 */
public class UMProgressBar extends ProgressBar implements UMControl, IBindingAble  {

    /**
     * Percentage label such as "45%", painted by onDraw; it is assigned only in setText, which
     * runs on each setProgress call.
     */
    private String text;

    /**
     * White text paint whose size starts from "12" in initText and is changed by the "height"
     * property.
     */
    private Paint mPaint;

    int valign;
    int halign;

    private boolean isDisabled;

    /**
     * Becomes true after display "none" and false after "block", but "block" only resets it when
     * the view was GONE.
     */
    private boolean isDisplay;

    /**
     * Holds true when the "visible" property hid the view, which getProperty reports as "false".
     */
    private boolean isVisible;

    /**
     * Whole-number part of the "height" property; the label text size is derived as 80% of it.
     */
    private int height;

    private Drawable mIndeterminateDrawable = null;
    private Drawable mProgressDrawable = null; // 正常与不确定模式通用进度条图
    private int mProgressColor = -1; //进度条颜色
    private int mProgressBgColor = Color.parseColor("#e8e8e8"); //进度条背景色
    /**
     * Image resource id stored by the "background-image" property; -1 until then.
     */
    private int mBg = -1; //进度条背景图
    /**
     * Copy of the last "progress" property value; getProperty returns this field, so setProgress
     * or setProgressPos calls do not change what it reports.
     */
    int progress = 0; //进度
    /**
     * Copy of the "max" property; onDraw divides by this field rather than by getMax().
     */
    int max = 100; //最大值

    public UMProgressBar(Context context) {
        super(context, null, android.R.attr.progressBarStyleHorizontal);
        // The platform flag is cleared by field name first, because setIndeterminate ignores
        // requests while that flag is set.
        PropertyUtil.setFieldValue(this, "mOnlyIndeterminate", Boolean.FALSE);
        ;                        //mOnlyIndeterminate表示进度条类型
        this.setIndeterminate(false);  //确定进度模式
        // The paint must exist before the first onDraw, which measures text with it.
        initText();
    }

    /**
     * 第 3 方组件控件对象
     */
    protected ThirdControl mControl = new ThirdControl(this);

    /**
     * 向组件设置事件响应
     */
    @Override
    public void setEvent(String eventName, OnEventListener l) {
        // Event listeners are stored by the helper, not by this view.
        mControl.setEvent(eventName, l);
    }

    /**
     * 组件的初始化动作
     */

    @Override
    public void init() {
        mControl.init();
    }

    /**
     * 组件的初始化动作
     */

    @Override
    public void setup() {
        mControl.setup();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect rect = new Rect();
        // Measures the label to get its width and vertical centre.
        this.mPaint.getTextBounds(this.text, 0, text.length(), rect);
        int x = 0;
        // Example: width 300, max 100, text 40 wide; progress 5 gives x = 15 so the text starts at
        // the fill edge, while progress 50 gives x = 150 - 40 = 110 so the text ends at it.
        if (progress <= 10) //进度不超过10时文本左对齐到进度位置
            x = getWidth() * progress / max;
        else  //进度大于10时文本右对齐到进度位置
            x = getWidth() * progress / max - rect.width();
        // Text bounds lie above the baseline, so centerY is negative; height 40 with centerY -6
        // gives a baseline of 26, which centres the text.
        int y = (getHeight() / 2) - rect.centerY();
        canvas.drawText(this.text, x, y, this.mPaint);
    }

    @Override
    public synchronized void setProgress(int progress) {
        // The label is rebuilt before the platform update, so the redraw it triggers shows the new
        // percentage.
        setText(progress);
        super.setProgress(progress);
        // Reapplied on every call. With no colour set (-1), this puts back the platform
        // progress_horizontal drawable, unless setProgressImg has given one.
        setProgressColor(mProgressColor, mProgressBgColor);
    }


    private void initText() {
        this.mPaint = new Paint();
        this.mPaint.setColor(Color.WHITE);
        this.mPaint.setTextSize(UMAttributeHelper.getSize("12"));
    }


    private void setText(int progress) {
        int max = this.getMax();
        // Example: progress 45 with max 200 gives 0.225, which is truncated to 22 and becomes
        // "22%"; the platform max is used here, not the field.
        float ratio = (float) progress / max;
        int percent = (int) (ratio * 100.f);
        text = String.valueOf(percent) + "%";
    }

    /**
     * 设置UMProgressBar的属性
     *
     * @param name  属性名称
     * @param value 属性值
     */
    @Override
    public void setProperty(String name, String value) {
        // These two image properties are only stored; setProgressImg is what installs images on
        // the bar.
        if (name.equals("progressimg")) {
            mProgressDrawable = this.getResources().getDrawable(
                    BitmapUtil.getImageResourceIDByImageFileName(getContext(), value));
            return;
        } else if (name.equals("indeterminateimg")) {
            mIndeterminateDrawable = this.getResources().getDrawable(
                    BitmapUtil.getImageResourceIDByImageFileName(getContext(), value));
            return;
        }
        else if (name.equalsIgnoreCase("progresscolor")) {
            // Color.parseColor throws on a malformed string, and the colour is applied at once
            // together with the current background colour.
            mProgressColor = Color.parseColor(value);
            setProgressColor(mProgressColor, mProgressBgColor);
            return;

        }
        else if (name.equals("max")) {
            // After max changes, progress is set again so the label follows; for example, progress
            // 50 with max going from 100 to 200 becomes "25%".
            max = Integer.valueOf(value);
            this.setMax(Integer.valueOf(value));
            this.setProgress(progress);
            return;
        } else if (name.equals("progress")) {
            progress = Integer.valueOf(value);
            this.setProgress(Integer.valueOf(value));
            return;
        } else if (name.equals("height")) {
            // "fill" and "wrap" leave both height and text size unchanged.
            if ("fill".equals(value) || "wrap".equals(value)) {
                //TODO:尚未实现
                return;
            } else {
                float b = Float.parseFloat(value);
                height = (int) b;
                // Example: value "20.7" gives height 20 and a text size computed from "16.0".
                mPaint.setTextSize(UMAttributeHelper.getSize(height * .8 + ""));
            }
            return;
        } else if (name.equals("secondaryprogress")) {
            // This value lasts only until the next setProgress, because setProgressColor sets
            // secondary progress equal to progress.
            this.setSecondaryProgress(Integer.valueOf(value));
            return;
        } else if (name.equals("background-image")) {
            String tmp = new String(value);
            mBg = BitmapUtil.getImageResourceIDByImageFileName(getContext(), tmp);
            return;
        } else if (name.equals("background")) {
            String tmp = new String(value);
            // The background colour is painted only when setProgressColor runs with a progress
            // colour set.
            mProgressBgColor = Color.parseColor(tmp);//背景色设置
            return;
        }
        // 记录当前组件是否禁用
        else if (name.equalsIgnoreCase("disabled")) {
            // Any value other than "false", ignoring case, disables the bar, including an empty
            // string.
            if (!"false".equalsIgnoreCase(value)) {
                this.setClickable(false);
                this.setEnabled(false);
                isDisabled = true;
            } else {
                this.setClickable(true);
                this.setEnabled(true);
                isDisabled = false;
            }
            return;
        } else if (name.equalsIgnoreCase("visible")) { // 记录当前控件是否可见
            // Any value other than "false" or "gone" makes the view visible.
            if ("false".equalsIgnoreCase(value)) {
                this.setVisibility(View.INVISIBLE);
                isVisible = true;
            } else if ("gone".equalsIgnoreCase(value)) {
                this.setVisibility(View.GONE);
                isVisible = true;
            } else {
                this.setVisibility(View.VISIBLE);
                isVisible = false;
            }
            return;
        } else if (name.equalsIgnoreCase("display")) {
            if (value.equalsIgnoreCase("none")) {
                this.setVisibility(View.GONE);
                isDisplay = true;
            } else if (value.equalsIgnoreCase("block")) {
                // "block" only brings back a GONE view, so an INVISIBLE view stays hidden; other
                // display values do nothing.
                if (this.getVisibility() == View.GONE) {
                    this.setVisibility(View.VISIBLE);
                    isDisplay = false;
                }
            }
            return;
        }
        // Unknown names go to the helper, and the minimum height of 20 is set only on this path.
        mControl.setProperty(name, value);
        this.setMinimumHeight(20);
    }

    /**
     * 设置UMProgressBar的属性
     *
     * @param params 包含当前组件属性的UMAttributeSet
     */
    @Override
    public void setProperty(UMAttributeSet params) {
        // Only these three keys are applied by this class; the whole set then goes to the helper.
        if (params.containsKey("disabled")) {
            this.setProperty("disabled", params.get("disabled"));
        }
        if (params.containsKey("display")) {
            this.setProperty("display", params.get("display"));
        }
        if (params.containsKey("visible")) {
            this.setProperty("visible", params.get("visible"));
        }
        setProgressColor(mProgressColor, mProgressBgColor);
        this.setMinimumHeight(20);
        mControl.setProperty(params);
    }

    /**
     * 设置正常的progress颜色
     *
     * @param aProgressColor   进度条颜色值
     * @param aProgressBgColor 进度条背景色值
     */
    public void setProgressColor(int aProgressColor, int aProgressBgColor) {
        // -1 means no colour was set; both colours are stored so that each later setProgress can
        // rebuild the same drawables.
        if (aProgressColor != -1) {
            mProgressColor = aProgressColor;
            mProgressBgColor = aProgressBgColor;
            // All eight radii are zero, giving square corners; the same array serves as outer and
            // inner radii with no inset.
            float[] roundedCorners = new float[]{0, 0, 0, 0, 0, 0, 0, 0};
            ShapeDrawable sDrawable = new ShapeDrawable(
                    new RoundRectShape(roundedCorners, null,
                            roundedCorners));
            sDrawable.getPaint().setColor(aProgressColor);
            // The clip shows the left part of the shape in proportion to the level the progress
            // bar sets from its progress.
            ClipDrawable pgDrawable = new ClipDrawable(sDrawable,
                    Gravity.LEFT, ClipDrawable.HORIZONTAL);
            this.setProgressDrawable(pgDrawable);

            // 进度条背景色
            ShapeDrawable sdBackground = new ShapeDrawable(
                    new RoundRectShape(roundedCorners, null,
                            roundedCorners));
            sdBackground.getPaint().setColor(aProgressBgColor);
            // The background colour fills the whole view behind the clipped fill.
            setBackgroundDrawable(sdBackground);
        } else if (!(this.getProgressDrawable() instanceof ClipDrawable)) {
            // A ClipDrawable here is the image from setProgressImg, which stays.
            this.setProgressDrawable(this.getResources().getDrawable(
                    android.R.drawable.progress_horizontal));
        }
        // Secondary progress is made equal to primary progress on every call.
        this.setSecondaryProgress(getProgress());
    }

    /**
     * 设置进度条图片、不确定模式图片和背景图
     *
     * @param progress     进度条图片
     * @param indereminate 不确定模式图片
     * @param aBg          背景图资源ID
     */
    public void setProgressImg(Drawable progress, Drawable indereminate, int aBg) {
        // With a null progress image the current drawable stays, and the background changes only
        // when both a progress image and an id above 0 are given.
        if (progress != null) {
            mProgressDrawable = progress;
            // It is wrapped in a ClipDrawable, the type setProgressColor checks to keep this image
            // when no colour is set.
            this.setProgressDrawable(new ClipDrawable(mProgressDrawable,
                    Gravity.LEFT, ClipDrawable.HORIZONTAL));
            if (aBg > 0) {
                mBg = aBg;
                this.setBackgroundResource(aBg);
            }
        }
        if (indereminate != null) {
            mIndeterminateDrawable = indereminate;
            this.setIndeterminateDrawable(indereminate);
        }
        this.setSecondaryProgress(getProgress());
    }


    /**
     * 设置进度条的进度条位置，pos小于max时设为pos，否则设为0。
     *
     * @param pos
     */
    public void setProgressPos(int pos) {
        // Example with max 100: pos 99 sets 99, while pos 100 or more sets 0; the progress field
        // is left unchanged.
        if (pos < this.getMax()) {
            this.setProgress(pos);
        } else {
            this.setProgress(0);
        }
    }


    /**
     * 获取UMProgressBar的相应属性值
     *
     * @param name 属性名称
     * @return 属性值
     */
    @Override
    public String getProperty(String name) {
        if (name.equalsIgnoreCase("disabled")) {
            // "max" is read from the platform bar, while "progress" is read from the field set by
            // the property.
            return isDisabled ? "true" : "false";
        } else if (name.equalsIgnoreCase("display")) {
            return isDisplay ? "none" : "block";
        } else if (name.equalsIgnoreCase("visible")) {
            return isVisible ? "false" : "true";
        } else if (name.equalsIgnoreCase("max")) {
            return this.getMax() + "";
        } else if (name.equalsIgnoreCase("progress")) {
            return this.progress + "";
        }
        return mControl.getProperty(name);

    }

    /**
     * UMProgressBar 组件获取当前组件所有属性值的接口
     *
     * @return 组件所有属性值
     */
    @Override
    public String getAllProperty() {
        return null;
    }

    /**
     * 获取属性绑定表达式
     * @param isCreate true时未空创建
     * @return 返回绑定表达式
     */
    @Override
    public IBinder getBinder(boolean isCreate) {
        // The helper is asked for a UMProgressBarBinder bound to this view.
        return mControl.getBinder(this, UMProgressBarBinder.class, isCreate);
    }

    /**
     * 获取属性绑定表达式
     * 
     * @return 返回绑定表达式
     */
    @Override
    public IBinder getBinder() {
        return mControl.getBinder(this, UMProgressBarBinder.class);
    }

    /**
     * 设置属性绑定表达式
     * @param binder 数据绑定binder
     */
    @Override
    public void setBinder(IBinder binder) {
        mControl.setBinder(binder);
    }

}
