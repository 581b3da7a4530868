/*
 * A FrameLayout that pages through child views in an AutoScrollViewPager, with an optional row of
 * dot indicators at the bottom. Views passed to addView(View) become pages in the adapter's list,
 * and each one adds a dot. Page selection updates the dots and currentNum. In auto mode,
 * onPageSelected raises the onnextflipper and onpreviousflipper events; in dynamic mode, the swipe
 * direction of a touch raises them. viewindex, flippertype, hasdot, isScroll and disabled are
 * handled here, and everything else goes to ThirdControl.
 */
package com.galnovex.uap.um.control;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galnovex.uap.um.base.OnEventListener;
import com.galnovex.uap.um.base.UMAttributeSet;
import com.galnovex.uap.um.base.UMControl;
import com.galnovex.uap.um.control.imageflipper.AutoScrollViewPager;
import com.galnovex.uap.um.log.Log;
import com.galnovex.uap.um.third.ThirdControl;
import com.galnovex.uap.um.util.BitmapUtil;

import java.util.ArrayList;
import java.util.List;

public class UMViewFlipper extends FrameLayout implements UMControl {
	private Context mContext = null;
	private ThirdControl mControl =new ThirdControl(this);
	private AutoScrollViewPager view_pager;
	private LinearLayout ll = null;
	/**
	 * These fields are static, so every flipper shares them. Setting hasdot changes the shared
	 * flag but only this instance's dot row.
	 */
	public static boolean hasDot = false;
	public static Drawable dotcurrent = BitmapUtil
			.getDrawableFromSrc("", "dotcurrent.png");
	public static Drawable dotothers = BitmapUtil.getDrawableFromSrc("",
			"dotothers.png");
	private MyAdapter adapter;
	private ArrayList<ImageView> indicator_imgs = new ArrayList<ImageView>();// 定义装指示点的集合
	List<View> list = null;
	/**
	 * Index of the last selected page, set by viewindex and by onPageSelected, and read back as
	 * the viewindex property.
	 */
	private int currentNum = 0;

	/**
	 * The touch listener returns this value, and true consumes the touch so the pager cannot be
	 * swiped.
	 */
	private boolean isScroll = false;

	public UMViewFlipper(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initVf(mContext);
	}

