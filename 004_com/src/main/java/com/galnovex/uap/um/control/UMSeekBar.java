/*
 * Wraps Android's SeekBar as a UM control. String properties set the range, step, minimum, images
 * and disabled state, and each property also goes to the ThirdControl, which receives the change
 * and stop events the listener fires. While the user touches the bar, a popup with a gray label
 * follows the thumb: each draw moves it and each progress change rewrites its text. Maxima below
 * 20 are stored multiplied by SCALING, and islittle tells the label and getProperty to divide
 * back. Touches are ignored while the control is disabled.
 */
package com.galnovex.uap.um.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.galnovex.uap.um.base.OnEventListener;
import com.galnovex.uap.um.base.UMAttributeSet;
import com.galnovex.uap.um.base.UMControl;
import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.binder.IBinder;
import com.galnovex.uap.um.binder.IBindingAble;
import com.galnovex.uap.um.binder.UMSeekBarBinder;
import com.galnovex.uap.um.core.UMActivity;
import com.galnovex.uap.um.third.ThirdControl;
import com.galnovex.uap.um.util.BitmapUtil;

/**
 *         功能：进度条控件
 */
public class UMSeekBar extends SeekBar implements UMControl, IBindingAble {

	public static final String SEEKBAR_START = "onstarttrackingtouch"; // 开始跟踪
	public static final String SEEKBAR_END = "onchange"; // 停止跟踪
	public static final String SEEKBAR_CHANGE = "onseekbarchange"; // 在进度更改时触发
	private int mValue = 0;
	private int max = 100;
	private float step = 1;
	/**
	 * Static, so a "height" property on one bar changes the thumb size for every UMSeekBar whose
	 * thumb-image is set afterwards; barw and barh likewise give the size every progress image is
	 * scaled to.
	 */
	private static int thumb = 36;
	private static int barw = 225;
	private static int barh = 5;

	/**
	 * 进度提示弹窗
	 */
	private PopupWindow mPopupWindow;
	private LinearLayout mView;
	private int[] mPosition;
	private Context mContext;

	/**
	 * 游标宽
	 */
	private final int mThumbWidth = 25;

	/**
	 * 进度值
	 */
	private UMLabel mTvProgress;

	/**
	 * 是否禁用
	 */
	private boolean dis = false;

	private String hasDisColor = null;
	private String hasDisImg = null;
	private String hasImg = null;
	private String hasColor = null;

	private int minValue = 0;
	/**
	 * Factor applied to maxima under 20, so a declared max of 5 becomes 5000 progress units.
	 */
	private final int SCALING = 1000;

