/*
 * Declares what a list-style widget must expose. It returns item views by index or with no index
 * and adds new ones, reports a level for each index, holds binders that can be looked up by level,
 * holds the list data and gives the Android context.
 */
package com.galnovex.uap.um.widget;

import android.content.Context;
import android.view.View;

import com.galnovex.uap.um.base.IUMListItemViewBinder;
import com.galnovex.uap.um.base.UMListValue;
import com.galnovex.uap.um.base.UMListViewBase;

public interface UmpListView {

	public UMListViewBase.ListItemView getListItemView(int index);

	public UMListViewBase.ListItemView getListItemView();

	public void addListItemView(UMListViewBase.ListItemView listItemView);

	public View getItemView();

	public View getItemView(int index);

	public int getLevel(int index);

	public IUMListItemViewBinder getBinder();

	public IUMListItemViewBinder getBinder(int level);

	public void addBinder(IUMListItemViewBinder binder);

	public UMListValue getData();

	public void setData(UMListValue data);

	public Context getContext();
}
