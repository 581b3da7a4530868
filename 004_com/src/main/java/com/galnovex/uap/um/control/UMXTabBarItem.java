/*
 * A single tab in a UMXTabBar, drawn as a TextView whose look follows a checked state: background
 * colour or image, a top icon with an optional red number badge, and text colour. Named properties
 * arrive through setProperty; the ones it does not handle go to a ThirdControl. Several are read
 * when others are applied, so tabbaritemtype, icon-width, icon-height and background should come
 * before text, the icon images and checked. On touch-down the item unchecks its checked siblings
 * in the bar given to setUMTabbar and shows its pressed look. On click it either runs the onclick
 * action or opens the target window.
 */
package com.galnovex.uap.um.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.galnovex.uap.um.base.OnEventListener;
import com.galnovex.uap.um.base.UMAttributeHelper;
import com.galnovex.uap.um.base.UMAttributeSet;
import com.galnovex.uap.um.base.UMControl;
import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.core.ActionProcessor;
import com.galnovex.uap.um.core.UMActivity;
import com.galnovex.uap.um.runtime.UMView;
import com.galnovex.uap.um.third.ThirdControl;
import com.galnovex.uap.um.util.BitmapUtil;

public class UMXTabBarItem extends TextView implements UMControl, View.OnClickListener, View.OnTouchListener{
	
	/**
	 * Holds and answers every property this class does not handle itself, and all event listeners.
	 */
	private ThirdControl mControl = new ThirdControl(this);
	/**
	 * Stays true until a target property arrives; after that, clicks open the target window and
	 * the onclick action is no longer run.
	 */
	private boolean isOnclick = true;
	private String targetWindow = "";
	private String onclickAction = "";
	private Context mContext;
	private boolean isChecked = false;
	private String itemText = "";
	/**
	 * A badge is drawn only when this is above zero, so the default of -1 means no badge.
	 */
	private int tabIndexNum = -1;
	
	public String getMValue() {
		return value;
	}
	
	/**
	 * Must be set through setUMTabbar before the first touch, because onTouch walks this bar's
	 * children and casts each one to UMXTabBarItem.
	 */
	private UMXTabBar tabbar = null;
	
	public enum ItemStyle{
		text, icon, icontext
	}
	
	/**
	 * The default is icontext, so icon images are drawn as the top compound drawable until
	 * tabbaritemtype says otherwise.
	 */
	private ItemStyle style = ItemStyle.icontext;
	
	private BitmapDrawable imgBitmap = null;
	private BitmapDrawable imgPressBitmap = null;
	/**
	 * A value of 0 means unset for this and the two text colours, so a fully transparent black
	 * colour can't be chosen for them.
	 */
	private int pressColor;
	private Bitmap iconBitmap = null;
	private Bitmap iconPressBitmap = null;
	private Bitmap iconIndexNumBitmap = null;
	private int pressedText = 0;
	private int normalText = 0;
	private String value;
	private int background;

	public UMXTabBarItem(Context context) {
		super(context);
		mContext = context;
		setGravity(Gravity.CENTER_HORIZONTAL);
		
		
		setOnClickListener(this);
		setOnTouchListener(this);
		
		// Padding is given in raw pixels, and only this constructor sets it and registers the
		// click and touch listeners.
		setPadding(0, 8, 0, 0);
	}
	
	public UMXTabBarItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public UMXTabBarItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public boolean checked(){
		return isChecked;
	}
	
	@Override
	public void init() {}

	@Override
	public void setup() {}
	
