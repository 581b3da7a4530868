/*
 * A single scrollable wheel (UMViewWheelView) filling a LinearLayout, used as one column of a
 * custom picker. setData loads a JSON array of strings, chooses the start item from the
 * selectedData argument or else the stored "value" property, and pushes the current item to the
 * binder. When scrolling stops, the wheel's current item is collected again and "onselectedchange"
 * is raised through mControl. The "datasource", "value" and "iscyclic" properties are handled
 * here, and the others are passed to mControl.
 */
package com.galnovex.uap.um.control;

import android.content.Context;
import android.widget.LinearLayout;

import com.galnovex.uap.um.base.OnEventListener;
import com.galnovex.uap.um.base.UMAttributeHelper;
import com.galnovex.uap.um.base.UMAttributeSet;
import com.galnovex.uap.um.base.UMControl;
import com.galnovex.uap.um.binder.IBinder;
import com.galnovex.uap.um.binder.IBindingAble;
import com.galnovex.uap.um.binder.UMCustomPickerItemBinder;
import com.galnovex.uap.um.control.wheeldate.NumericWheelAdapter;
import com.galnovex.uap.um.control.wheeldate.OnWheelScrollListener;
import com.galnovex.uap.um.third.ThirdControl;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 
 * UMCustomPickerItem 自定义Picker条目
 * 
 */
public class UMCustomPickerItem extends LinearLayout implements UMControl, IBindingAble {
	UMViewWheelView pickerItem = null;
	private Context mContext = null;
	private ThirdControl mControl = new ThirdControl(this);
	private String datasource;
	private String selecteddata;
	private ArrayList<String> list = null;
	private String value = "";

	public UMCustomPickerItem(Context context) {

		super(context);
		mContext = context;
		initPicker();
	}

	/**
	 * Runs from the constructor, so pickerItem exists before any setProperty call. The wheel
	 * starts cyclic at item 0, with a text size converted from "14".
	 */
	public void initPicker() {
		 pickerItem = new UMViewWheelView(mContext);
		pickerItem.setCyclic(true);// 可循环的

		int textSize = UMAttributeHelper
				.getSize("14");
		pickerItem.TEXT_SIZE = textSize;
		pickerItem.setCurrentItem(0);// 设置初始位置
		pickerItem.addScrollingListener(wheelListener);
		addView(pickerItem, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
	}

	/**
	 * WHEEL滑动监听器
	 */
	OnWheelScrollListener wheelListener = new OnWheelScrollListener() {
		
		@Override
		public void onScrollingStarted(UMViewWheelView wheel) {
		}
		
		@Override
		public void onScrollingFinished(UMViewWheelView wheel) {
			// The item at the wheel's current index is the value collected and reported.
			String value = wheel.getAdapter().getItem(wheel.getCurrentItem());
			collectData(value);
			mControl.onEvent("onselectedchange", wheel, null);
		}
	};
	

	/**
	 * 收集数据
	 * @param value
	 */
	private void collectData(String value) {
		IBinder binder = getBinder();
		if(binder != null && binder.isAutoCollect()){
			binder.dataCollect(value+"");
		}
	}

	@Override
	public void init() {

	}

	@Override
	public void setup() {

	}

	@Override
	public void setProperty(String name, String value) {
		// The datasource is only stored here, for callers that read it through getDatasource.
		if (name.equalsIgnoreCase("datasource")) {
			datasource = value;
			return;
		}
		// 默认选中值
		if (name.equalsIgnoreCase("value")) {
			this.value = value;
			return;
		}
		// 是否循环滚动
		if (name.equalsIgnoreCase("iscyclic")) {
			pickerItem.setCyclic(Boolean.parseBoolean(value));
			return;
		}
		mControl.setProperty(name, value);
	}

	@Override
	public void setProperty(UMAttributeSet params) {
		mControl.setProperty(params);
	}

	@Override
	public String getProperty(String name) {
		
		return null;
	}

	@Override
	public void setEvent(String eventName, OnEventListener l) {
		mControl.setEvent(eventName, l);
	}

	/**
	 * A one-entry array turns off cycling. Entries that getString rejects are skipped. A non-empty
	 * selectedData wins when it is in the list; otherwise the "value" property is used if present,
	 * and failing both the wheel keeps its current item. For example, ["a","b","c"] with
	 * selectedData null and value "b" selects index 1 and collects "b".
	 */
	public void setData(JSONArray array, String selectedData) {
		list = new ArrayList<String>();
		if (array.length() == 1) {
			pickerItem.setCyclic(false);
		}
		for (int i = 0; i < array.length(); i++) {
			try {
				list.add(array.getString(i));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		pickerItem.setAdapter(new NumericWheelAdapter(list));// 添加数据
		if (selectedData == null || "".equals(selectedData)) {
			if (!"".equals(value) && list.contains(value)) {
				pickerItem.setCurrentItem(list.indexOf(value));// 设置默认选中项目
			}
		}else{
			if(list.contains(selectedData)){
				pickerItem.setCurrentItem(list.indexOf(selectedData));// 设置默认选中项目
			}
		}
		// Guards against an empty list, where the adapter has no item to read.
		if(pickerItem.getAdapter().getCount() > 0){
			String current = pickerItem.getAdapter().getItem(pickerItem.getCurrentItem());
			collectData(current);
		}
	}

	public String getDatasource() {
		return datasource;
	}

	public UMViewWheelView getPickerItem() {
		return pickerItem;
	}

	@Override
	public String getAllProperty() {

		return mControl.toString();
	}


	//获取数据绑定Binder
	@Override
	public IBinder getBinder(boolean isCreate) {
		return mControl.getBinder(this, UMCustomPickerItemBinder.class,isCreate);
	}
	
	@Override
	public IBinder getBinder() {
		return mControl.getBinder(this, UMCustomPickerItemBinder.class);
	}

	@Override
	public void setBinder(IBinder binder) {
		mControl.setBinder(binder);
	}

}