	public UMSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initSeek(context);
	}

	public UMSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initSeek(context);
	}

	public UMSeekBar(Context context) {
		super(context);
		initSeek(context);
	}

	private UMEventArgs args = null;
	/**
	 * Builds the popup once per bar: a gray, centered LinearLayout holding a white label about
	 * five text sizes wide. The PopupWindow starts at the layout's current size, which onDraw
	 * replaces with the measured size.
	 */
	private void initSeek(Context context) {
		mContext = context;
		mView = new LinearLayout(mContext);
		mView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		mView.setBackgroundColor(Color.GRAY);
		mTvProgress = new UMLabel(mContext);
		mView.setGravity(Gravity.CENTER);
		
		mTvProgress.setLayoutParams(new LinearLayout.LayoutParams(
				(int)(5 * mTvProgress.getTextSize()),
				ViewGroup.LayoutParams.MATCH_PARENT));
		mTvProgress.setGravity(Gravity.CENTER);
		mTvProgress.setTextColor(Color.WHITE);
		mView.addView(mTvProgress);
		mPopupWindow = new PopupWindow(mView, mView.getWidth(), mView.getHeight(),
		        true);
		mPosition = new int[2];
		// The context must be a UMActivity or this cast throws; the same args object is reused for
		// every event.
		args = new UMEventArgs((UMActivity)getContext());
		setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) 
			{
				// 按步长对齐进度
				int aligned = step > 0 ? (int) (((int)(nowPro / step)) * step) : nowPro;
				// When less than one step is left before the maximum, the bar snaps to the maximum
				// instead: max 100, progress 95 and step 10 leave 5, so progress becomes 100.
				int remaining = getMax() - getProgress();
				if(remaining < step)
				{
					setProgress(getMax());
				}
				else
				{
					setProgress(aligned);
				}
				// Fired after the alignment, so listeners read the aligned progress.
				mControl.onEvent(SEEKBAR_END, UMSeekBar.this, args);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			// Last progress seen by onProgressChanged, read when tracking stops.
			private int nowPro;
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				mValue = progress;
				nowPro = progress;
				// Raising progress to minValue calls setProgress, which reports the new progress
				// back through this same listener.
				if( minValue >0 )
				{
					if( progress < minValue )
						setProgress(minValue);
				}
				
				// Fired on every change, whether from the user or from code.
				mControl.onEvent(SEEKBAR_CHANGE,UMSeekBar.this, args);
				if(step <= 0)
					mTvProgress.setText("" + mValue);
				else
				{
					// The label shows progress times step over the maximum; when islittle both are
					// divided by SCALING, so with max 5 stored as 5000 and step 1, progress 2500
					// shows 2/5.
					mValue = (int) ((progress) * step);
					int shownMax = getMax();
					if(islittle)
					{
						mValue = mValue/SCALING;
						shownMax = shownMax/SCALING;
					}
					mTvProgress.setText("" + mValue + "/" + shownMax);
				}
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// While disabled the event is not consumed and the SeekBar never sees it, so touch cannot
		// change progress.
		if (!dis) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				getLocationOnScreen(mPosition);
				// Shows the popup on press; onDraw then moves it over the thumb.
				mPopupWindow.showAsDropDown(this, (int) event.getX(),
						mPosition[1]);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Release or cancel hides the popup.
				mPopupWindow.dismiss();
			default:
				break;
			}
			return super.onTouchEvent(event);
		}
		return false;
	}

	/**
	 * 计算进度显示与游标位置
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		// 计算游标位置
		int thumb_x = getProgress()
				* (getWidth() - mThumbWidth) / getMax();
		// thumb_x maps progress onto the width minus the 25-pixel thumb, multiplying before
		// dividing: progress 50 of 100 on a 225-pixel bar gives 50*200/100 = 100.
		super.onDraw(canvas);

		// 更新弹窗位置
		if (mPopupWindow != null) {
			try {
				getLocationOnScreen(mPosition);
				int y = mPosition[1] - getHeight();
				new Handler() {
				};
				// Centers the popup over the thumb, one view height above the bar: screen x plus
				// thumb_x, minus half the popup's measured width, plus half of mThumbWidth (12).
				mPopupWindow.update(thumb_x + mPosition[0]
						- (getViewWidth(mView)) / 2 + mThumbWidth / 2, y,
						getViewWidth(mView), getViewHeight(mView));
				// mPosition is left holding the popup's coordinates; onTouchEvent overwrites it
				// with the bar's own location on the next press.
				mPosition[0] = thumb_x + mPosition[0] - (getViewWidth(mView))
						/ 2 + mThumbWidth / 2;
				mPosition[1] = mPosition[1] - getHeight();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Measures with UNSPECIFIED specs so the view reports its natural size; each call measures
	 * again.
	 */
	private int getViewWidth(View v) {
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		v.measure(w, h);
		return v.getMeasuredWidth();
	}

	/**
	 * Same as getViewWidth, but returns the measured height.
	 */
	private int getViewHeight(View v) {
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		v.measure(w, h);
		return v.getMeasuredHeight();
	}

	/**
	 * Assigned in an instance initializer, which runs before any constructor body, so it is set by
	 * the time initSeek installs the listener that calls it.
	 */
	ThirdControl mControl;
	{
		mControl = new ThirdControl(this);
	}

	/**
	 * Lifecycle calls and event registration are handed to the ThirdControl.
	 */
	@Override
	public void init() {
		mControl.init();
	}

	@Override
	public void setup() {
		mControl.setup();
	}

	/**
	 * True when the declared max was below 20 and was multiplied by SCALING.
	 */
	private boolean islittle = false;
	@Override
	public void setProperty(String name, String value) {
		if (name.equalsIgnoreCase("value")) {
			{
				// The value goes to setProgress unchanged, without SCALING.
				mValue = Integer.parseInt(value);
				setProgress(mValue);
			}
		} else if (name.equalsIgnoreCase("max")) {
			max = Integer.parseInt(value);
			// A max of 5 becomes 5000 and sets islittle; 20 or more is used as given.
			islittle = false;
			if (max < 20)
			{
				max = max*SCALING;
				islittle = true;
			}
			setMax(max);
		}
		else if(name.equalsIgnoreCase("min"))
		{
			minValue = Integer.parseInt(value);
			
		}
		else if (name.equalsIgnoreCase("step")) {
			// A step of 0 or less returns before the ThirdControl sees it. A positive step is
			// capped at the max field, so the result depends on order: after max 5 it is compared
			// with 5000, before any max with 100.
			step = Float.parseFloat(value);
			if (step <= 0)
				return;
			if (step > max)
				step = max;
		}
		else if (name.equalsIgnoreCase("progress-image"))
		{
			// Each image is scaled to barw by barh; the layered drawable is built only once both
			// the progress and rate images are loaded, in either order.
			int progressImageId = BitmapUtil.getImageResourceIDByImageFileName(getContext(), value); 
			b1 = BitmapFactory.decodeResource(getResources(), progressImageId);
			scaleB1 = scaleBitmap(b1, barw, barh);
			if(scaleB2 != null)
			{
				Bitmap[] images = {scaleB1, scaleB2};
				setProgressDrawable(buildSeekBarDrawables(images));
			}
		}
		else if (name.equalsIgnoreCase("rate-image"))
		{
			int rateImageId = BitmapUtil.getImageResourceIDByImageFileName(getContext(), value); 
			b2 = BitmapFactory.decodeResource(getResources(), rateImageId);
			scaleB2 = scaleBitmap(b2, barw, barh);
			if(scaleB1 != null)
			{
				Bitmap[] images = {scaleB1, scaleB2};
				setProgressDrawable(buildSeekBarDrawables(images));
			}
		}
		else if (name.equalsIgnoreCase("thumb-image")) {
			int thumbImageId = BitmapUtil.getImageResourceIDByImageFileName(getContext(), value);
			Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(),thumbImageId);
			// Scaled to a square of thumb pixels, so a "height" property must come before this one
			// to take effect.
			Bitmap resizeBitmap = scaleBitmap(bitmap,thumb,thumb);
			Drawable d = new BitmapDrawable(resizeBitmap);
			setThumb(d);
		}
		else if(name.equals("height")){
			thumb = Integer.parseInt(value);
		}
		// Every property, handled above or not, is also passed on to the ThirdControl.
		mControl.setProperty(name, value);
	}

	@Override
	public void setProperty(UMAttributeSet params) {
		// Background strings are stored first, so the disabled branch below can use those from
		// this set or from earlier calls.
		if (params.containsKey("background-image-dis")) {
			this.hasDisImg = new String(params.get("background-image-dis"));
		}
		if (params.containsKey("background-color-dis")) {
			this.hasDisColor = new String(params.get("background-color-dis"));
		}
		if (params.containsKey("background")) {
			this.hasColor = new String(params.get("background"));
		}
		if (params.containsKey("background-image")) {
			this.hasImg = new String(params.get("background-image"));
		}
		
		if (params.containsKey("disabled")) {
			if (params.get("disabled").equalsIgnoreCase("disabled")) {
				this.dis = true;
				// The image is applied before the color, so when both exist the color, set last,
				// replaces it; the enabled branch uses the opposite order, so there the image
				// wins.
				if (hasDisImg != null) {
					setBackgroundResource(BitmapUtil
							.getImageResourceIDByImageFileName(getContext(),
									hasDisImg));
				}
				if (hasDisColor != null) {
					setBackgroundColor(Color.parseColor(this.hasDisColor));
				}
			} else {
				this.dis = false;
				if (hasColor != null) {
					setBackgroundColor(Color.parseColor(this.hasColor));
				}
				if (hasImg != null) {
					setBackgroundResource(BitmapUtil
							.getImageResourceIDByImageFileName(getContext(),
									hasImg));
				}
			}
		}
		mControl.setProperty(params);
	}
	
	private Bitmap scaleB2 = null;
	private Bitmap scaleB1 = null;
	/**
	 * Scales each direction on its own to exactly w by h, ignoring the aspect ratio.
	 */
	private Bitmap scaleBitmap(Bitmap bitmap,int w,int h){
		
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		float scaleWidth = (float)w / width;
		float scaleHeight =(float)h / height;
		Matrix m = new Matrix();
		m.postScale(scaleWidth,scaleHeight);
		return Bitmap.createBitmap(bitmap, 0, 0, width, height,m,true);
	}
	
	Bitmap b1 = null;
	Bitmap b2 = null;
	/**
	 * Layer 0 is the first image in a plain rounded shape and gets the background id. Layer 1
	 * wraps the second image in a ClipDrawable clipped from the left and gets the progress id, so
	 * the SeekBar's level reveals it in proportion to progress. Bitmaps repeat horizontally and
	 * clamp vertically.
	 */
	private Drawable buildSeekBarDrawables(Bitmap[] images) {
		final int[] requiredIds = {
		    android.R.id.background,
		    android.R.id.progress 
		};
		float[] roundedCorners = new float[] { 5, 5, 5, 5, 5, 5, 5, 5 };
		Drawable[] pieces = new Drawable[images.length];
		for (int i=0; i<images.length; ++i) {
			RoundRectShape rrs = new RoundRectShape(roundedCorners, null, null);
		    ShapeDrawable sd = new ShapeDrawable(rrs);
		    BitmapShader bitmapShader = new BitmapShader(images[i], Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);
		    sd.getPaint().setShader(bitmapShader);
		    ClipDrawable cd = new ClipDrawable(sd, Gravity.LEFT,ClipDrawable.HORIZONTAL);
		    if(i==0){
		    	pieces[i] = sd;
		    }else{
		    	pieces[i] = cd;
		    }
		}
		LayerDrawable ld = new LayerDrawable(pieces);
		// setId takes layer indexes, so the ids must be listed in layer order.
		for (int i=0; i<requiredIds.length; ++i) {
		    ld.setId(i, requiredIds[i]);
		}
		return ld;
		
	}
	
	/**
	 * value is divided back by SCALING when islittle, but max returns the stored maximum, e.g.
	 * 5000 for a declared 5.
	 */
	@Override
	public String getProperty(String name) {
		if (name.equalsIgnoreCase("value"))
		{
			if(islittle)
				return String.valueOf(getProgress()/SCALING);
			else
				return String.valueOf(getProgress()); 
			}
		else if (name.equalsIgnoreCase("max"))
			return String.valueOf(getMax());
		else if (name.equalsIgnoreCase("step"))
			return String.valueOf(step);
		else if(name.equalsIgnoreCase("min"))
			return minValue+"";
		else if(name.equalsIgnoreCase("disabled"))
			return dis?"true":"false";
		return mControl.getProperty(name);
	}

	@Override
	public void setEvent(String eventName, OnEventListener l) {
		mControl.setEvent(eventName, l);
	}

	/**
	 * Returns the ThirdControl's string form.
	 */
	@Override
	public String getAllProperty() {
		return mControl.toString();
	}

	/**
	 * Binders are created by the ThirdControl as UMSeekBarBinder.
	 */
	@Override
	public IBinder getBinder(boolean isCreate) {
		return mControl.getBinder(this, UMSeekBarBinder.class, isCreate);
	}
	
	@Override
	public IBinder getBinder() {
		return mControl.getBinder(this, UMSeekBarBinder.class);
	}

	@Override
	public void setBinder(IBinder binder) {
		mControl.setBinder(binder);
	}

}