	@Override
	public void setProperty(String name, String value){
		// Values other than text, icon and icontext leave the style as it was, and only text also
		// centres the content.
		if(name.equalsIgnoreCase("tabbaritemtype")){
			if("text".equals(value)){
				style = ItemStyle.text;
				setGravity(Gravity.CENTER);
			}
			if ("icon".equals(value)){
				style = ItemStyle.icon;
			}
			if ("icontext".equals(value)){
				style = ItemStyle.icontext;
			}
		}else if(name.equalsIgnoreCase("font-pressed-color")){
			// Color.parseColor throws IllegalArgumentException for strings it can't parse, and
			// nothing here catches it.
			pressedText = Color.parseColor(value);
		}else if(name.equalsIgnoreCase("color")){
			normalText = Color.parseColor(value);
		}else if(name.equalsIgnoreCase("text")){
			// The text is always stored, so the touch-release path can restore it, but it is shown
			// only when the style is not icon.
			itemText = value;
			if(style != ItemStyle.icon){
				setText(itemText);
				setGravity(Gravity.CENTER);
			}
		}else if(name.equalsIgnoreCase("pressed-image")){
			imgPressBitmap = new BitmapDrawable(BitmapUtil.loadIdImage(value, mContext));
		}else if(name.equalsIgnoreCase("pressed-color")){
			pressColor = Color.parseColor(value);
		}else if(name.equalsIgnoreCase("background-image")){
			imgBitmap = new BitmapDrawable(BitmapUtil.loadIdImage(value, mContext));
			// Kept apart from imgBitmap so that touch release can put the normal background back
			// after the pressed image has replaced it.
			backgroundImg = imgBitmap;
			setBackgroundDrawable(imgBitmap);
		}else if(name.equalsIgnoreCase("background")){
			background = Color.parseColor(value);
		}else if(name.equalsIgnoreCase("icon-width")){
			// Stored as a string and converted by UMAttributeHelper.getSize only when an icon or
			// badge is next drawn, so it has to arrive before the icon image to take effect.
			iconWidth = value;
		}else if(name.equalsIgnoreCase("icon-height")){
			iconHeight = value;
		}else if(name.equalsIgnoreCase("icon-background-image")){
			imgBackgroundPic = value;
			// Icon style keeps only the name, because onDraw loads and centres the image itself;
			// icontext loads it now and sets it as the top drawable.
			if(style == ItemStyle.icon){
				invalidate();
			}else if(style == ItemStyle.icontext){
				iconBitmap = BitmapUtil.loadIdImage(value, mContext);
				if(iconBitmap == null){
					// If loading by id gives nothing, the name is looked up as an app image
					// resource; this needs the context to be a UMActivity.
					UMActivity ctx = (UMActivity)this.getContext();
					int res = BitmapUtil.getImageResourceIDByImageFileName(ctx, value);
					if(res > 0){
						iconBitmap = BitmapUtil.getIdBitmap(ctx, res);
					}
				}
				drawIconBitmap(iconBitmap);
			}
		}else if(name.equalsIgnoreCase("icon-pressed-image")){
			imgPressPic = value;
			if(style == ItemStyle.icon){
				invalidate();
			}else if(style == ItemStyle.icontext){
				iconPressBitmap = BitmapUtil.loadIdImage(value, mContext);
				if(iconPressBitmap == null){
					UMActivity ctx = (UMActivity)this.getContext();
					int res = BitmapUtil.getImageResourceIDByImageFileName(ctx, value);
					if(res > 0){
						iconPressBitmap = BitmapUtil.getIdBitmap(ctx, res);
					}
				}
			}
		}else if(name.equalsIgnoreCase("target")){
			isOnclick = false;
			targetWindow = value;
		}else if(name.equalsIgnoreCase("onclick")){
			onclickAction = value;
		}else if(name.equalsIgnoreCase("checked")){
			// Unchecked applies the background colour (or transparent), then lets the background
			// image cover it, then the normal icon and text colour; checked does the same with the
			// pressed values.
			isChecked = Boolean.parseBoolean(value);
			if(!isChecked){
				if(background != 0){
					setBackgroundColor(background);
				}else{
					setBackgroundColor(Color.TRANSPARENT);
				}
				if (imgBitmap != null){
					setBackgroundDrawable(imgBitmap);
				}
				if(iconBitmap != null){
					if(style == ItemStyle.icontext){
						drawIconBitmap(iconBitmap);
					}
				}
				getProperty("color");
				if(normalText != 0){
					setTextColor(normalText);
				}
			}else if(isChecked){
				if(pressColor != 0){
					setBackgroundColor(pressColor);
				}
				if(imgPressBitmap != null){
					setBackgroundDrawable(imgPressBitmap);
				}
				
				if(iconPressBitmap != null){
					if(style == ItemStyle.icontext){
						drawIconBitmap(iconPressBitmap);
					}
				}
				if(pressedText != 0){
					setTextColor(pressedText);
				}
				
			}
		}else if(name.equalsIgnoreCase("indexnum")){
			// An empty value leaves the badge count as it is, and a non-numeric one makes
			// Integer.parseInt throw NumberFormatException.
			if(!TextUtils.isEmpty(value)){
				tabIndexNum = Integer.parseInt(value);

				if(style == ItemStyle.icon){
					invalidate();
				}else if(style == ItemStyle.icontext){
					
					if(isChecked){
						drawIconBitmap(iconPressBitmap);
					}else{
						drawIconBitmap(iconBitmap);
					}
					
				}
			}
		}else{
			// The value property is kept here for getProperty and is also passed on to the
			// ThirdControl.
			if(name.equalsIgnoreCase("value")){
				this.value = value;
			}
			mControl.setProperty(name, value);
		}
	}
	
