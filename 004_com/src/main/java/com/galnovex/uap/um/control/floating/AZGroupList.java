/*
 * Combines an expandable list, a right-hand index bar and a centred letter popup in one
 * FrameLayout, so touching a letter in the bar scrolls the list to the matching group. Almost
 * every property, and every list, binder and lookup call, is passed straight to the inner
 * UMFloatingExpandListViewBase. Only templates, the two boolean flags and indexdatasource are
 * handled here, and indexdatasource is what fills the bar's letters and makes it visible.
 * Lifecycle calls, attribute sets and events go to a ThirdControl that wraps this view, which the
 * inner list is also given.
 */
package com.galnovex.uap.um.control.floating;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galnovex.uap.um.base.IUMListItemViewBinder;
import com.galnovex.uap.um.base.IUMListView;
import com.galnovex.uap.um.base.OnEventListener;
import com.galnovex.uap.um.base.UMAttributeHelper;
import com.galnovex.uap.um.base.UMAttributeSet;
import com.galnovex.uap.um.base.UMControl;
import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.binder.IBinder;
import com.galnovex.uap.um.binder.IBinderGroup;
import com.galnovex.uap.um.binder.IBindingAble;
import com.galnovex.uap.um.log.Log;
import com.galnovex.uap.um.third.ThirdControl;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 悬浮列表控件
 * 
 */
public class AZGroupList extends FrameLayout implements UMControl, IUMListView, IBindingAble {
	private UMFloatingExpandListViewBase listView;
	private SideBar sideBar;
	private TextView dialog;
	/**
	 * The layout params are kept as fields so that indexdatasource can later resize the side bar
	 * by changing sideBarParams.height and applying it again.
	 */
	private FrameLayout.LayoutParams listParams;
	private FrameLayout.LayoutParams dialogParams;
	private FrameLayout.LayoutParams sideBarParams;
	/**
	 * Starts false, so the side bar stays hidden until indexdatasource is set; nothing shown here
	 * sets it back to false.
	 */
	private boolean isShowBar;

	public UMFloatingExpandListViewBase getListView() {
		return listView;
	}

	public void setListView(UMFloatingExpandListViewBase listView) {
		this.listView = listView;
	}

