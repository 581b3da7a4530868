/*
 * A frame control that shows a MyGallery strip with a translucent arrow panel pinned over each
 * side edge, and fills the strip from a UMGalleryAdapter. Properties arrive by name or as a set:
 * gallery-specific keys configure the adapter or the strip, and other keys go to a ThirdControl.
 * An item click stores the position and raises "onitemclick" through the ThirdControl with the
 * index and the item. Arrow taps step the selection back or forward. initView must run before any
 * property is applied, because it creates the strip, the adapter and the panels that property
 * handling touches.
 */
package com.galnovex.uap.um.control;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.galnovex.uap.um.base.OnEventListener;
import com.galnovex.uap.um.base.UMAttributeHelper;
import com.galnovex.uap.um.base.UMAttributeSet;
import com.galnovex.uap.um.base.UMControl;
import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.control.gallery.UMGalleryAdapter;
import com.galnovex.uap.um.core.UMActivity;
import com.galnovex.uap.um.log.Log;
import com.galnovex.uap.um.third.ThirdControl;
import com.galnovex.uap.um.util.BitmapUtil;

public class UMGallery extends FrameLayout implements UMControl {

	private MyGallery mGallery;
	private LinearLayout leftLayout, rightLayout;
	private FrameLayout.LayoutParams galleryParams, leftParams, rightParams;
	private ImageView leftBtn, rightBtn;
	private UMGalleryAdapter mAdapter;

	/**
	 * Key of the property that toggles both arrow panels: "false" in any case hides them with
	 * GONE, and any other value shows them.
	 */
	private String BTNISGONE = "navArrowDisplay";
	public UMGallery(Context context) {
		super(context);
		initView(context);
	}

	/**
	 * 初始化UI控件
	 * 
	 * @param context
	 */
	public void initView(Context context) {

		mGallery = new MyGallery(context);

		leftBtn = new ImageView(context);
		rightBtn = new ImageView(context);

		// The strip fills the whole frame. The arrow panels are added after it, so they are drawn
		// on top and take touches at the edges.
		galleryParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT);
		leftParams = new FrameLayout.LayoutParams(
				UMAttributeHelper.getSize("50"),
				FrameLayout.LayoutParams.FILL_PARENT);
		rightParams = new FrameLayout.LayoutParams(
				UMAttributeHelper.getSize("50"),
				FrameLayout.LayoutParams.FILL_PARENT);
		leftParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		rightParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;

		leftLayout = new LinearLayout(context);
		rightLayout = new LinearLayout(context);
		leftLayout.setGravity(Gravity.CENTER);
		rightLayout.setGravity(Gravity.CENTER);

		leftLayout.addView(leftBtn, new FrameLayout.LayoutParams(
				UMAttributeHelper.getSize("24"),
				UMAttributeHelper.getSize("24")));
		rightLayout.addView(rightBtn, new FrameLayout.LayoutParams(
				UMAttributeHelper.getSize("24"),
				UMAttributeHelper.getSize("24")));

		// One GradientDrawable backs both panels, so changing it changes both. An alpha of 175 out
		// of 255 leaves the strip partly visible beneath them.
		@SuppressWarnings("deprecation")
		GradientDrawable bg = new GradientDrawable();
		bg.setAlpha(175);

		leftLayout.setBackgroundDrawable(bg);
		rightLayout.setBackgroundDrawable(bg);

		this.addView(mGallery, galleryParams);
		this.addView(leftLayout, leftParams);
		this.addView(rightLayout, rightParams);
		leftBtn.setBackgroundDrawable(BitmapUtil.getDrawableFromSrc("",
				"galleary_left.png"));
		rightBtn.setBackgroundDrawable(BitmapUtil.getDrawableFromSrc("",
				"galleary_right.png"));
		leftBtn.setScaleType(ImageView.ScaleType.FIT_CENTER);
		rightBtn.setScaleType(ImageView.ScaleType.FIT_CENTER);

