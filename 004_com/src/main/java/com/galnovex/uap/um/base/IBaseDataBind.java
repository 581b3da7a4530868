package com.galnovex.uap.um.base;

import com.galnovex.uap.um.binder.IBinder;

/**
 * Binds a control to an IBinder. dataBind copies data into the control and dataCollect copies it
 * back.
 */
public interface IBaseDataBind {
    void setBinder(IBinder binder);

    IBinder getBinder();

    /**
     * @Title: dataBind
     * @Description: 绑定数据（数据 --> 组件）
     * @param
     * @return void
     * @throws
     */
    void dataBind();

    /**
     * @Title: dataCollect
     * @Description: 收集数据（组件 --> 数据）
     * @param
     * @return void
     * @throws
     */
    void dataCollect();
}