	public AZGroupList(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		// mControl comes from a field initializer, which runs before the constructor body, so it
		// is already non-null when passed here.
		listView = new UMFloatingExpandListViewBase(context, mControl);
		sideBar = new SideBar(context);
		dialog = new TextView(context);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.parseColor("#808080"));
		bg.setCornerRadius(10);
		bg.setAlpha(175);
		dialog.setBackgroundDrawable(bg);
		dialog.setTextSize(40);
		dialog.setTextColor(Color.WHITE);
		dialog.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		dialog.setGravity(Gravity.CENTER);
		dialog.setVisibility(View.INVISIBLE);
		listParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
		sideBarParams = new FrameLayout.LayoutParams(UMAttributeHelper.getSize("26"),FrameLayout.LayoutParams.FILL_PARENT);
		dialogParams = new FrameLayout.LayoutParams(UMAttributeHelper.getSize("80"),UMAttributeHelper.getSize("80"));
		dialogParams.gravity = Gravity.CENTER;
		sideBarParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		listParams.gravity = Gravity.CENTER;
		addView(listView, listParams);
		addView(dialog, dialogParams);
		addView(sideBar, sideBarParams);
		// The side bar receives the popup TextView, which starts invisible and is centred over the
		// list.
		sideBar.setTextView(dialog);
		// isShowBar is still false at this point in construction, so the bar always starts
		// invisible.
		if(!isShowBar) {
			sideBar.setVisibility(View.INVISIBLE);
		}
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String letter) {
				// The letter becomes a group index, then a flat list position by packing it as a
				// group position. A result of -1 means no group has that letter, and the list is
				// left where it is.
				int position = listView.getPositionForSection(letter);
				if (position != -1) {
					position = listView
							.getFlatListPosition(UMFloatingExpandListViewBase.getPackedPositionForGroup(position));
					Log.v("sideBar", "group index : " + position);
					listView.setSelection(position);
				}
			}
		});
	}
	public boolean isShowBar() {
		return isShowBar;
	}
	protected ThirdControl mControl = new ThirdControl(this);
	@Override
	public void init() {
		listView.init();
		mControl.init();
	}

	@Override
	public void setup() {
		mControl.setup();
	}
	public void addListItemView(String code) {
		listView.mItemViewMethods.add(code);
	}
	public void setPropTemplates(String value) {
		// Splits a comma-separated list of template names; for example "a, b,,c" adds "dynamic:a",
		// "dynamic:b" and "dynamic:c", and names that are blank after trimming are skipped.
		String[] items = value.split(",");
		for (int i = 0; i < items.length; i++) {
			String fname = items[i].trim();
			if (!TextUtils.isEmpty(fname)) {
				addListItemView("dynamic:" + fname);
			}
		}
	}

	@Override
	public void setProperty(String name, String value) {
		JSONArray js = null;
		if (name.equalsIgnoreCase("onitemcreat")) {
			listView.setProperty(name, value);
		} else if (name.equalsIgnoreCase("templates")) {
			setPropTemplates(value);
		} else if (name.equalsIgnoreCase("isshrinklist")) {
			// Any value other than "true", in any letter case, turns the flag off, including an
			// empty string.
			if(value.equalsIgnoreCase("true")){
				listView.setIsshrinklist(true);
			}else{
				listView.setIsshrinklist(false);
			}
		} else if (name.equalsIgnoreCase("collapsed")) {
			
			if(value.equalsIgnoreCase("true")){
				listView.setCollapsed(true);
			}else{
				listView.setCollapsed(false);
			}
		} else if (name.equalsIgnoreCase("indexdatasource")) {
			// The bar is switched on before parsing, so it stays visible even when value is not a
			// valid JSON array and the letters are left as they were.
			isShowBar = true;
			listView.setShowBar(isShowBar);
			sideBar.setVisibility(View.VISIBLE);
			try {
				js = new JSONArray(value);
				String[] indexLetters = new String[js.length()];
				for (int i = 0; i < js.length(); i++) {
					indexLetters[i] = js.getString(i);
				}
				// letters is a static field of SideBar, so the new letters are shared by every
				// SideBar, not only this one.
				SideBar.letters = indexLetters;
				// Fewer than 15 letters sizes the bar to fit, so 10 letters give a height of 10
				// times getSize("30"); 15 or more fill the parent height.
				if (SideBar.letters.length < 15) {
					sideBarParams.height = SideBar.letters.length * UMAttributeHelper.getSize("30");
				} else {
					if (sideBarParams.height != FrameLayout.LayoutParams.FILL_PARENT) {
						sideBarParams.height = FrameLayout.LayoutParams.FILL_PARENT;
					}
				}
				sideBar.setLayoutParams(sideBarParams);
				invalidate();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (name.equalsIgnoreCase("bindfield")) {
			listView.setProperty(name, value);
		} else if (name.equalsIgnoreCase("datasource")) {
			listView.setProperty(name, value);
		} else if (name.equalsIgnoreCase("itemsource")) {
			listView.setProperty(name, value);
		} else if (name.equalsIgnoreCase("scrollto") || name.equalsIgnoreCase("rowno")){
				listView.setProperty(name, value);
		} else if (name.equalsIgnoreCase("oddnumber-background-color")) {
			listView.setProperty(name, value);
		} else if (name.equalsIgnoreCase("even-background-color")) {
			listView.setProperty(name, value);
		} else if (name.equalsIgnoreCase("oddnumber-background-img")) {
			listView.setProperty(name, value);
		} else if (name.equalsIgnoreCase("even-background-img")) {
			listView.setProperty(name, value);
		} else if (name.equalsIgnoreCase("linedelshow")) {
			listView.setProperty(name, value);
		} else if (name.equalsIgnoreCase("visibleLoadMore")) {
			listView.setProperty(name, value);
		} else if (name.equalsIgnoreCase("visibleRefresh")) {
			listView.setProperty(name, value);
		} else if (name.equalsIgnoreCase("listreset")) {
			listView.setProperty(name, value);
		} else if (name.equalsIgnoreCase("slidingItems")) {
			listView.setProperty(name, value);
		} else {
			// Names not matched above reach the list in the same way as the named branches before
			// them.
			listView.setProperty(name, value);
		}
	}

	@Override
	public void setProperty(UMAttributeSet params) {
		// Attribute sets go to mControl, not to the single-value setProperty above.
		mControl.setProperty(params);
	}

	@Override
	public String getProperty(String name) {
		// Each branch, and every other name, is answered by the inner list.
		if (name.equalsIgnoreCase("rowindex")) {
			return listView.getProperty(name);
		} else if (name.equalsIgnoreCase("status")) {
			return listView.getProperty(name);
		} else if (name.equalsIgnoreCase("row")) {
			return listView.getProperty(name);
		}
		return listView.getProperty(name);
	}

	@Override
	public String getAllProperty() {
		return mControl.toString();
	}

	@Override
	public void setEvent(String eventName, OnEventListener l) {
		mControl.setEvent(eventName, l);
	}

	@Override
	public void addView(View child) {
		if (child == null) {
			return;
		}
		// The cast throws ClassCastException for a child that is not a UMControl. A child whose
		// list-type is null or empty is dropped without being added anywhere.
		String type = ((UMControl) child).getProperty("list-type");
		if (!TextUtils.isEmpty(type)) {
			listView.addView(child);
		}
	}

	@Override
	public View getItemView(int index, IBinderGroup group, int position) {
		return null;
	}

	@Override
	public int getLevel(int position) {
		return listView.getLevel(position);
	}

	@Override
	public IUMListItemViewBinder getItemViewBinder(int index) {
		return listView.getItemViewBinder(index);
	}

	@Override
	public IUMListItemViewBinder getItemViewBinder() {
		return listView.getItemViewBinder();
	}

	@Override
	public void addItemViewBinder(IUMListItemViewBinder value) {
		listView.addItemViewBinder(value);
	}

	@Override
	public String getListProperty(UMEventArgs args) {
		return listView.getListProperty(args);
	}

	@Override
	public void setListProperty(UMEventArgs args) {
		listView.setListProperty(args);
	}

	@Override
	public IBinder getBinder() {
		return listView.getBinder();
	}

	@Override
	public IBinder getBinder(boolean isCreate) {
		return listView.getBinder(isCreate);
	}

	@Override
	public void setBinder(IBinder binder) {
		listView.setBinder(binder);
	}

}