	public UMViewFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initVf(mContext);
	}

	/**
	 * Every constructor calls initVf, so view_pager, ll and adapter are set.
	 */
	public UMViewFlipper(Context context) {
		super(context);
		mContext = context;
		initVf(mContext);
	}

	private void initVf(Context context) {

		view_pager = new AutoScrollViewPager(context);
		ll = new LinearLayout(context);
		list = new ArrayList<View>();
		adapter = new MyAdapter();
		view_pager.setAdapter(adapter);
		view_pager.setOnPageChangeListener(new MyListener());

		FrameLayout.LayoutParams vffp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		FrameLayout.LayoutParams llfp = new LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// The dots sit centered 40 px above the bottom and stay hidden until hasdot is "true".
		llfp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		llfp.bottomMargin = 40;
		ll.setOrientation(LinearLayout.HORIZONTAL);
		ll.setGravity(Gravity.CENTER);
		ll.setVisibility(View.GONE);
		addView(view_pager, vffp);
		addView(ll, llfp);
		view_pager.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent ev) {

				// A negative X delta (swipe left) means next. In auto mode, onPageSelected raises
				// these events instead.
				if (MotionEvent.ACTION_DOWN == ev.getAction()) {
					x = ev.getX();
					y = ev.getY();
				}
				if (MotionEvent.ACTION_UP == ev.getAction()) {

					// A touch down at x=300 and up at x=120 gives -180, so next. A tap with zero
					// delta raises nothing.
					int deltaX = (int) (ev.getX() - x);

					if (!flippertype) {
						if (deltaX < 0) {
							mControl.onEvent(
									"onnextflipper", UMViewFlipper.this,null);
						} else if (deltaX > 0) {
							mControl.onEvent(
									"onpreviousflipper", UMViewFlipper.this,null);
						}

					}

				}
				return isScroll;

			}

		});

		// 布局完成后显示当前页
		view_pager.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// This runs on every layout but acts once: a nonzero page set before
						// layout is selected without animation, then globalLayout is cleared. If
						// the index is out of range, the pager falls back to page 0.
						if (currentNum != 0 && globalLayout) {
							try{
								view_pager.setCurrentItem(currentNum, false);
							}catch (Exception e) {
								view_pager.setCurrentItem(0, false);
							}
							globalLayout = false;
						}
					}
				});
	}

	boolean globalLayout = true;

	/**
	 * Touch-down position, -1 until the first down event.
	 */
	float x = -1, y = -1;

	@Override
	public void init() {
	}

	@Override
	public void setup() {
	}

	

	/**
	 * Only the value "dynamic" changes the mode, and nothing sets it back. The name still falls
	 * through to mControl.
	 */
	private boolean flippertype = true;// state=auto//为true时 为自动。为false时为dynamic.
	
	@Override
	public void setProperty(String name, String value) {

		if (name.equalsIgnoreCase("viewindex")) {
			try {
				// A value such as "abc" throws NumberFormatException, which selects page 0 and
				// leaves currentNum as it was.
				int index = Integer.parseInt(value);
				view_pager.setCurrentItem(index, false);
				currentNum = index;

			} catch (Exception e) {
				view_pager.setCurrentItem(0, false);
			}
			return;
		}
		if (name.equalsIgnoreCase("flippertype")) {
			if (value.equalsIgnoreCase("dynamic")) {
				flippertype = false;

			}

		} else if (name.equalsIgnoreCase("hasdot")) {
			if (value.equalsIgnoreCase("true")) {
				this.hasDot = true;
				ll.setVisibility(View.VISIBLE);

			} else {
				this.hasDot = false;
				ll.setVisibility(View.GONE);
			}

		} else if (name.equalsIgnoreCase("isScroll")) {
			// Boolean.valueOf is true only for "true", in any case. "false" or "yes" sets isScroll
			// true, so touches are consumed.
			isScroll = !Boolean.valueOf(value);
			return;
		}

		mControl.setProperty(name, value);
	}

	@Override
	public void setProperty(UMAttributeSet params) {
		// disabled is popped so mControl never sees it. Only the value "disabled" turns the pager
		// off, and nothing here turns it back on.
		if( params.containsKey("disabled")){
			String val = params.pop("disabled");
			if (val.equalsIgnoreCase("disabled")) {
				view_pager.setEnabled(false);
			}
		}
		
		mControl.setProperty(params);
	}

	@Override
	public String getProperty(String name) {
		
		if (name.equalsIgnoreCase("viewindex")) {

			return String.valueOf(currentNum);
		}
		
		return mControl.getProperty(name);
	}
	
	@Override
	public String getAllProperty() {
		return mControl.toString();
	}	

	@Override
	public void setEvent(String eventName, OnEventListener l) {
		mControl.setEvent(eventName, l);
	}

	/**
	 * Only this one-argument overload is replaced. initVf uses the overload that takes layout
	 * params, so the pager and dot row go into the frame itself.
	 */
	@Override
	public void addView(View child) {
		// Makes the next instantiateItem take the directly added child back out of the pager.
		clearFlag = true;

		adapter.getmList().add(child);

		view_pager.addView(child);
		adapter.notifyDataSetChanged();

		initIndicator();// 根据图片数量显示指示器。

	}

	/**
	 * Adds one dot per call, so the dot count matches the page count. After each rebuild the dot
	 * of the current page is highlighted.
	 */
	private void initIndicator() {
		/**************** 增加小圆点指示器 *********************/

		ImageView imgView = new ImageView(mContext);

		// 用于控制android控件的布局初始化的
		LinearLayout.LayoutParams params_linear = new LinearLayout.LayoutParams(
				20, 20);

		params_linear.setMargins(10, 10, 10, 10);

		// 设置布局参数
		imgView.setLayoutParams(params_linear);
		// 添加到数组中
		indicator_imgs.add(imgView);

		// The row is rebuilt from the full list. With page 0 current and a third page added, the
		// dots read current, other, other.
		ll.removeAllViews();
		// 指示器
		for (int i = 0; i < indicator_imgs.size(); i++) {

			if (i == view_pager.getCurrentItem())// 初始化的时候就是进来第一个点
			{
				indicator_imgs.get(i).setImageDrawable(dotcurrent);
			} else {
				indicator_imgs.get(i).setImageDrawable(dotothers);
			}
			ll.addView(indicator_imgs.get(i)); // 添加该对象到布局

		}
		/**************** 增加小圆点指示器 *********************/
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	private class MyAdapter extends PagerAdapter {

		private List<View> mList = new ArrayList<View>();// 数据源

		public MyAdapter() {
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		// 把该view对象从viewpager中移走
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The view is found by position in mList and removed from the pager.
			container.removeView(mList.get(position));
		}

		// 判断view是否与该对象对应
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the view itself, so each page's key is its view.
			return view == object;
		}

		// 当对应的view对象放入viewPager的时候回调的方法
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			if (clearFlag) {
				// The last list entry is the child addView just put into the pager directly, so it
				// comes out before the adapter adds pages.
				view_pager.removeView(mList.get(mList.size() - 1));
				clearFlag = false;
			}

			// A view that already has a parent cannot be added again, so it is removed first.
			container.removeView(mList.get(position));
			container.addView(mList.get(position));
			return mList.get(position);
		}

		public List<View> getmList() {
			return mList;
		}

		public void setmList(List<View> mList) {
			this.mList = mList;
		}

	}

	/**
	 * Log tag for the page-selection messages.
	 */
	String TAG = "CODE";

	private boolean clearFlag = false;

	private class MyListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// An equal or lower index counts as previous. 1→2 raises next, 2→1 raises previous,
			// and a jump from page 4 back to 0 also raises previous.
			int  previousNum = currentNum;
			currentNum = position;
			for (int i = 0; i < indicator_imgs.size(); i++) {
				indicator_imgs.get(i).setImageDrawable(dotothers);
			}

			// position indexes the dot list, which holds one dot for each page added through
			// addView(View).
			indicator_imgs.get(position).setImageDrawable(dotcurrent);
			
			if (flippertype) {
				if(previousNum < position){
					mControl.onEvent("onnextflipper",UMViewFlipper.this,null);
					Log.e(TAG, "next--------- "+position);
				}else{
					mControl.onEvent("onpreviousflipper",UMViewFlipper.this,null);
					Log.e(TAG, "previous--------- "+position);
				}
				
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	}

}
