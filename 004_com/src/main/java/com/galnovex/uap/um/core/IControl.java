package com.galnovex.uap.um.core;

import com.galnovex.uap.um.base.OnEventListener;
import com.galnovex.uap.um.base.UMAttributeSet;

public interface IControl {
    /**
     * 设置控件属性
     *
     * @param name  key
     * @param value 值
     */
    void setProperty(String name, String value);

    /**
     * 批量设置控件属性
     *
     * @param attrSet set
     */
    void setProperty(UMAttributeSet attrSet);

    /**
     * 获取属性
     *
     * @param name key
     */
    String getProperty(String name);

    /**
     * 设置事件及回调方法
     *
     * @param eventName  事件名
     * @param jscallback 回调方法
     */
    void setEvent(String eventName, OnEventListener jscallback);

    /**
     * 获取事件回调方法
     *
     * @param eventName 事件名
     */

    OnEventListener getEvent(String eventName);

}
