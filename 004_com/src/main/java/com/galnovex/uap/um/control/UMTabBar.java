/*
 * Lays out UMTabbarItem buttons in a horizontal row and keeps their read-only flag and default
 * checked item in step. Read-only set on the bar is pushed to every current child, and to items
 * added later through addView. The checked state lives in the items themselves, so
 * getProperty("selectedIndex") scans the children to find it. Other properties, events and setup
 * are handed to the shared ThirdControl.
 */
package com.galnovex.uap.um.control;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.galnovex.uap.um.base.OnEventListener;
import com.galnovex.uap.um.base.UMAttributeSet;
import com.galnovex.uap.um.base.UMControl;
import com.galnovex.uap.um.third.ThirdControl;

public class UMTabBar extends LinearLayout implements UMControl
{
	/**
	 * readonly 属性
	 */
	private boolean readonly = false;
	

	/**
	 * visible 属性
	 */
	private boolean visible = true;

	/**
	 * 获取 readonly属性
	 */
	public boolean isReadOnly() {
		return readonly;
	}

	/**
	 * 设置readonly 属性
	 * @param readonly
	 */
	public void setReadOnly(boolean readonly) {
		this.readonly = readonly;
		
		// Every child is cast to UMTabbarItem, so any other kind of child view makes this throw
		// ClassCastException.
		for(int i = 0; i < this.getChildCount(); i++){
			((UMTabbarItem)getChildAt(i)).setReadOnly(readonly);
		}
	}
	

	/**
	 * 获取visible 属性
	 * @return
	 */
	public boolean isVisible() {
		return visible;
	}

	/**
	 * 设置visible 属性
	 * @param visible
	 */
	public void setVisible(boolean visible) {
		this.visible = visible;
		
		if(visible){
			this.setVisibility(View.VISIBLE);
		}else{
			// INVISIBLE keeps the bar's layout space, unlike GONE.
			this.setVisibility(View.INVISIBLE);
		}
	}
	
	private Context mContext = null;
	public UMTabBar(Context context) 
	{
		// The two-argument constructor runs first. The orientation, background and layout params
		// below apply only to bars built in code, not to bars inflated with attributes.
		this(context, null);
		mContext = context;

		this.setOrientation(HORIZONTAL);
		this.setBackgroundColor(Color.parseColor("#ADADADAD"));

		LayoutParams lp = new LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		this.setLayoutParams(lp);
	}

	public UMTabBar(Context context, AttributeSet attrs) {
		super(context, attrs);

		mContext = context;
	}

	int valign;
	int halign;
    @Override
    public void addView(View child) {
        super.addView(child);
        if(child instanceof UMTabbarItem){
        	UMTabbarItem item = (UMTabbarItem)child;
        	if(item.isChecked()){
        		setDefaultChecked(item);
        	}
        	// Only a true flag is copied, so an item keeps its own read-only state when the bar is
        	// not read-only.
        	if (readonly) {
				item.setReadOnly(readonly);
			}
        }
    }
    
    public void setDefaultChecked(int index){
    	// Indexes at or past the child count are ignored, so on an empty bar setDefaultChecked(0)
    	// does nothing.
    	if(index < getChildCount()){
    		((UMTabbarItem)getChildAt(index)).setChecked(true);
    	}
    }
    
    public void setDefaultChecked(UMTabbarItem item){
    	if(item != null){
    		item.setChecked(true);
    	}
    }
	// ==================PorteryControl==================
	@Override
	public void init()
	{
		mControl.init();
	}
	protected ThirdControl mControl = new ThirdControl(this);
	/**
	 * 设置事件属性列表
	 * @param strEvent 事件属性名称
	 * @param listener 事件监听
	 */
	public void setEvent(String strEvent,OnEventListener listener)
	{
		mControl.setEvent(strEvent, listener);
	}
	
	@Override
	public void setup() {
		mControl.setup();
	}
	/**
	 * 设置属性列表
	 * @param strParam
	 * @param strValue
	 */
	@Override
	public void setProperty(String strParam, String strValue)
	{
		mControl.setProperty(strParam, strValue);
	}

	@Override
	public void setProperty(UMAttributeSet attributes) {
		mControl.setProperty(attributes);
		// Checks child 0 after ThirdControl has applied the attributes; if no items have been
		// added yet, this does nothing.
		setDefaultChecked(0);
	}
	
	public String getProperty(String strParam)
	{
		//获取选中的Item的索引
		if(strParam.equals("selectedIndex")){
			// Returns the index of the first checked child as a decimal string, e.g. "2" when the
			// third item is checked, or an empty string when none is.
			for(int i = 0; i < this.getChildCount(); i++){
				if(((UMTabbarItem)getChildAt(i)).isChecked()){
					return i+"";
				};
			}
			
			return "";
		}else{
			return mControl.getProperty(strParam);
		}
	}

	public String getAllProperty(){
		return mControl.toString();
	}
}
