/*
 * Maps string-named style attributes onto Android views and reads them back as strings.
 * setProperty dispatches on the attribute name. Layout keys rewrite LayoutParams, and visual keys
 * build or reuse an XDrawable background. Expression values, and "on" event names on third-party
 * controls, go to binders or listeners instead of being applied directly. A true result means the
 * key was consumed. The attribute-set overload applies layout-type, margins and padding first,
 * then offers each remaining key to the text-view helper and to this dispatcher, and returns
 * whatever neither handled. Sizes pass through getSize, which scales unitless numbers by the
 * screen size recorded once in setDefault and by the density from ApplicationContext.
 */
package com.galnovex.uap.um.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovex.uap.um.application.ApplicationContext;
import com.galnovex.uap.um.binder.BindInfo;
import com.galnovex.uap.um.binder.IBinder;
import com.galnovex.uap.um.binder.IBindingAble;
import com.galnovex.uap.um.binder.PropertyBinder;
import com.galnovex.uap.um.common.Common;
import com.galnovex.uap.um.control.UMTextArea;
import com.galnovex.uap.um.control.UMTextView;
import com.galnovex.uap.um.core.ActionProcessor;
import com.galnovex.uap.um.core.UMActivity;
import com.galnovex.uap.um.log.Log;
import com.galnovex.uap.um.third.ThirdControl;
import com.galnovex.uap.um.util.BitmapUtil;
import com.galnovex.uap.um.util.XDrawable;

import java.lang.reflect.Method;

/**
 * All members are static; the only mutable state is the screen width and height cached by
 * setDefault.
 */
public class UMAttributeHelper {
	/** 绑定关系属性 */
	public final static String BIND_FIELD = "bindfield";
	/** 编号属性 */
	private final static String ID = "id";
	/** 高度 */
	public final static String HEIGHT = "height";
	/** 宽度 */
	public final static String WIDTH = "width";
	/** 布局类型 */
	public final static String LAYOUT_TYPE = "layout-type";

	/** 控件文本 */
	public final static String TEXT = "text";
	/** 控件值 */
	public final static String VALUE = "value";

	/** 权重 */
	public final static String WEIGHT = "weight";
	/** 边距 */
	public final static String PADDING = "padding";
	/** 左边距 */
	public final static String PADDING_LEFT = "padding-left";
	/** 右边距 */
	public final static String PADDING_RIGHT = "padding-right";
	/** 上边距 */
	public final static String PADDING_TOP = "padding-top";
	/** 下边距 */
	public final static String PADDING_BOTTOM = "padding-bottom";
	/** 左边距 */
	public final static String MARGIN_LEFT = "margin-left";
	/** 右边距 */
	public final static String MARGIN_RIGHT = "margin-right";
	/** 上边距 */
	public final static String MARGIN_TOP = "margin-top";
	/** 下边距 */
	public final static String MARGIN_BOTTOM = "margin-bottom";
	/** 垂直对齐 */
	public final static String V_ALIGN = "valign";
	/** 水平对齐 */
	public final static String H_ALIGN = "halign";
	/** 对齐 */
	public final static String ALIGN = "align";
	/** 背景（颜色） */
	public final static String BACKGROUND = "background";
	/** 背景（图片） */
	public final static String BACKGROUND_IMAGE = "background-image";
	/** 字体 */
	public final static String FONT_FAMILY = "font-Family";
	/** 字体大小 */
	public final static String FONT_SIZE = "font-size";
	/** 字体颜色 */
	public final static String FONT_COLOR = "color";
	/** 左距离 */
	public final static String LEFT = "left";
	/** 上距离 */
	public final static String TOP = "top";
	/** 是否可见 */
	public final static String VISIBLE = "visible";
	/** 是否禁用 */
	public final static String DISABLED = "disabled";
	/** 是否可见 */
	public final static String DISPLAY = "display";
	/** 是否可见 */
	public final static String HIDDEN = "hidden";
	/** 控件禁用时显示图片 */
	public final static String DISABLED_IMG = "background-image-dis";
	/** 控件禁用时显示背景 */
	public final static String DISABLED_COLOR = "background-color-dis";
	/**  alpha透明度 */
	public final static String ALPHA = "opacity";
	/**
	 * 样式类
	 */
	public final static String CLASS = "class";

	/**
	 * 渐变色
	 */
	public final static String GRADIENT = "gradient";
	/**
	 * Accepted values are LEFT_RIGHT and TOP_BOTTOM; getGradientDrawable compares them
	 * case-sensitively, while setProperty ignores case.
	 */
	public final static String GRADIENT_ORIENTATION = "gradient-orientation";
	public final static String ANGLE = "angle";
	public final static String BORDER_RADIUS = "border-radius";
	/**TAG*/
	private static final String TAG = "UMAttributeHelper";
	/**默认颜色*/
	private static final int DEFAULT_GRADIENT_COLOR = 0x00000000;
	public final static String BORDER_TOP_WIDTH = "border-top-width";
	public final static String BORDER_TOP_COLOR = "border-top-color";
	
	public final static String BORDER_BOTTOM_WIDTH = "border-bottom-width";
	public final static String BORDER_BOTTOM_COLOR = "border-bottom-color";
	
	public final static String BORDER_LEFT_WIDTH = "border-left-width";
	public final static String BORDER_LEFT_COLOR = "border-left-color";
	
	public final static String BORDER_RIGHT_WIDTH = "border-right-width";
	public final static String BORDER_RIGHT_COLOR = "border-right-color";

	/**
	 * These two keys are private, unlike the per-side border keys, yet setProperty still
	 * recognises them by name.
	 */
	private final static String BORDER_COLOR = "border-color"; // 边框颜色
	private final static String BORDER_WIDTH = "border-width"; // 边框大小

	/** 最小高度*/
	public final static String MIN_HEIGHT = "min-height";

	/**
	 * 图片名对应的drawable资源id（没有为0）
	 */
	public static int loadImage(Context ctx, String imageName) {
		return BitmapUtil.getImageResourceIDByImageFileName(ctx, imageName);
	}

	/**
	 * 取单位换算值
	 * 
	 * @param value
	 * @return
	 */
	public static int getLayoutParameter(String value) {
		// Direction 0 means horizontal, so unitless numbers are scaled by the recorded screen
		// width.
		return getLayoutParameter(value, 0);
	}

	/**
	 * 
	 * @param value
	 * @param direction
	 * @return
	 */
	public static int getLayoutParameter(String value, int direction) {
		// Unlike getSize, which yields 0 for a missing value, an absent size here means
		// WRAP_CONTENT, so an empty width attribute sizes the view to its content.
		if (value == null || value.equalsIgnoreCase(""))
			return ViewGroup.LayoutParams.WRAP_CONTENT;
		if (value.equalsIgnoreCase("fill"))
			return ViewGroup.LayoutParams.MATCH_PARENT;
		if (value.equalsIgnoreCase("wrap"))
			return ViewGroup.LayoutParams.WRAP_CONTENT;
		// Anything other than fill or wrap, including "match", goes to getSize, which also maps
		// "match" to MATCH_PARENT.
		return getSize(value, direction);
	}

