/*
 * Controls that expose, create on demand or replace their data binder.
 */
package com.galnovex.uap.um.binder;

/**
 * 可绑定数据的控件
 */
public interface IBindingAble {
	IBinder getBinder();

	IBinder getBinder(boolean isCreate);

	void setBinder(IBinder binder);
}