	private BitmapDrawable backgroundImg = null;
	
	
	private String imgBackgroundPic;
	private String imgPressPic;

	@Override
	public void setProperty(UMAttributeSet params) {
		// Handles only part of the keys the string form knows, and sets the colours and images
		// directly without redrawing or using checked, then passes the whole set to the
		// ThirdControl.
		if (params.containsKey("tabbaritemtype")){
			setProperty("tabbaritemtype", params.get("tabbaritemtype"));
		}
		if (params.containsKey("color")){
			normalText = Color.parseColor(params.get("color"));
		}
		if (params.containsKey("pressed-image")){
			imgPressBitmap = new BitmapDrawable(BitmapUtil.loadIdImage(params.get("pressed-image"), mContext));
		}
		if (params.containsKey("pressed-color")){
			pressColor = Color.parseColor(params.get("pressed-color"));
		}
		if (params.containsKey("background-image")){
			imgBitmap = new BitmapDrawable(BitmapUtil.loadIdImage(params.get("background-image"), mContext));
			backgroundImg = imgBitmap;
			setBackgroundDrawable(imgBitmap);
		}
		if (params.containsKey("background")){
			background = Color.parseColor(params.get("background"));
		}
		if (params.containsKey("value")){
			value = params.get("value");
		}
		
		mControl.setProperty(params);
	}
	
	/**
	 * Stretches the icon to the full target width and centres it vertically at its own aspect
	 * ratio. Then it adds the badge and shows the result as the top compound drawable.
	 */
	private void drawIconBitmap(Bitmap icon){
		if(style != ItemStyle.icontext)  return;			// 非icontext不支持显示图片
		int dstWidth = UMAttributeHelper.getSize(iconWidth);
		int dstHeight = UMAttributeHelper.getSize(iconHeight);
		if(icon == null){
			return;
		}
		// 根据宽高模拟填充
		Bitmap dst = Bitmap.createBitmap(dstWidth, dstHeight, Bitmap.Config.ARGB_8888);
		
		// For a 50x50 target and a 100x50 icon the ratio is 2, so dstHeight2 = 25 and offset =
		// (50-25)/2 = 12, which draws the icon into rows 12 to 37.
		int dstHeight2 = (int) (dstHeight / (icon.getWidth()*1.0/icon.getHeight()));
		
		Paint p = new Paint();
		
		Canvas c = new Canvas(dst);
		int offset = (dstHeight - dstHeight2) / 2;
		c.drawBitmap(icon, null, new Rect(0, offset, dstWidth, dstHeight2+offset), p);
		if(tabIndexNum > 0){
			drawIndexNumBitmap(c, p);
		}
		
		// 设置图标大小, 并设置左、右、上、下的图标
		Drawable rs = new BitmapDrawable(dst);
		rs.setBounds(0, 0, dstWidth, dstHeight);
		setCompoundDrawables(null, rs, null, null);
	}
	
	
	/**
	 * 在控件上绘制圆角矩形,并写上角标数值
	 */
	private void drawIndexNumBitmap(Canvas canvas, Paint paint){
		if(paint == null){
			paint = new Paint();
		}
		int iconWid = UMAttributeHelper.getSize(iconWidth);
		int iconHeig = UMAttributeHelper.getSize(iconHeight);
		// The badge fills the top-right quarter of the icon area. With integer maths and w = h =
		// 50, that is the rect from 25,0 to 50,25 with corner radius 12, text size 50/7*3 = 21,
		// and the number centred at x 36, baseline y 18.
		RectF rect = new RectF(iconWid/2, 0, iconWid, iconHeig/2);
		paint.setColor(Color.RED);
		canvas.drawRoundRect(rect, iconWid/4, iconHeig/4, paint);
		paint.setTextSize(iconWid/7*3);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(Color.WHITE);
		String num = tabIndexNum+"";
		canvas.drawText(num, iconWid/4*3, iconHeig/8*3, paint);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// For icon style the text is cleared and both images are reloaded on every draw. Their
		// position is centred on the pressed image's size whenever it exists, even if the normal
		// image is the one drawn.
		if(style == ItemStyle.icon){
			setText(null);
			Bitmap normal = BitmapUtil.loadIdImage(imgBackgroundPic, mContext);
			Bitmap press = BitmapUtil.loadIdImage(imgPressPic, mContext);
			Bitmap sized = press != null ? press : normal;
			if(sized != null){
				int x = (getMeasuredWidth() - sized.getWidth()) / 2;
				int y = (getMeasuredHeight() - sized.getHeight()) / 2;
				if(isChecked && press != null){
					canvas.drawBitmap(press, x, y, null);
				}else if(normal != null){
					canvas.drawBitmap(normal, x, y, null);
				}
			}
			if(tabIndexNum > 0){
				drawIndexNumBitmap(canvas, null);
			}
		}
		super.onDraw(canvas);
	}
	