	/**
	 * 设置字段绑定
	 * 
	 * @param control
	 * @param bindfield
	 */
	public static IBinder setBindField(View control, String bindfield) {
		// Only bindable controls take a binding; for any other view null is returned and nothing
		// is registered.
		if (control instanceof IBindingAble) {
			IBindingAble ctlbinder = (IBindingAble) control;
			IBinder binder = ctlbinder.getBinder(true);
			// The binder receives the field name, is stored back on the control, and is then added
			// to the activity's binder group.
			binder.setBindInfo(new BindInfo(bindfield));
			ctlbinder.setBinder(binder);
			// The control's context must be a UMActivity; any other context makes this cast throw
			// ClassCastException.
			UMActivity ctx = (UMActivity) control.getContext();
			ctx.addBinderToGroup(binder);
			return binder;
		}
		return null;

	}
	
	
	
	
	/**
	 * 简单的事件监听
	 * 增加一个UMEventArgs	
	 */
	private static class SimpleEventListener implements OnEventListener{
		/**
		 * Arguments captured when the listener was registered; each event's own arguments are
		 * merged on top of them.
		 */
		private UMEventArgs _orginal = null;
		private String _method = "";
		public SimpleEventListener(String method, UMEventArgs args){
			_method = method;
			_orginal = args;
		}

		@Override
		public void onEvent(View v, UMEventArgs args) {
			// Without a method name the event is ignored.
			if(TextUtils.isEmpty(_method)) return;
			if(args != null){
				// A fresh argument set is built for each event. The registered arguments go in
				// first and the event's own arguments after, so on a duplicate key the event value
				// wins. Example: registered {row=1} and event {row=3, col=2} give {row=3, col=2}.
				UMEventArgs a = UMEventArgs.obtain(args.getUMActivity());
				if(_orginal != null){					
					for(String key: _orginal.keySet()){
						a.put(key, _orginal.get(key));
					}
				}
				for(String key : args.keySet()){
					a.put(key, args.get(key));
				}
				ActionProcessor.execView(v, _method, a);
			}else{
				// Without event arguments the registered set is passed unchanged, or null when
				// none was registered.
				if(_orginal != null){
					ActionProcessor.execView(v, _method, _orginal);
				}else{
					ActionProcessor.execView(v, _method, args);
				}
			}
		}
		
	}
	
	

	/**
	 * 设置属性,带事件处理
	 * @param control
	 * @param name
	 * @param value
	 * @param args 事件处理的参数
	 * @return
	 */
	public static boolean setProperty(View control, String name,
			String value, UMEventArgs args) {
		// For third-party controls, names starting with "on" are event hooks: the value names the
		// method to run, and these args become the listener's defaults. Every other name goes to
		// the three-argument overload.
		if(name.startsWith("on") && control instanceof UMThirdControl){
			((UMThirdControl)control).setEvent(name, new SimpleEventListener(value, args));
			ThirdControl.isEventAndProcessTheEvent(control, name, value, args);
			return true;
		}
		return setProperty(control, name, value);
	}
	
