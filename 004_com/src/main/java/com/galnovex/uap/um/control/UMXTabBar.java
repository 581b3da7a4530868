/*
 * Lays out UMXTabBarItem children side by side with equal weight and tries to keep a single item
 * checked, reading and writing the selection by child index. Taps reach onTabClick through a touch
 * listener added in addView; it checks the tapped item, runs the onchange action and notifies an
 * OnTabClickListener. selectedItem holds a requested index, so an item added later at that index
 * is checked when it arrives. Most other properties go to a ThirdControl.
 */
package com.galnovex.uap.um.control;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galnovex.uap.um.base.OnEventListener;
import com.galnovex.uap.um.base.UMAttributeSet;
import com.galnovex.uap.um.base.UMControl;
import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.core.ActionProcessor;
import com.galnovex.uap.um.core.UMActivity;
import com.galnovex.uap.um.third.ThirdControl;

import java.util.ArrayList;
import java.util.List;

/**
 * 页签容器
 */
public class UMXTabBar extends LinearLayout implements UMControl {
	private ThirdControl mControl = new ThirdControl(this);
	/**
	 * Stays at -1 until selectedvalue or selectedIndex is set.
	 */
	private int selectedItem = -1;

	public UMXTabBar(Context context) {
		super(context);
		setBackgroundColor(Color.parseColor("#00000000"));
	}

	@SuppressLint("NewApi")
	public UMXTabBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public UMXTabBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void init() {

	}

	@Override
	public void setup() {

	}

	private List<UMXTabBarItem> views = new ArrayList<UMXTabBarItem>();
	/**
	 * flag marks the child being added as the first checked one; first turns false once that child
	 * is seen, so checked children added later are unchecked.
	 */
	private boolean flag = false;
	private boolean first = true;