		// The adapter is not attached to the strip until a datasource property arrives.
		mAdapter = new UMGalleryAdapter(context);
		setChange();
	}
	
	@Override  
	public boolean onTouchEvent(MotionEvent event) { 
		return super.onTouchEvent(event);
	}
	
	/** 事件监听 */
	public void setChange() {
		mGallery.setOnItemClickListener(new MyGallery.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				nowSelectIndex = position;
				// The cast needs the host context to be a UMActivity, or the click throws
				// ClassCastException.
				UMEventArgs args = new UMEventArgs(((UMActivity) getContext()));
				args.put("itemindex", nowSelectIndex);
				args.put("item", mAdapter.getItem(position));
				UMGallery.this.mControl.onEvent("onitemclick",
						UMGallery.this, args);
				Log.e("gallery ", "nowSelectIndex " + nowSelectIndex);
			}
		});
		// The listeners sit on the panels rather than the small arrow images, so the whole edge
		// strip responds to taps.
		leftLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mGallery.selectPrev();
			}
		});

		rightLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mGallery.selectNext();
			}
		});
	}

	public UMGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/**
	 * Java runs this field initializer after super() and before the constructor body, so mControl
	 * already exists when initView installs listeners that call it.
	 */
	protected ThirdControl mControl = new ThirdControl(this);

	@Override
	public void init() {
		mControl.init();
	}

	@Override
	public void setup() {
		mControl.setup();
	}

	private int nowSelectIndex;

	@Override
	public void setProperty(String name, String value) {
		// Every branch except the arrow-visibility key returns early, so only unhandled keys and
		// navArrowDisplay reach ThirdControl.
		if (name.equalsIgnoreCase("datasource")) {
			mAdapter.setDataSource(value);
			// The adapter is re-set after its data source changes so the strip rebuilds from the
			// new data.
			mGallery.setAdapter(mAdapter);
			return;
		} else if (name.equalsIgnoreCase("spacing")) {
			mGallery.setSpacing(UMAttributeHelper.getSize(value));
			return;
		} else if (name.equalsIgnoreCase("itemwidth")) {
			mAdapter.setItemWidth(value);
			mAdapter.notifyDataSetChanged();
			return;
		} else if (name.equalsIgnoreCase("itemheight")) {
			mAdapter.setItemHeight(value);
			return;
		} else if (name.equalsIgnoreCase("scaletype")) {
			mAdapter.setScaletype(value);
			return;
		} else if (name.equalsIgnoreCase("itemindex")) {
			// If parsing fails, the toast shows the previous itemindex value. For example, with
			// itemindex 0 and value "abc", it shows 0.
			try {
				itemindex = Integer.parseInt(value);
				mGallery.selectedItemIndex = itemindex;
				mGallery.selectIndex();
			} catch (Exception e) {
				Toast.makeText(getContext(), "无效的itemindex ："+itemindex, Toast.LENGTH_SHORT).show();
			}
			return;
		} else if(name.equalsIgnoreCase(BTNISGONE)){
			if(value.equalsIgnoreCase("false")){
				leftLayout.setVisibility(View.GONE);
				rightLayout.setVisibility(View.GONE);
			}else{
				leftLayout.setVisibility(View.VISIBLE);
				rightLayout.setVisibility(View.VISIBLE);
			}
		}
		mControl.setProperty(name, value);
	}

	@Override
	public void setProperty(UMAttributeSet params) {
		// Keys are applied in a fixed order (spacing, itemwidth, datasource, itemheight,
		// scaletype, itemindex, arrows). After that, the whole set, including keys handled here,
		// is passed to ThirdControl.
		if (params.containsKey("spacing")) {
			mGallery.setSpacing(UMAttributeHelper
					.getSize(params.get("spacing")));
		}

		if (params.containsKey("itemwidth")) {
			mAdapter.setItemWidth(params.get("itemwidth"));
			mAdapter.notifyDataSetChanged();
		}

		if (params.containsKey("datasource")) {
			mAdapter.setDataSource(params.get("datasource"));
			mGallery.setAdapter(mAdapter);
		}

		if (params.containsKey("itemheight")) {
			mAdapter.setItemHeight(params.get("itemheight"));
		}

		if (params.containsKey("scaletype")) {
			mAdapter.setScaletype(params.get("scaletype"));
		}

		if (params.containsKey("itemindex")) {
			try {
				itemindex = Integer.parseInt(params.get("itemindex"));
				mGallery.selectedItemIndex = itemindex;
				mGallery.selectIndex();
			} catch (Exception e) {
				Toast.makeText(getContext(), "无效的itemindex ："+itemindex, Toast.LENGTH_SHORT).show();
			}
		}
		
		if(params.containsKey(BTNISGONE)){
			if(params.get(BTNISGONE).equalsIgnoreCase("false")){
				leftLayout.setVisibility(View.GONE);
				rightLayout.setVisibility(View.GONE);
			}else{
				leftLayout.setVisibility(View.VISIBLE);
				rightLayout.setVisibility(View.VISIBLE);
			}
		}
		mControl.setProperty(params);

	}

	/**
	 * Reads only from ThirdControl, which the single-name setter never gives datasource, spacing,
	 * itemwidth, itemheight, scaletype or itemindex.
	 */
	@Override
	public String getProperty(String name) {
		return mControl.getProperty(name);
	}

	@Override
	public String getAllProperty() {
		return mControl.toString();
	}

	/**
	 * Last successfully parsed selection index, kept so the error toast can report it.
	 */
	private int itemindex = 0;

	@Override
	public void setEvent(String eventName, OnEventListener l) {
		mControl.setEvent(eventName, l);
	}
}
