package com.galnovex.uap.um.widget;

import android.content.Context;
import android.view.View;

/**
 * Contract for list widgets. getBinder(int level) takes a level, the same kind of value getLevel
 * returns for an item index.
 */
public interface UmpListView {

	public UmpListViewBase.ListItemView getListItemView(int index);

	public UmpListViewBase.ListItemView getListItemView();

	public void addListItemView(UmpListViewBase.ListItemView listItemView);

	public View getItemView();

	public View getItemView(int index);

	public int getLevel(int index);

	public UmListItemViewBinder getBinder();

	public UmListItemViewBinder getBinder(int level);

	public void addBinder(UmListItemViewBinder binder);

	public UmpListValue getData();

	public void setData(UmpListValue data);

	public Context getContext();
}