	@Override
	public void addView(View child) {
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT, 1);
		// Returning false leaves the touch unconsumed, so the child still handles it; only
		// ACTION_UP counts as a tap.
		child.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					onTabClick(v);
				}
				return false;
			}

		});
		// The cast means every added child must be a UMXTabBarItem, and views is the list
		// onTabClick unchecks.
		views.add((UMXTabBarItem) child);
		addView(child, param);
		((UMXTabBarItem) child).setUMTabbar(this);
		// 只保留第一个已选中的页签
		if (((UMXTabBarItem) child).checked() && first) {
			flag = true;
			first = false;
		}
		if (!flag) {
			((UMXTabBarItem) child).setProperty("checked", "false");
		}
		flag = false;
		// If an index was requested before this child arrived, e.g. selectedItem 2 and this is the
		// third child, the child becomes checked.
		if (selectedItem != -1 && selectedItem == this.getChildCount() - 1) {
			((UMXTabBarItem) child).setProperty("checked", "true");
		}
		// 设置初始tabbar
		String value = selectedItem + "";
		// Applies the selection to all children again; while selectedItem is -1, getChildAt(-1) is
		// null and nothing changes.
		this.setProperty("selectedvalue", value);
	}

	private OnTabClickListener ontabclick = null;

	public void setOnTabClickListener(OnTabClickListener listener) {
		ontabclick = listener;
	}

	public void onTabClick(View v) {
		for (UMXTabBarItem item : views) {
			item.setProperty("checked", "false");
		}
		((UMXTabBarItem) v).setProperty("checked", "true");
		UMEventArgs args = new UMEventArgs((UMActivity) this.getContext());
		args.put("value", ((UMXTabBarItem) v).getMValue());
		if (!TextUtils.isEmpty(mOnChangeEvent))
			ActionProcessor.execView(this, mOnChangeEvent, args);
		if (ontabclick != null) {
			// getSelectIndex(-1) reports -1 when no item is checked.
			int position = getSelectIndex(-1);
			ontabclick.onClick(v, position);
		}

	}

	/**
	 * The argument is the enabled state: true enables the bar and every direct child.
	 */
	public void setUMXTabBarDisabled(boolean enabled) {

		for (int index = 0; index < this.getChildCount(); index++) {
			this.getChildAt(index).setEnabled(enabled);
		}
		setEnabled(enabled);
	}

	private String mOnChangeEvent = "";

	@Override
	public void setProperty(String name, String value) {

		if (name.equalsIgnoreCase("onchange")) {
			mOnChangeEvent = value;
			return;
		} else if (name.equalsIgnoreCase("selectedvalue")||name.equalsIgnoreCase("selectedIndex") ) {
			// parseInt throws on non-numeric values, and an index with no child leaves all items
			// untouched.
			selectedItem = Integer.parseInt(value);
			for(int i = 0;i < this.getChildCount();i++) {
				if(this.getChildAt(selectedItem)!=null){
					View view = this.getChildAt(i);
					UMXTabBarItem uMXTabBarItem = null;
					if(view instanceof UMXTabBarItem) {
						uMXTabBarItem = (UMXTabBarItem) this.getChildAt(i);
					}else {
						uMXTabBarItem= (UMXTabBarItem)findTabBarItem(view);
					}
					if(i==selectedItem) {
						uMXTabBarItem.setProperty("checked", "true");
					}else {
						uMXTabBarItem.setProperty("checked", "false");
					}
				}
			}
			return;
		} else if (name.equalsIgnoreCase("disabled")) {
			// disabled=false enables the bar and any other value disables it; the value also falls
			// through to ThirdControl.
			if (value.equalsIgnoreCase("false")) {
				setUMXTabBarDisabled(true);
			} else {
				setUMXTabBarDisabled(false);
			}
		} 
		
		mControl.setProperty(name, value);

	}

	@Override
	public void setProperty(UMAttributeSet params) {
		if (params.containsKey("onchange")) {
			mOnChangeEvent = params.pop("onchange");
		}
		if (params.containsKey("disabled")) {
			if (params.get("disabled").equalsIgnoreCase("false")) {
				setUMXTabBarDisabled(true);
			} else {
				setUMXTabBarDisabled(false);
			}
		}
		mControl.setProperty(params);
	}

	@Override
	public String getProperty(String name) {

		if (name.equalsIgnoreCase("selectedvalue")||name.equalsIgnoreCase("selectedIndex")) {
			int selectnum = 0;
			selectnum = getSelectIndex(selectnum);
			return selectnum + "";
		} else {
			return mControl.getProperty(name);
		}
	}

	/**
	 * Returns the index of the last checked child, or selectnum when none is checked; e.g. with
	 * three children and only index 1 checked it returns 1.
	 */
	public int getSelectIndex(int selectnum){
		for (int i = 0; i < this.getChildCount(); i++) {
			if (this.getChildAt(i) != null) {
				//用于关联标签页中含有p等标签的时候获取其中真实的UMXTabBarItem的先后顺序
				View view = this.getChildAt(i);
				UMXTabBarItem uMXTabBarItem = null;
				if(view instanceof UMXTabBarItem) {
					uMXTabBarItem = (UMXTabBarItem) this.getChildAt(i);
				}else {
					uMXTabBarItem= (UMXTabBarItem)findTabBarItem(view);
				}
				if (uMXTabBarItem.checked()) {
					selectnum = i;
				}
			}
		}
		return selectnum;
	}

	// 沿第一个子元素向下查找UMXTabBarItem
	private View findTabBarItem(View v) {
		if(v == null) {
			return null;
		}
		if(v!=null&&v instanceof UMXTabBarItem) {
			return v;
		}else if(v instanceof ViewGroup) {
				ViewGroup viewGroup = (ViewGroup) v;
				// The loop returns on its first pass, so only the first child of each group is
				// searched; an empty group returns itself.
				for(int i = 0; i < viewGroup.getChildCount();i++) {
						View view = viewGroup.getChildAt(i);
						return findTabBarItem(view);
					
				}
		}else {
			return v;
		}
		
		return v;
	}
	@Override
	public void setEvent(String eventName, OnEventListener l) {
		mControl.setEvent(eventName, l);
	}

	@Override
	public String getAllProperty() {
		return mControl.toString();
	}

	public interface OnTabClickListener {
		public void onClick(View v, int position);
	}
}