	@Override
	public String getProperty(String name) {
		if (name.equalsIgnoreCase("value"))
			return value;
		else
			return mControl.getProperty(name);
	}

	@Override
	public void setEvent(String name, OnEventListener listener) {
		mControl.setEvent(name, listener);
	}

	@Override
	public void onClick(View v) {
		// The context must be a UMActivity, or this cast throws ClassCastException.
		UMEventArgs ev = new UMEventArgs((UMActivity)mContext);
		if(isOnclick){
			ActionProcessor.execView(v, onclickAction, ev);
		}else{
			try {
				// The target window name goes to UMView.open under viewid, and any failure is
				// printed rather than passed on.
				ev.put("viewid", targetWindow);
				UMView.open(ev);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private boolean flag = true;

	private String iconWidth = "25";

	private String iconHeight = "25";
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		
		switch(action){
		case MotionEvent.ACTION_DOWN:
			// Checking one item unchecks every other checked child of the bar, which keeps at most
			// one item checked while the bar's children are all tab items.
			for (int i = 0; i < tabbar.getChildCount(); i++) {
				UMXTabBarItem item = (UMXTabBarItem) tabbar.getChildAt(i);
				if (item.isChecked && item != v){
					item.setProperty("checked", "false");
				}
			}
			isChecked = true;
			if(imgPressBitmap != null){
				setCompoundDrawables(null, null, null, null);
				setText(null);
				setBackgroundDrawable(imgPressBitmap);
				flag = false;
			}
			if (pressColor != 0){
				setBackgroundColor(pressColor);
				flag = false;
			}
		
			// flag starts true and is cleared once a pressed image or pressed colour is applied,
			// so from then on this item skips the pressed icon on touch-down.
			if(flag){
				if(iconPressBitmap != null && style == ItemStyle.icon){
					for (int i = 0; i < tabbar.getChildCount(); i++) {
						UMXTabBarItem item = (UMXTabBarItem) tabbar.getChildAt(i);
						if (item.isChecked && item != v){
							item.setProperty("checked", "false");
							invalidate();
						}
					}
					
				}else{
					drawIconBitmap(iconPressBitmap);
				}
			}
			if(pressedText != 0){
				setTextColor(pressedText);
			}
			break;
		// On release or cancel, the normal background and text come back, but the item stays checked.
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			// Background colour comes first and the stored background image then covers it; with
			// neither, the background is cleared completely.
			if(background != 0){
				setBackgroundColor(background);
			}else{
				setBackgroundColor(Color.TRANSPARENT);
			}
			
			if(backgroundImg != null){
				setBackgroundDrawable(backgroundImg);
			}else if(background == 0){
				setBackgroundDrawable(null);
			}
			// For icontext the pressed icon is kept after release, while icon style only redraws;
			// the item stays checked either way.
			if(iconPressBitmap != null && style == ItemStyle.icon){
				for (int i = 0; i < tabbar.getChildCount(); i++) {
					UMXTabBarItem item = (UMXTabBarItem) tabbar.getChildAt(i);
					if (item.isChecked && item != v){
						item.setProperty("checked", "false");
						invalidate();
					}
				}
				
			}else{
				drawIconBitmap(iconPressBitmap);
			}
			if(style != ItemStyle.icon){
				setText(itemText);
			}
			break;
		}
		// Returning false leaves the event unconsumed, so the TextView still turns the touch into
		// the onClick call.
		return false;
	}

	
	public void setUMTabbar(UMXTabBar tabbar){
		this.tabbar = tabbar;
	}
	
	@Override
	public String getAllProperty(){
		return mControl.toString();
	}
}
