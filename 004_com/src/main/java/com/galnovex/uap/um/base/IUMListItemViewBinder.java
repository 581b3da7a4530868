/*
 * Implementers return the complete view for one row from the row's binders.
 */
package com.galnovex.uap.um.base;

import android.view.View;

import com.galnovex.uap.um.binder.IBinderGroup;

/**
 * 列表项视图的构建者：按行位置与该行的绑定器组建出行视图
 */
public interface IUMListItemViewBinder {
	View getItemView(int position, IBinderGroup group);
}
