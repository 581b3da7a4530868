/*
 * Holds one tag from the controls configuration: its lower-cased tag name, the full name of the
 * control class, and an optional binder class name. getBinderObject builds a binder by reflection
 * for a given activity.
 */
package com.galnovex.uap.um.royalblue.order;

import android.text.TextUtils;

import com.galnovex.uap.um.binder.IBinder;
import com.galnovex.uap.um.core.IUMContextAccessor;
import com.galnovex.uap.um.core.UMActivity;

import java.lang.reflect.InvocationTargetException;

/**
 * 创建的类信息
 */
class CRTClassInfo{
	public CRTClassInfo(){
		
	}
	public CRTClassInfo(String name){
		setTagName(name);
	}

	/**类名*/
	private String cls;
	public String getCls() {
		return cls;
	}
	public void setCls(String cls) {
		this.cls = cls;
	}
	
	/**绑定类名*/
	private String binder;
	public String getBinder() {
		return binder;
	}
	public void setBinder(String binder) {
		this.binder = binder;
	}
	
	public IBinder getBinderObject(UMActivity activity) throws InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException, NoSuchMethodException, ClassNotFoundException{
		// A tag configured without a binder throws an Error naming the tag and its class.
		if(TextUtils.isEmpty(binder)){
			throw new Error(tagName + "[" + cls + "]" + "无法创建绑定对象");
		}
		// The binder class needs a public constructor taking an IUMContextAccessor, and the
		// activity is passed to it. Reflection failures are thrown to the caller.
		IBinder rs = (IBinder)Class.forName(getBinder()).getConstructor(IUMContextAccessor.class).newInstance(activity);
		if(rs==null)
			throw new Error("无法创建绑定对象");
		else
			return rs;
	}

	/**TAG名称*/
	private String tagName;
	
	public String getTagName() {
		return tagName;
	}
	
	public void setTagName(String tagName) {
		this.tagName = tagName;
	}
	public String toString(){
		// Example: tag button with class com.x.Button gives "button[com.x.Button]".
		return tagName + "[" + cls + "]";
	}
}
