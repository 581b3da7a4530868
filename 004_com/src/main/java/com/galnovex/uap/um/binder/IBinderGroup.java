/*
 * A binder that owns other binders and binds or collects all of them in one call.
 */
package com.galnovex.uap.um.binder;

import java.util.Collection;

/**
 * 绑定器组：整页的绑定与收集
 */
public interface IBinderGroup extends IBinder {
	void addBinderToGroup(IBinder binder);

	void addBinderToGroup(int id, IBinder binder);

	void bindingAll();

	void collectAll();

	Collection<IBinder> values();
}
