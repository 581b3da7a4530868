/*
 * A finger-painting control. It stacks a row of colour swatches above a container holding an
 * ImageView, which shows a mutable ARGB_8888 bitmap that strokes are drawn into. onTouch routes
 * events by pointer count. One pointer draws line segments onto the current canvas. Two pointers
 * pan the image by changing its margins, limited by the container size captured in onDraw. Three
 * pointers swiping upward restore the source bitmap. startSwitch suppresses the first few
 * single-finger moves after a lift or a multi-finger gesture. Apart from "src", properties, events
 * and lifecycle calls pass through to ThirdControl.
 */
package com.galnovex.uap.um.control;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.galnovex.uap.um.base.OnEventListener;
import com.galnovex.uap.um.base.UMAttributeHelper;
import com.galnovex.uap.um.base.UMAttributeSet;
import com.galnovex.uap.um.base.UMControl;
import com.galnovex.uap.um.common.Common;
import com.galnovex.uap.um.core.UMActivity;
import com.galnovex.uap.um.log.Log;
import com.galnovex.uap.um.third.ThirdControl;
import com.galnovex.uap.um.util.BitmapUtil;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

public class DrawLayoutOld extends LinearLayout implements UMControl,
		View.OnTouchListener {
	private static final int STARTS = 5;
	private ImageView drawPanel = null;
	private int winwidth = 2000;
	private int winheight = 2000;
	private Activity mCtx = null;

	public DrawLayoutOld(Activity context) {
		super(context);
		mCtx = context;
		// The display size becomes the size of the blank white sheet that stuffWhite creates.
		winwidth = mCtx.getWindowManager().getDefaultDisplay().getWidth();
		winheight = mCtx.getWindowManager().getDefaultDisplay().getHeight();
		this.setOrientation(VERTICAL);
		colorPanel = new LinearLayout(context);

		colorPanel.setOrientation(HORIZONTAL);
		colorPanel.setBackgroundColor(Color.DKGRAY);

		createColorPanel(context, Color.RED);
		createColorPanel(context, Color.BLUE);
		createColorPanel(context, Color.GREEN);
		createColorPanel(context, Color.BLACK);
		createColorPanel(context, Color.WHITE);
		createColorPanel(context, Color.GRAY);
		createColorPanel(context, Color.YELLOW);
		createColorPanel(context, Color.CYAN);
		createColorPanel(context, Color.MAGENTA);
		createColorPanel(context, Color.LTGRAY);
		createColorPanel(context, Color.DKGRAY);
		// The row height comes from the same UMAttributeHelper.getPx2dpInt(30) call that sizes
		// each square swatch.
		this.addView(colorPanel, ViewGroup.LayoutParams.MATCH_PARENT,
				UMAttributeHelper.getPx2dpInt(30));
		
		space = new LinearLayout(context);
		this.addView(space, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		drawPanel = new ImageView(context);
		// With null this only records src and returns, so there is no canvas yet and the first
		// stroke makes getCanvas create a white sheet; the early return is also why paint, still
		// null here, is never used.
		setBitmap(null);
		drawPanel.setScaleType(ImageView.ScaleType.FIT_XY);
		this.space.addView(drawPanel);
		this.setBackgroundColor(Color.WHITE);
		drawPanel.setOnTouchListener(this);
		paint = new Paint();
		paint.setColor(Color.RED);
		// A click on a swatch changes only the colour; this stroke width stays in place.
		paint.setStrokeWidth(UMAttributeHelper.getPx2dp(3));
	}

	/**
	 * alterBitmap is the mutable copy that strokes go into and that is shown and saved; src keeps
	 * the unmodified image so resetBitmap can restore it.
	 */
	Bitmap alterBitmap = null;
	Bitmap src = null;

	public void resetBitmap() {

		// Copies src again into a fresh bitmap, discarding every stroke; when src is null (no
		// image ever set) the call changes nothing.
		setBitmap(src);

	}

	int width = 0;
	int height = 0;

	public void setBitmap(Bitmap value) {
		src = value;
		if (value == null)
			return;
		// width and height follow the bitmap shown, here and in stuffWhite; the pan limits use them.
		width = value.getWidth();
		height = value.getHeight();
		drawPanel
				.setLayoutParams(new LinearLayout.LayoutParams(width, height));
		drawPanel.requestLayout();
		// The copy is drawn on rather than src, because a Canvas needs a mutable bitmap and src
		// must stay untouched for resets.
		alterBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(alterBitmap);
		c.drawBitmap(value, 0, 0, paint);
		// From here on, strokes from onOneTouch land on this new canvas.
		setCanvas(c);
		drawPanel.setImageBitmap(alterBitmap);
	}

	private boolean isScreenSize = false;

	/**
	 * Replaces the drawing with a white sheet the size of the screen but leaves src as it was, so
	 * a later reset brings back the last image set, if any.
	 */
	public void stuffWhite() {
		drawPanel
				.setLayoutParams(new LinearLayout.LayoutParams(winwidth, winheight));
		width = winwidth;
		height = winheight;
		alterBitmap = Bitmap.createBitmap(winwidth, winheight,
				Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(alterBitmap);
		c.drawColor(Color.WHITE);
		setCanvas(c);
		drawPanel.setImageBitmap(alterBitmap);
		
	}

	private void setCanvas(Canvas c) {
		this.mCurrentCanvas = c;
	}

	/**
	 * Each swatch is a square of the same dp size; its click handler captures the final colour and
	 * sets it on the shared paint, affecting only later strokes.
	 */
	private void createColorPanel(Context context, final int color) {
		int size = UMAttributeHelper.getPx2dpInt(30);

		final LinearLayout newColorPanel = new LinearLayout(context);
		newColorPanel.setLayoutParams(new LinearLayout.LayoutParams(size, size));
		newColorPanel.setBackgroundColor(color);
		newColorPanel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				paint.setColor(color);
			}
		});
		colorPanel.addView(newColorPanel);
	}
	
	/**
	 * Handles every generic property, event and lifecycle call that this class does not intercept.
	 */
	protected ThirdControl mControl = new ThirdControl(this);

	
	@Override
	public void setProperty(String name, String value){
		// The name match ignores case; if BitmapUtil returns null, the current picture is kept.
		if(name.equalsIgnoreCase("src")){
			Bitmap bt = BitmapUtil.getBitmap(value, this.getContext());
			if(bt != null){
				setBitmap(bt);
			}
		}else{
			mControl.setProperty( name, value);
		}
	}

	@Override
	public void setEvent(String eventName, OnEventListener l) {
		mControl.setEvent( eventName,l);
		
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
		return  mControl.getProperty( name);
	}
	@Override
	public void setProperty(UMAttributeSet params) {
		mControl.setProperty(params);
	}

	private Paint paint = null;
	private Canvas mCurrentCanvas;
	private float downx = 0;
	private float downy = 0;
	private float upx = 0;
	private float upy = 0;

	/**
	 * Lazily creates the white sheet when no image has been set, so drawing never needs a prior
	 * setBitmap.
	 */
	protected Canvas getCanvas() {
		if (mCurrentCanvas == null) {
			stuffWhite();
		}
		
		return mCurrentCanvas;
	}
	/**
	 * Defaults used for the pan limits until the first onDraw records the real size of the
	 * container.
	 */
	private int space_width = 1000;
	private int space_height = 1000;
	private LinearLayout colorPanel;
	private LinearLayout space;

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		//只在这个地方进行兜底
		if(space != null){
			space_width = space.getWidth();
			space_height = space.getHeight();
		}
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Two- and three-finger gestures reset startSwitch, so the single-finger moves that follow
		// do not draw stray segments; four or more pointers fall through to the one-finger
		// handler.
		int count = event.getPointerCount();
		switch(count){
		case 2: startSwitch = STARTS; return onTwoTouch(v,event);
		case 3: startSwitch = STARTS; return on3Touch(v,event);
		default:
			return onOneTouch(v, event);
		}
	}
	/**
	 * downx and downy are shared with the other handlers, so the reference point is whichever
	 * position was stored last. A move counts as an upward swipe when the x drift stays within ±30
	 * and y rose by more than 100; with the reference at (200,500), a move to (210,380) gives
	 * xx=10 and yy=-120, which resets the board.
	 */
	private boolean on3Touch(View v, MotionEvent event) {
		int action = event.getAction();
		float x = event.getX();
		float y = event.getY();
		switch (action) {
	
		case MotionEvent.ACTION_DOWN:
			downx = x;
			downy = y;
			break;
		case MotionEvent.ACTION_MOVE:
			float xx = x- downx;
			if(xx> -30f && xx < 30f){
				float yy = y - downy;
				if(yy < -100f){
					Toast.makeText(mCtx, "重置画板", Toast.LENGTH_SHORT).show();
					resetBitmap();
					return false;
				}
			}
			break;
		}
		return true;
	}
	private boolean onTwoTouch(View v, MotionEvent event) {
		int action = event.getAction();
		float x = event.getX();
		float y = event.getY();
		switch (action) {
		
		case MotionEvent.ACTION_DOWN:
			downx = x;
			downy = y;
			break;
		case MotionEvent.ACTION_MOVE:
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) drawPanel
			.getLayoutParams();
			Log.w("sss",""+( x - downx));
			// The offset from the stored point is added to the current margins; the stored point
			// is not advanced on move.
			int left = (int) (lp.leftMargin + (x - downx));
			int top = (int) (lp.topMargin + (y - downy));
			// 不能移除屏幕
			if (left > 0) {
				left = 0;
			}
			if (left < space_width - width) {
				left = space_width - width;
			}
			if (top > 0) {
				top = 0;
			}
			if (top < space_height - height) {
				top = space_height - height;
			}
			lp.leftMargin = (left);
			lp.topMargin = (top);
			drawPanel.requestLayout();
			break;
		}
		return true;
	}

	/**
	 * Starts at 6, so the very first stroke skips six moves; after that each lift sets it to
	 * STARTS (5).
	 */
	int startSwitch = 6;

	/**
	 * Each move draws a segment from the previous point to the current one and then advances the
	 * previous point. While startSwitch is positive, a move only advances the point and counts
	 * down, so after a lift moves 1 to 5 are skipped and the 6th draws.
	 */
	private boolean onOneTouch(View v, MotionEvent event) {
		int action = event.getAction();
		float x = event.getX();
		float y = event.getY();
		switch (action) {
		
		case MotionEvent.ACTION_DOWN:
			
			downx = x;
			downy = y;
			break;
		case MotionEvent.ACTION_UP:
			startSwitch = STARTS;

			break;
		case MotionEvent.ACTION_MOVE:
			upx = x;
			upy = y;

			if (startSwitch > 0) {
				startSwitch--;
			} else {
				getCanvas().drawLine(downx, downy, upx, upy, paint);
				// Without invalidate, the ImageView would not repaint the bitmap that was changed.
				drawPanel.invalidate();
			}
			downx = upx;
			downy = upy;
			break;
		}
		return true;
	}

	/**
	 * Returns null until an image has been set or a sheet has been created by stuffWhite or the
	 * first stroke.
	 */
	public Bitmap getBitmap() {
		return alterBitmap;
	}

	/**
	 * Writes into the app's private files directory under a name made unique by
	 * Common.genericId(), as JPEG at quality 75, and returns the absolute path. The finally block
	 * closes the stream even when compress throws. There must already be a bitmap (an image set or
	 * something drawn).
	 */
	public String saveToFile(UMActivity ctx) throws IOException {
		
		String name = "temp"+Common.genericId()+".jpg";
		File rs = ctx.getFileStreamPath(name);
		OutputStream out = ctx.openFileOutput(name,
				Context.MODE_PRIVATE);
		try {
			alterBitmap.compress(Bitmap.CompressFormat.JPEG, 75, out);
		} finally {
			out.close();
		}
		return rs.getAbsolutePath();
	}
	/**
	 * Writes lossless PNG to a stream owned by the caller, who must close it; the returned
	 * "success" is a fixed string.
	 */
	public String saveToFile(OutputStream out){
		alterBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return "success";
	}

	@Override
	public String getAllProperty() {
		return mControl.toString();
	}
	
}
