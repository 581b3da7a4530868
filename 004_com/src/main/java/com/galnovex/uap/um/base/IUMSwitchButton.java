/*
 * Contract for a two-state image button: switch it on or off, give an image per state, read the
 * state and attach a parent.
 */
package com.galnovex.uap.um.base;

public interface IUMSwitchButton {
    /**
     * 开关按钮切换到 打开 状态
     */
    public void on();

    /**
     * 开关按钮切换到 关闭 状态
     */
    public void off();

    public void setOnImageResource(int resid);

    public void setOffImageResource(int resid);

    public boolean isOn();

    public void switch_(boolean on);

    public void setParent(Object obj);
}