	/**
	 * 设置属性控件属性
	 * 
	 * @param control
	 *            控件
	 * @param name
	 *            名称
	 * @param value
	 *            值
	 * @return
	 */
	public static boolean setProperty(View control, String name, String value) {
		// A value holding an expression such as "#{...}" is not applied now: a PropertyBinder for
		// this name and value is registered with the activity and the call reports success. The
		// value must be non-null, because indexOf runs before the emptiness test.
		if (value.indexOf("#{") >= 0 && value.indexOf("}") > 0 && 
				control.getContext() instanceof UMActivity && !TextUtils.isEmpty(value)) {
			UMActivity ctx = (UMActivity) control.getContext();
			PropertyBinder binder = new PropertyBinder(ctx, control, name, value);
			ctx.addBinderToGroup(binder);
			return true;
		}
		
		// Event names on third-party controls register a listener with no default arguments.
		if(name.startsWith("on") && control instanceof UMThirdControl){
			((UMThirdControl)control).setEvent(name, new SimpleEventListener(value, null));
			ThirdControl.isEventAndProcessTheEvent(control, name, value);
			return true;
		}
		
		// Binding is handled only for IBindingAble controls. An empty value or a non-UMActivity
		// context skips setBindField but still counts as handled.
		if (name.equalsIgnoreCase(BIND_FIELD)) {
			// 设置绑定
			if (control instanceof IBindingAble) {
				if (control.getContext() instanceof UMActivity && !TextUtils.isEmpty(value))
					setBindField(control, value);
				return true;
			}
		}else if(name.equalsIgnoreCase(ALPHA)){
			// An empty value restores full opacity. An unparsable value is logged and the alpha
			// stays as it was; both cases count as handled.
			if(Common.isEmpty(value)){
				control.setAlpha(1);
			}else{
				try{
					control.setAlpha(Float.valueOf(value));
				}catch(Exception e){
					Log.w(TAG,"alpha value is invaild - " + value);
				}
			}
			return true;
		} else if (name.equalsIgnoreCase(WIDTH)) {
			// A view without LayoutParams first gets LinearLayout params sized wrap by wrap,
			// because getLayoutParams(null) falls back to "linear".
			LayoutParams lp = control.getLayoutParams();
			if (lp == null) {
				lp = getLayoutParams(null);
				control.setLayoutParams(lp);
			}
			lp.width = getLayoutParameter(value, 0);
			control.setLayoutParams(lp);
			return true;
		} else if (name.equalsIgnoreCase(HEIGHT)) {
			LayoutParams lp = control.getLayoutParams();
			if (lp == null) {
				lp = getLayoutParams(null);
				control.setLayoutParams(lp);
			}
			// Direction 1 scales unitless heights by the recorded screen height instead of the
			// width.
			lp.height = getLayoutParameter(value, 1);
			control.setLayoutParams(lp);
			return true;
		} else if (name.equalsIgnoreCase(LAYOUT_TYPE)) {
			// Rebuilding the params keeps only width and height; margins and weight set earlier
			// are not copied. This is why the attribute-set overload applies layout-type before
			// margins.
			LayoutParams lp = control.getLayoutParams();
			if (lp == null)
				lp = getLayoutParams(value);
			else {
				lp = getLayoutParams(value, lp.width, lp.height);
			}
			control.setLayoutParams(lp);
			return true;
		} else if (name.equalsIgnoreCase(WEIGHT)) {
			LayoutParams lp = control.getLayoutParams();
			if (lp == null) {
				// Weight needs LinearLayout params, so missing params are created and other kinds
				// are converted, keeping the margins when the old params had them.
				lp = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				control.setLayoutParams(lp);
			}
			if (!(lp instanceof LinearLayout.LayoutParams)) {
				if (lp instanceof ViewGroup.MarginLayoutParams)
					lp = new LinearLayout.LayoutParams(
							(ViewGroup.MarginLayoutParams) lp);
				else
					lp = new LinearLayout.LayoutParams(lp);
				control.setLayoutParams(lp);
			}
			((LinearLayout.LayoutParams) lp).weight = Float.parseFloat(value);
			return true;
		} else if (name.equalsIgnoreCase(VISIBLE)) {
			// A false value hides only a currently visible view, making it INVISIBLE, so a view
			// that is already GONE stays GONE.
			if (getBoolean(value)) {
				control.setVisibility(View.VISIBLE);
			} else if (control.getVisibility() == View.VISIBLE)
				control.setVisibility(View.INVISIBLE);
			return true;
		} else if (name.equalsIgnoreCase(DISPLAY)) {
			// Only "none" and "block" act, case-sensitively. "block" restores visibility only from
			// GONE and leaves INVISIBLE views untouched.
			if (value.equals("none"))
				control.setVisibility(View.GONE);
			else if (value.equals("block") && control.getVisibility() == View.GONE) {
				control.setVisibility(View.VISIBLE);
			}
			return true;
		} else if (name.equalsIgnoreCase(HIDDEN)) {
			// Mirrors display: "true" removes the view from layout, "false" brings back only a
			// GONE view, and other values change nothing but still return true.
			if (value.equals("true"))
				control.setVisibility(View.GONE);
			else if (value.equals("false") && control.getVisibility() == View.GONE) {
				control.setVisibility(View.VISIBLE);
			}
			return true;
		} else if (name.equalsIgnoreCase(FONT_SIZE)) {
			if (control instanceof UMTextView) {
				UMTextView tv = (UMTextView) control;
				// Bare numbers are treated as sp, so "14" becomes "14sp" and goes through
				// getPx2sp; the pixel result is then passed with the DIP unit. Example at density
				// 2 and scaled density 2: 14 gives 28.5, then 14.25 + 0.5, truncated to 14.
				if (!value.endsWith("sp"))
					value += "sp";
				tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, getSize(value));
				return true;
			} else if (control instanceof UMEditText) {
				UMEditText tv = (UMEditText) control;
				if (!value.endsWith("sp"))
					value += "sp";
				tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, getSize(value));
				return true;
			}
		} else if (name.equalsIgnoreCase(FONT_COLOR)) {
			// Any TextView takes the color. A malformed string is logged and ignored but still
			// reported as handled; non-text controls return false.
			if (control instanceof TextView) {
				TextView tv = (TextView) control;
				try {
					tv.setTextColor(Color.parseColor(value));
				} catch (Exception e) {
					Log.d("UMAttributeHelper", "color format error - " + value);
				}
				return true;
			}
			return false;
		} else if (name.equalsIgnoreCase(PADDING)) {
			// A single converted size is applied to all four sides.
			control.setPadding(getSize(value), getSize(value), getSize(value),
					getSize(value));
			return true;
		} else if (name.equalsIgnoreCase(PADDING_LEFT)) {
			// Only the named side changes; the other three are read back from the view, so they
			// keep their current pixel values.
			control.setPadding(getSize(value), control.getPaddingTop(),
					control.getPaddingRight(), control.getPaddingBottom());
			return true;
		} else if (name.equalsIgnoreCase(PADDING_RIGHT)) {
			control.setPadding(control.getPaddingLeft(),
					control.getPaddingTop(), getSize(value),
					control.getPaddingBottom());
			return true;
		} else if (name.equalsIgnoreCase(PADDING_TOP)) {
			control.setPadding(control.getPaddingLeft(), getSize(value),
					control.getPaddingRight(), control.getPaddingBottom());
			return true;
		} else if (name.equalsIgnoreCase(PADDING_BOTTOM)) {
			control.setPadding(control.getPaddingLeft(),
					control.getPaddingTop(), control.getPaddingRight(),
					getSize(value));
			return true;
		} else if (name.equalsIgnoreCase(MARGIN_TOP)) {
			// Margin keys edit the existing MarginLayoutParams in place, and only when the params
			// are of that kind; no new params are created.
			if ((control.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
				ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) control
						.getLayoutParams();
				lp.topMargin = getSize(value);
			}
		}
		if (name.equalsIgnoreCase(MARGIN_RIGHT)) {
			if ((control.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
				ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) control
						.getLayoutParams();
				lp.rightMargin = getSize(value);
			}
		}
		if (name.equalsIgnoreCase(MARGIN_BOTTOM)) {
			if ((control.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
				ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) control
						.getLayoutParams();
				lp.bottomMargin = getSize(value);
			}
		}
		if (name.equalsIgnoreCase(MARGIN_LEFT)) {
			if ((control.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
				ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) control
						.getLayoutParams();
				lp.leftMargin = getSize(value);
			}
		} else if (name.equalsIgnoreCase(V_ALIGN)) {
			// Gravity is one combined value, so changing valign rereads the control's stored
			// halign and joins the two; plain views are centred horizontally.
			if (control instanceof UMControl) {
				String halign = ((UMControl) control).getProperty(H_ALIGN);
				setGravity(control, getVAlign(value, control) | getHAlign(control, halign));
			} else {
				setGravity(control, getVAlign(value, control) | Gravity.CENTER_HORIZONTAL);
			}
			return true;
		} else if (name.equalsIgnoreCase(ALIGN)) {
			// align sets both axes at once from a "|"-separated list, replacing any earlier valign
			// or halign.
			setGravity(control, getAlign(value));
			return true;
		} else if (name.equalsIgnoreCase(H_ALIGN)) {
			// Same pairing as valign: the stored valign is reread so the vertical part is kept;
			// plain views are centred vertically.
			if (control instanceof UMControl) {
				String valign = ((UMControl) control).getProperty(V_ALIGN);
				setGravity(control, getVAlign(valign, control) | getHAlign(control, value));
			} else {
				setGravity(control, getHAlign(control, value) | Gravity.CENTER_VERTICAL);
			}
			return true;
		} else if (name.equalsIgnoreCase(LEFT)) {
			// left and top are stored as margins and a layout pass is requested. Without
			// MarginLayoutParams the key is not handled.
			LayoutParams lp = control.getLayoutParams();
			if (lp instanceof MarginLayoutParams) {
				((MarginLayoutParams) lp).leftMargin = getSize(value);
				control.requestLayout();
				return true;
			}

		} else if (name.equalsIgnoreCase(TOP)) {
			LayoutParams lp = control.getLayoutParams();
			if (lp instanceof MarginLayoutParams) {
				((MarginLayoutParams) lp).topMargin = getSize(value);
				control.requestLayout();
				return true;
			}
		} else if (name.equalsIgnoreCase(BACKGROUND)) {
			// A value starting with "#" is a color painted into the control's XDrawable; anything
			// else is treated as an image name. A malformed color leaves a plain white background.
			if (value.startsWith("#")) {
				try {
					// getXdDrawable reuses an XDrawable already on the control, so color, image,
					// radius and border settings accumulate on one drawable instead of replacing
					// each other.
					XDrawable xDrawable = getXdDrawable(control);
					xDrawable.setBackgroundColor(Color.parseColor(value));
					// setBackground exists only from API 16 (Jelly Bean); older devices use
					// setBackgroundDrawable.
					if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN){
						control.setBackground(xDrawable);
					}else{
						control.setBackgroundDrawable(xDrawable);
					}
					xDrawable.invalidateSelf();
				} catch (Exception e) {
					control.setBackgroundColor(Color.WHITE);
				}
				return true;
			} else {
				try {
					// When no bitmap can be loaded the background is cleared and false is
					// returned, so the key lands in the caller's set of unhandled keys.
					Bitmap backgroundBitmap = BitmapUtil.getBitmap(value,
							control.getContext());	
					if(backgroundBitmap==null){
						control.setBackgroundDrawable(null);
						return false;
					}
					XDrawable xDrawable = getXdDrawable(control);
					xDrawable.setBackgroundBitmap(backgroundBitmap);
					if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN){
						control.setBackground(xDrawable);
					}else{
						control.setBackgroundDrawable(xDrawable);
					}
					xDrawable.invalidateSelf();
					return true;
				} catch (Exception e) {
					return false;
				}
			}

		} else if (name.equalsIgnoreCase(BACKGROUND_IMAGE)) {
			// Loads the bitmap the same way as the image form of background. A missing bitmap
			// clears the background on either API path and returns false, and any exception also
			// yields false.
			try {
				Bitmap backgroundBitmap = BitmapUtil.getBitmap(value,
						control.getContext());	
				if(backgroundBitmap==null){
					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
						control.setBackground(null);
					}else{
						control.setBackgroundDrawable(null);
					}
					return false;
				}
				
				XDrawable xDrawable = getXdDrawable(control);
				xDrawable.setBackgroundBitmap(backgroundBitmap);
				if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN){
					control.setBackground(xDrawable);
				}else{
					control.setBackgroundDrawable(xDrawable);
				}
				xDrawable.invalidateSelf();
				return true;
			} catch (Exception e) {
				return false;
			}
		} else if (name.equalsIgnoreCase(DISABLED)) {
			// Only the exact string "false" enables the control; every other value, including
			// "FALSE" or an empty string, disables it. The control must be a UMControl or the cast
			// throws.
			if (value.equals("false")) {
				control.setEnabled(true);
				UMControl ctl = (UMControl) control;
				// On enabling, the normal look is reapplied from the control's stored properties,
				// but only if a disabled color or image had been set; otherwise the background is
				// left as it is.
				if (!TextUtils.isEmpty(ctl.getProperty(DISABLED_COLOR)))
					ctl.setProperty(BACKGROUND,
							ctl.getProperty(BACKGROUND));
				else if (!TextUtils.isEmpty(ctl.getProperty(DISABLED_IMG))) {
					// After a disabled image, background-image is preferred for the restore, with
					// the plain background as fallback.
					if (!TextUtils.isEmpty(ctl.getProperty(BACKGROUND_IMAGE)))
						ctl.setProperty(BACKGROUND_IMAGE,
								ctl.getProperty(BACKGROUND_IMAGE));
					else
						ctl.setProperty(BACKGROUND,
								ctl.getProperty(BACKGROUND));

				}
			} else {
				// On disabling, the disabled color takes precedence over the disabled image when
				// both are stored.
				control.setEnabled(false);
				UMControl ctl = (UMControl) control;
				if (!TextUtils.isEmpty(ctl.getProperty(DISABLED_COLOR))) {
					ctl.setProperty(DISABLED_COLOR,
							ctl.getProperty(DISABLED_COLOR));
				} else if (!TextUtils.isEmpty(ctl.getProperty(DISABLED_IMG)))
					ctl.setProperty(DISABLED_IMG,
							ctl.getProperty(DISABLED_IMG));
			}
			return true;
		} else if (name.equalsIgnoreCase(DISABLED_COLOR)
				&& !control.isEnabled()) {

			// Reached only while the control is disabled. On an enabled control this name matches
			// no other branch, and the method ends at its final return false.
			try {
				control.setEnabled(false);
				XDrawable xDrawable = getXdDrawable(control);
				xDrawable.setBackgroundColor(Color.parseColor(value));
				if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN ){
					control.setBackground(xDrawable);
				}else{
					control.setBackgroundDrawable(xDrawable);
				}
				xDrawable.invalidateSelf();
				return true;
			} catch (Exception e) {
				control.setBackgroundColor(Color.WHITE);
				return false;
			}
		} else if (name.equalsIgnoreCase(MIN_HEIGHT)) {
			// Minimum height in pixels from getSize; a unitless value is scaled by the screen
			// width, since this call uses direction 0.
			int height =getSize(value);
			control.setMinimumHeight(height);
			return true;
		}else if (name.equalsIgnoreCase(DISABLED_IMG)
				&& !control.isEnabled()) {
			try {
				// Same guard as the disabled color: applied only while disabled. A bitmap that
				// fails to load returns false without touching the background.
				control.setEnabled(false);
				Bitmap backgroundBitmap = BitmapUtil.getBitmap(value,
						control.getContext());	
				if(backgroundBitmap==null){
					return false;
				}
				
				XDrawable xDrawable = getXdDrawable(control);
				xDrawable.setBackgroundBitmap(backgroundBitmap);
				if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN){
					control.setBackground(xDrawable);
				}else{
					control.setBackgroundDrawable(xDrawable);
				}
				xDrawable.invalidateSelf();
				return true;
			} catch (Exception e) {
				return false;
			}
			
			
		}
		else if (name.equalsIgnoreCase(BORDER_RADIUS)) {
			// Sets the radius in pixels on the shared XDrawable, then reinstalls and redraws the
			// drawable so the change shows.
			XDrawable xDrawable = getXdDrawable(control);
			xDrawable.setRadius(getSize(value));
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
				control.setBackground(xDrawable);
			} else {
				control.setBackgroundDrawable(xDrawable);
			}
			xDrawable.invalidateSelf();
		}
		if (name.equalsIgnoreCase(BORDER_WIDTH)) {
			XDrawable xDrawable = getXdDrawable(control);
			xDrawable.setBroder_width(getSize(value));
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
				control.setBackground(xDrawable);
			} else {
				control.setBackgroundDrawable(xDrawable);
			}
			xDrawable.invalidateSelf();
		}
		if (name.equalsIgnoreCase(BORDER_COLOR)) {
			XDrawable xDrawable = getXdDrawable(control);
			// getColor turns a malformed color into transparent instead of throwing.
			xDrawable.setBroder_color(getColor(value));
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
				control.setBackground(xDrawable);
			} else {
				control.setBackgroundDrawable(xDrawable);
			}
			xDrawable.invalidateSelf();
		}
		
		// top
		if (name.equalsIgnoreCase(BORDER_TOP_WIDTH)) {
			// Each per-side key edits one edge of the shared XDrawable and returns true at once.
			XDrawable xDrawable = getXdDrawable(control);
			xDrawable.setTop_width(getSize(value));
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
				control.setBackground(xDrawable);
			} else {
				control.setBackgroundDrawable(xDrawable);
			}
			xDrawable.invalidateSelf();
			return true;
		}
		if (name.equalsIgnoreCase(BORDER_TOP_COLOR)) {
			XDrawable xDrawable = getXdDrawable(control);
			xDrawable.setTop_color(getColor(value));
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
				control.setBackground(xDrawable);
			} else {
				control.setBackgroundDrawable(xDrawable);
			}
			xDrawable.invalidateSelf();
			return true;
		}
		//bottom
		if (name.equalsIgnoreCase(BORDER_BOTTOM_WIDTH)) {
			XDrawable xDrawable = getXdDrawable(control);
			xDrawable.setBottom_width(getSize(value));
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
				control.setBackground(xDrawable);
			} else {
				control.setBackgroundDrawable(xDrawable);
			}
			xDrawable.invalidateSelf();
			return true;
		}
		if (name.equalsIgnoreCase(BORDER_BOTTOM_COLOR)) {
			XDrawable xDrawable = getXdDrawable(control);
			xDrawable.setBottom_color(getColor(value));
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
				control.setBackground(xDrawable);
			} else {
				control.setBackgroundDrawable(xDrawable);
			}
			xDrawable.invalidateSelf();
			return true;
		}
		//left
		if (name.equalsIgnoreCase(BORDER_LEFT_WIDTH)) {
			XDrawable xDrawable = getXdDrawable(control);
			xDrawable.setLeft_width(getSize(value));
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
				control.setBackground(xDrawable);
			} else {
				control.setBackgroundDrawable(xDrawable);
			}
			xDrawable.invalidateSelf();
			return true;
		}
		if (name.equalsIgnoreCase(BORDER_LEFT_COLOR)) {
			XDrawable xDrawable = getXdDrawable(control);
			xDrawable.setLeft_color(getColor(value));
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
				control.setBackground(xDrawable);
			} else {
				control.setBackgroundDrawable(xDrawable);
			}
			xDrawable.invalidateSelf();
			return true;
		}
		//right
		if (name.equalsIgnoreCase(BORDER_RIGHT_WIDTH)) {
			XDrawable xDrawable = getXdDrawable(control);
			xDrawable.setRight_width(getSize(value));
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
				control.setBackground(xDrawable);
			} else {
				control.setBackgroundDrawable(xDrawable);
			}
			xDrawable.invalidateSelf();
			return true;
		}
		if (name.equalsIgnoreCase(BORDER_RIGHT_COLOR)) {
			XDrawable xDrawable = getXdDrawable(control);
			xDrawable.setRight_color(getColor(value));
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
				control.setBackground(xDrawable);
			} else {
				control.setBackgroundDrawable(xDrawable);
			}
			xDrawable.invalidateSelf();
			return true;
		}
		
		if (name.equalsIgnoreCase(GRADIENT_ORIENTATION))
		{
			// The control must implement UMThirdControl or this cast throws. Any value other than
			// the two orientation names leaves the orientation unchanged.
			GradientDrawable bg = getGradientDrawable((UMThirdControl) control, true);
			if (value.equalsIgnoreCase("LEFT_RIGHT")) {

				bg.setOrientation(Orientation.LEFT_RIGHT);
			}
			if (value.equalsIgnoreCase("TOP_BOTTOM")) {
				bg.setOrientation(Orientation.TOP_BOTTOM);
			}
		}
		if (name.equalsIgnoreCase(GRADIENT)) {
			// Example: "#ff0000,#0000ff" gives two colors. A value of "," splits into an empty
			// array, so false is returned.
			String[] colorStr = value.split(",");
			if (colorStr.length == 0) {
				return false;
			}
				GradientDrawable bg = getGradientDrawable((UMThirdControl) control, true);
				int[] colors = new int[colorStr.length];
				for (int i = 0; i < colorStr.length; i++) {
						// Each color goes through getColor, so a bad entry becomes transparent
						// instead of aborting the gradient.
						colors[i] = getColor(colorStr[i]);
				}
				bg.setColors(colors);
				XDrawable xDrawable = getXdDrawable(control);
				// The gradient is attached to the shared XDrawable rather than set directly as the
				// view background.
				xDrawable.setGradientDrawable(bg);
				if(android.os.Build.VERSION.SDK_INT>= android.os.Build.VERSION_CODES.JELLY_BEAN){
					control.setBackground(xDrawable);
				}else{
					control.setBackgroundDrawable(xDrawable);
				}
				xDrawable.invalidateSelf();
		}

		return false;
	}

	/**
	 * 得到颜色
	 * 
	 * @param color
	 * @return
	 */
	public static int getColor(String color) {
		// Falls back to Color.TRANSPARENT whenever parsing fails, a null argument included.
		int c = Color.TRANSPARENT;
		try {
			c = Color.parseColor(color);
		} catch (Exception e) {
		}
		return c;
	}
	
	/**
	 * 返回控件的GradientDrawable
	 * @return
	 */
	private static GradientDrawable getGradientDrawable(UMThirdControl control,boolean isCreate){
		// Returns the current background if it is already a GradientDrawable; otherwise, when
		// isCreate is false, returns null.
		Drawable bg = ((View)control).getBackground();
		if(bg instanceof GradientDrawable == false){
			if(isCreate == false) return null;
			int[] colors = null;
			// A new gradient starts as a flat two-color fill of the stored background color, or
			// fully transparent when that color is missing or malformed.
			String color = control.getProperty(BACKGROUND);
			if(TextUtils.isEmpty(color)){
				colors = new int[]{DEFAULT_GRADIENT_COLOR,DEFAULT_GRADIENT_COLOR};
			}else{
				try {
					int c = Color.parseColor(color);
					colors = new int[]{c,c};
				} catch (Exception e) {
					colors = new int[]{DEFAULT_GRADIENT_COLOR,DEFAULT_GRADIENT_COLOR};
				}
			}
			String orient = control.getProperty(GRADIENT_ORIENTATION);
			// The orientation is LEFT_RIGHT only for that exact, case-sensitive string; anything
			// else gives TOP_BOTTOM.
			if(orient.equals("LEFT_RIGHT")){
				bg = new GradientDrawable(Orientation.LEFT_RIGHT,colors);
			}else{
				bg = new GradientDrawable(Orientation.TOP_BOTTOM,colors);
			}			
		}
		return (GradientDrawable)bg;
	}

	private static boolean getBoolean(String v) {
		// Case-insensitive and trimmed: "true", "t" and "1" count as true, so " T " is true while
		// "yes" is false. A null argument throws.
		String value = v.toLowerCase().trim();
		return (value.equals("true") || value.equals("t") || value.equals("1"));
	}

	/**
	 * 设置gravity的属性常见不能通过此方法添加 valign | halign
	 * 
	 * @param control
	 * @param value
	 */
	private static void setGravity(View control, int value) {
		Method m;
		try {
			// Gravity is set through reflection, so any view class with a public setGravity(int)
			// works; views without one only log the exception message.
			m = control.getClass().getMethod("setGravity", int.class);
			if (m != null) {
				m.invoke(control, value);
			}
		} catch (Exception e) {
			Log.i(e.getMessage());
		}
	}

	private static int getVAlign(String value, View control) {
		// With no value, text views other than UMTextArea default to vertical centring and every
		// other view to top; unknown words also centre vertically.
		if (TextUtils.isEmpty(value)) {
			if (control instanceof TextView && !(control instanceof UMTextArea))
				return Gravity.CENTER_VERTICAL;
			else
				return Gravity.TOP;
		} else if ("top".equalsIgnoreCase(value)) {
			return Gravity.TOP;
		} else if ("bottom".equalsIgnoreCase(value)) {
			return Gravity.BOTTOM;
		} else if ("center".equalsIgnoreCase(value)) {
			return Gravity.CENTER_VERTICAL;
		}
		return Gravity.CENTER_VERTICAL;
	}

	private static int getHAlign(View control, String value) {
		// An empty value means centred for text views and left for others; unrecognised values
		// centre.
		if (TextUtils.isEmpty(value)) {
			if (control instanceof TextView)
				return Gravity.CENTER_HORIZONTAL;
			else
				return Gravity.LEFT;
		}
		if ("left".equalsIgnoreCase(value)) {
			return Gravity.LEFT;
		} else if ("right".equalsIgnoreCase(value)) {
			return Gravity.RIGHT;
		} else if ("center".equalsIgnoreCase(value)) {
			return Gravity.CENTER_HORIZONTAL;
		}

		return Gravity.CENTER_HORIZONTAL;
	}

	private static int getAlign(String value) {
		if (value == null)
			return Gravity.CENTER;

		// Tokens are split on "|" and OR-ed together, with the first token replacing the initial
		// CENTER. Example: "top|left" gives TOP|LEFT, while an unknown token such as "middle"
		// contributes CENTER.
		String[] align = value.split("\\|");
		int r = Gravity.CENTER;
		for (int i = 0; i < align.length; i++) {
			int x = Gravity.CENTER;
			if (align[i].equalsIgnoreCase("TOP")) {
				x = Gravity.TOP;
			} else if (align[i].equalsIgnoreCase("BOTTOM")) {
				x = Gravity.BOTTOM;

			} else if (align[i].equalsIgnoreCase("LEFT")) {
				x = Gravity.LEFT;

			} else if (align[i].equalsIgnoreCase("RIGHT")) {
				x = Gravity.RIGHT;

			}
			if (i == 0)
				r = x;
			else
				r |= x;

		}
		return r;
	}

	private static ViewGroup.LayoutParams getLayoutParams(String value) {
		// New params are wrap by wrap; the value only picks the params class.
		return getLayoutParams(value, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * 设置属性
	 * 
	 * @param control
	 *            控件
	 * @param params
	 *            属性列表
	 * @return 未处理的参数
	 */
	public static UMAttributeSet setProperty(View control, UMAttributeSet params) {

		// layout-type goes first because it replaces the LayoutParams object, so margins, width
		// and height set afterwards land on the final params. It is popped so the loop below does
		// not apply it again.
		if (params.containsKey(LAYOUT_TYPE))
			setProperty(control, LAYOUT_TYPE, params.pop(LAYOUT_TYPE));

		// setMargin and setPadding pop the keys they use, so the loop sees only what is left;
		// per-side padding keys can remain, as described in setPadding.
		setMargin(control, params);
		setPadding(control, params);
		UMAttributeSet result = new UMAttributeSet();
		boolean isTextView = (control instanceof TextView);
		boolean executed = false;
		for (String key : params.keySet()) {
			String value = params.get(key);
			if (isTextView) {
				// Text views try UMTextViewHelper first; keys it handles skip the generic
				// dispatcher.
				executed = UMTextViewHelper
						.setProperty((TextView) control, key, value);
				if (executed)
					continue;
			}
			executed = setProperty(control, key, value);
			// Keys that neither handler consumed are collected into the returned set.
			if (!executed)
				result.put(key, value);
		}
		return result;
	}

	private static void setGravity(View control, UMAttributeSet params) {
		// align takes precedence: when it is present, valign and halign are not applied.
		if (params.containsKey(ALIGN)) {
			setGravity(control, getAlign(params.get(ALIGN)));//没有个规定的优先处理
			String halign = (params.get(H_ALIGN));
			String valign = (params.get(V_ALIGN));
			return;
		}
		String valign = params.get(V_ALIGN, null);
		String halign = params.get(H_ALIGN, null);
		// With only one axis given, gravity is set to that axis alone, which clears the other
		// axis.
		if (valign != null && halign != null) {
			setGravity(control, getVAlign(valign, control)
					| getHAlign(control, halign));
		} else if (valign != null) {
			setGravity(control, getVAlign(valign, control));
		} else if (halign != null) {
			setGravity(control, getHAlign(control, halign));
		}
		// A text view aligned right is switched to multi-line.
		if (control instanceof TextView && halign != null
				&& halign.equalsIgnoreCase("right")) {
			((TextView) control).setSingleLine(false);
		}

	}

	private static void setPadding(View control, UMAttributeSet params) {
		// The view's current padding, in pixels, is the starting value for each side.
		String top = "" + control.getPaddingTop();
		String bottom = "" + control.getPaddingBottom();
		String left = "" + control.getPaddingLeft();
		String right = "" + control.getPaddingRight();
		int t = 0, b = 0, l = 0, r = 0;
		String padding = params.pop(PADDING, "");
		// A uniform padding is converted once and copied to all four sides. Example at density 2:
		// "4dp" gives 8 on every side.
		if (!padding.equalsIgnoreCase("")) {
			padding = getSize(padding) + "";
			top = padding;
			bottom = padding;
			left = padding;
			right = padding;
		}
		// A side-specific key is read and popped only where that side is currently 0. Example:
		// with an existing top padding of 10, padding-top stays in params and the per-key loop in
		// setProperty applies it later; with top 0 and padding-top "5dp" at density 2, t becomes
		// 10.
		if (top.equals("0")) {
			top = params.pop(PADDING_TOP, "0");
			t = getSize(top);
		} else
			t = Integer.parseInt(top);
		if (bottom.equals("0")) {
			bottom = params.pop(PADDING_BOTTOM, "0");
			b = getSize(bottom);
		} else
			b = Integer.parseInt(bottom);
		if (left.equals("0")) {
			left = params.pop(PADDING_LEFT, "0");
			l = getSize(left);
		} else
			l = Integer.parseInt(left);
		if (right.equals("0")) {
			right = params.pop(PADDING_RIGHT, "0");
			r = getSize(right);
		} else
			r = Integer.parseInt(right);
		if (!Common.isEmpty(top) || !Common.isEmpty(left)
				|| !Common.isEmpty(right) || !Common.isEmpty(bottom))
			control.setPadding(l, t, r, b);

	}

	private static void setMargin(View control, UMAttributeSet params) {

		String top = "";
		String bottom = "";
		String left = "";
		String right = "";
		// A view with no params gets plain MarginLayoutParams, wrap by wrap, so the margins have
		// somewhere to go.
		LayoutParams slp = control.getLayoutParams();
		if (slp == null) {
			slp = new ViewGroup.MarginLayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			control.setLayoutParams(slp);
		}
		boolean isMargin = (slp instanceof ViewGroup.MarginLayoutParams);
		boolean isAbstr = (slp instanceof ViewGroup.LayoutParams);
		// Params of another kind are wrapped in MarginLayoutParams, which copies width and height
		// but not subclass data such as list params.
		if (!isMargin) {
			if (isAbstr) {
				control.setLayoutParams(new ViewGroup.MarginLayoutParams(slp));
			} else
				return;
		}
		// Each margin key is popped; an absent key defaults to empty and leaves that margin
		// unchanged.
		top = params.pop(MARGIN_TOP, top);
		bottom = params.pop(MARGIN_BOTTOM, bottom);
		left = params.pop(MARGIN_LEFT, left);
		right = params.pop(MARGIN_RIGHT, right);

		// Read again from the view because the params may just have been replaced above.
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) control
				.getLayoutParams();
		if (!Common.isEmpty(top))
			lp.topMargin = getSize(top);
		if (!Common.isEmpty(bottom))
			lp.bottomMargin = getSize(bottom);
		if (!Common.isEmpty(left))
			lp.leftMargin = getSize(left);
		if (!Common.isEmpty(right))
			lp.rightMargin = getSize(right);
		// Reinstalling the params, which triggers a new layout, happens only when at least one
		// margin value was supplied.
		if (!Common.isEmpty(top) || !Common.isEmpty(left)
				|| !Common.isEmpty(right) || !Common.isEmpty(bottom))
			control.setLayoutParams(lp);

	}

	private static ViewGroup.LayoutParams getLayoutParams(String value,
			int width, int height) {
		// Null or empty means linear. vbox and hbox also map to LinearLayout params, list maps to
		// AbsListView, relative to RelativeLayout, and anything else to plain ViewGroup params.
		if (Common.isEmpty(value))
			value = "linear";
		if (value.equalsIgnoreCase("linear")
				|| value.equalsIgnoreCase("vbox")
				|| value.equalsIgnoreCase("hbox"))
			return new LinearLayout.LayoutParams(width, height);
		if (value.equalsIgnoreCase("list")) {
			return new AbsListView.LayoutParams(width, height);

		}

		else if (value.equalsIgnoreCase("relative")) {
			return new RelativeLayout.LayoutParams(width, height);
		} else
			return new ViewGroup.LayoutParams(width, height);

	}

	/**
	 * 取单位换算值
	 * 
	 * @param value
	 * @return
	 */
	public static int getSize(String value) {
		// Direction 0: unitless numbers are scaled by the screen width.
		return getSize(value, 0);
	}

	/**
	 * 
	 * @param value
	 * @param direction
	 * @return
	 */
	public static int getSize(String value, int direction) {
		// An empty value gives 0 here, whereas getLayoutParameter gives WRAP_CONTENT. fill and
		// match give MATCH_PARENT (-1) and wrap gives WRAP_CONTENT (-2), so padding and margin
		// callers receive those negative constants as sizes.
		if (value == null || value.equalsIgnoreCase(""))
			return 0;
		if (value.equalsIgnoreCase("fill"))
			return ViewGroup.LayoutParams.MATCH_PARENT;
		if (value.equalsIgnoreCase("wrap"))
			return ViewGroup.LayoutParams.WRAP_CONTENT;
		if (value.equalsIgnoreCase("match"))
			return ViewGroup.LayoutParams.MATCH_PARENT;
		float r = 0;
		try {
			// xdp is tested before dp because "16xdp" also ends with "dp". Example with a screen
			// width of 1080: 16 / 320 * 1080 + 0.5 = 54.5, cast to 54.
			if (value.endsWith("xdp")) {
				r = Float.parseFloat(value.replace("xdp", ""));
				r = getPx2xdp(r);
			} else if (value.endsWith("dp")) {
				// Example at density 2: "10dp" gives 20.5, truncated to 20. px values are used as
				// given.
				r = Float.parseFloat(value.replace("dp", ""));
				r = getPx2dp(r);
			} else if (value.endsWith("px")) {
				r = Float.parseFloat(value.replace("px", ""));
			} else if (value.endsWith("sp")) {
				r = Float.parseFloat(value.replace("sp", ""));
				r = getPx2sp(r);
			}

			else {
				// Unitless numbers are relative to a design 320 wide and 460 high. Before
				// setDefault runs, the number is used directly and then scaled by density. Example
				// after setDefault on a 720x1280 screen at density 2: "160" horizontally gives
				// 360, then 720.5, so 720; "46" vertically gives 128, then 256.
				if (width < 0)
					r = Float.parseFloat(value);
				else if (direction == 1) // 纵向
					r = ((Float.parseFloat(value)) * (height)) / 460;
				else
					r = ((Float.parseFloat(value)) * (width)) / 320;
				r = getPx2dp(r);
			}
		} catch (Exception e) {
			// Any parse failure becomes java.lang.Error rather than an Exception, so catch
			// (Exception) handlers around callers do not intercept it.
			throw new Error("无效的尺寸数字 - " + value);
		}

		// This cast truncates; the + 0.5f inside the converters supplies the rounding.
		return (int) r;
	}

	/**
	 * Screen size in pixels recorded by setDefault; -1 means not yet recorded, in which case
	 * getSize treats unitless numbers as dp.
	 */
	private static float width = -1;
	private static float height = -1;

	public static void setDefault(Activity at) {
		// Only the first call records the size; later calls, including those after a rotation, do
		// not update it.
		if (width < 0) {
			width = at.getWindowManager().getDefaultDisplay().getWidth();
			height = at.getWindowManager().getDefaultDisplay().getHeight();
		}

	}

	@SuppressLint("NewApi")
	public static Point getWindows(Context ctx) {
		// Returns the current display size in pixels as a Point, read fresh on every call, unlike
		// the cached width and height.
		WindowManager wm = (WindowManager) ctx
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		return size;

	}

	/**
	 * 获取属性值
	 * 
	 * @param control
	 * @param name
	 * @return
	 */
	public static String getProperty(View control, String name) {
		// Reads undo the setter conversions where they can: sizes come back divided by density and
		// truncated.
		if (name.equalsIgnoreCase(ID)) {
			return UMActivity.getViewId(control);
		}

		if ((name.equalsIgnoreCase(VALUE) || name.equalsIgnoreCase(TEXT))
				&& control instanceof TextView) {
			TextView tv = (TextView) control;
			return tv.getText().toString();
		}

		if (name.equalsIgnoreCase(FONT_SIZE) && control instanceof TextView) {
			TextView tv = (TextView) control;
			int width = (int) tv.getTextSize();
			// The pixel text size is divided by density, not scaled density, so a size set in sp
			// can read back as a different number when the two differ.
			return String.valueOf(px2dp(width));
		}

		if (name.equalsIgnoreCase(FONT_FAMILY) && control instanceof TextView) {
			TextView tv = (TextView) control;
			// Only the three built-in families are named; any other typeface falls through and
			// ends as "".
			if (Typeface.SERIF.equals(tv.getTypeface()))
				return "serif";
			if (Typeface.SANS_SERIF.equals(tv.getTypeface()))
				return "sans";
			if (Typeface.MONOSPACE.equals(tv.getTypeface()))
				return "monospace";
		}
		if (name.equalsIgnoreCase(DISABLED)) {
			if (control.isEnabled())
				return "false";
			else
				return "true";
		}
		if (name.equalsIgnoreCase(FONT_COLOR) && control instanceof TextView) {
			TextView tv = (TextView) control;
			// A negative int means the top bit of the alpha byte is set, and the first two hex
			// digits, the alpha, are dropped. Example: opaque red 0xFFFF0000 reads "#ff0000".
			// Colors with a lower alpha keep every digit, without zero padding.
			if (tv.getCurrentTextColor() < 0)
				return "#" + Integer.toHexString(tv.getCurrentTextColor()).substring(2);
			else{
				return "#" + Integer.toHexString(tv.getCurrentTextColor());
			}

		}
		if (name.equalsIgnoreCase(VISIBLE)) {
			// Returns "true", "false" for INVISIBLE, or "gone"; "gone" is not a value the visible
			// setter treats as true.
			if (control.getVisibility() == View.VISIBLE)
				return true + "";
			else if (control.getVisibility() == View.GONE)
				return "gone";
			else if (control.getVisibility() == View.INVISIBLE)
				return false + "";
		}
		if (name.equalsIgnoreCase(BACKGROUND)) {
			Drawable bg = control.getBackground();
			// Only a ColorDrawable produces a color string; XDrawable and other backgrounds return
			// their toString.
			if (bg instanceof ColorDrawable) {
				ColorDrawable color = (ColorDrawable) bg;
				if (color.getColor() < 0)
					return "#" + Integer.toHexString(color.getColor()).substring(2);
				else{
					return "#" + Integer.toHexString(color.getColor());
				}

			} else if (bg instanceof BitmapDrawable) {
				return "Bitmap";
			} else if (bg == null) {
				return "";
			} else
				return bg.toString();

		}
		if (name.equalsIgnoreCase(DISPLAY)) {
			// INVISIBLE views match neither case and end as "".
			if (control.getVisibility() == View.GONE)
				return "none";
			else if (control.getVisibility() == View.VISIBLE)
				return "block";
		}

		if (name.equalsIgnoreCase(LEFT)) {
			return "" + px2dp(getLeft(control));

		} else if (name.equalsIgnoreCase(TOP)) {
			return "" + px2dp(getTop(control));

		} else if (name.equalsIgnoreCase(MARGIN_TOP)) {
			// Assumes MarginLayoutParams; other or missing params throw here.
			MarginLayoutParams lp = (MarginLayoutParams) control
					.getLayoutParams();
			return "" + px2dp(lp.topMargin);

		} else if (name.equalsIgnoreCase(MARGIN_BOTTOM)) {
			MarginLayoutParams lp = (MarginLayoutParams) control
					.getLayoutParams();
			return "" + px2dp(lp.bottomMargin);

		} else if (name.equalsIgnoreCase(MARGIN_LEFT)) {
			MarginLayoutParams lp = (MarginLayoutParams) control
					.getLayoutParams();
			return "" + px2dp(lp.leftMargin);

		} else if (name.equalsIgnoreCase(MARGIN_RIGHT)) {
			MarginLayoutParams lp = (MarginLayoutParams) control
					.getLayoutParams();
			return "" + px2dp(lp.rightMargin);

		}

		else if (name.equalsIgnoreCase(PADDING_LEFT)) {
			return "" + px2dp(control.getPaddingLeft());

		} else if (name.equalsIgnoreCase(PADDING_RIGHT)) {
			return "" + px2dp(control.getPaddingRight());

		} else if (name.equalsIgnoreCase(PADDING_TOP)) {
			return "" + px2dp(control.getPaddingTop());

		} else if (name.equalsIgnoreCase(PADDING_BOTTOM)) {
			return "" + px2dp(control.getPaddingBottom());

		} else if (name.equalsIgnoreCase(HEIGHT)) {
			LayoutParams lp = control.getLayoutParams();
			if (lp == null)
				return null;
			// Negative values are the MATCH_PARENT and WRAP_CONTENT constants and are returned
			// raw, such as "-1"; a view without params gives null.
			if (lp.height < 0)
				return lp.height + "";
			else {
				return String.valueOf(px2dp(lp.height));
			}
		} 
		if (name.equalsIgnoreCase(WIDTH)) {
			LayoutParams lp = control.getLayoutParams();
			if (lp == null)
				return null;
			if (lp.width < 0)
				return lp.width + "";
			else {
				return String.valueOf(px2dp(lp.width));
			}
		}
		if(name.equalsIgnoreCase(ALPHA)){
			float v = control.getAlpha();
			return "" + v;
		}
		if(name.equalsIgnoreCase(CLASS)){
			return "";
		}

		return "";
	}

	private static int getTop(View control) {
		LayoutParams layout = control.getLayoutParams();
		if (layout instanceof MarginLayoutParams)
			return ((MarginLayoutParams) layout).topMargin;
		return 0;
	}

	public static int px2dp(int value) {
		// A non-positive density leaves the value unchanged. Example: 45 px at density 2 gives 22.
		float density = ApplicationContext.getDensity();
		if (density <= 0)
			return value;
		return (int) (value / density);
	}
	private static int getLeft(View control) {
		LayoutParams layout = control.getLayoutParams();
		if (layout instanceof MarginLayoutParams)
			return ((MarginLayoutParams) layout).leftMargin;
		return 0;
	}

	public static int getPx2dpInt(int value) {
		// The + 0.5 in getPx2dp followed by this cast rounds to the nearest integer.
		return (int) getPx2dp(value);

	}

	public static float getPx2dp(float value) {
		if (ApplicationContext.getDensity() <= 0)
			return value;
		// Multiplies by density, turning a dp count into pixels, and adds 0.5 so a later int cast
		// rounds. Example: 10 at density 1.5 gives 15.5, cast to 15.
		return value * ApplicationContext.getDensity() + 0.5f;
	}

	private static float getPx2sp(float value) {
		if (ApplicationContext.getScaledDensity() <= 0)
			return value;
		// Passes the value through getPx2dp first, then divides by scaled density and adds another
		// 0.5.
		return getPx2dp(value) / ApplicationContext.getScaledDensity() + 0.5f;
	}
	private static float getPx2xdp(float value) {
		if (ApplicationContext.getDensity() <= 0)
			return value;
		// Treats the value as a share of a design 320 units wide, scaled to the current screen
		// width; density is checked only as a guard here.
		return value / 320 * ApplicationContext.getScreenWidth() + 0.5f;
	}

	public static String getBoolean(boolean value) {
		return value ? "true" : "false";
	}
	
	/**
	 * 取控件现有的XDrawable背景，没有则新建
	 *
	 *@param control
	 *@return
	 */
	private static XDrawable getXdDrawable(View control){
		XDrawable xDrawable = null;
		// Reusing the drawable keeps earlier background, radius and border settings. A new
		// XDrawable starts empty and replaces any non-XDrawable background once it is installed.
		if(control.getBackground() instanceof XDrawable){
			xDrawable = (XDrawable)control.getBackground();
		}else{
			xDrawable = new XDrawable();
		}
		return xDrawable;
	}

	/**
	 * 相对布局
	 * 
	 * @param lp
	 * @return
	 * @see
	 */
	public static RelativeLayout.LayoutParams convertToRelativeLayoutParamsAndSetToFill(
			LayoutParams lp) {
		// Existing relative params are changed in place and returned as the same object; any other
		// params are copied into new RelativeLayout params.
		if (lp instanceof RelativeLayout.LayoutParams) {
			lp.width = LayoutParams.MATCH_PARENT;
			lp.height = LayoutParams.MATCH_PARENT;
			return (RelativeLayout.LayoutParams) lp;
		}
		RelativeLayout.LayoutParams rs = new RelativeLayout.LayoutParams(lp);
		rs.width = LayoutParams.MATCH_PARENT;
		rs.height = LayoutParams.MATCH_PARENT;
		// Margins are copied explicitly because the constructor used above takes plain
		// LayoutParams, which carry only width and height.
		if (lp instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
			rs.leftMargin = mlp.leftMargin;
			rs.rightMargin = mlp.rightMargin;
			rs.topMargin = mlp.topMargin;
			rs.bottomMargin = mlp.bottomMargin;
		}
		return rs;
	}
}
