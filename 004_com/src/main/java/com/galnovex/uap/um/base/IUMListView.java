/*
 * Contract for a list control: it builds each item view from a binder group at a level, maps
 * data-source levels to view levels, holds item view binders, and gets or sets list properties
 * through event args.
 */
package com.galnovex.uap.um.base;

import android.content.Context;
import android.view.View;

import com.galnovex.uap.um.binder.IBinderGroup;

public interface IUMListView {
    public View getItemView(int position, IBinderGroup item,
                            int level);

    public int getLevel(int datasourcelevel);

    public IUMListItemViewBinder getItemViewBinder(int level);

    public IUMListItemViewBinder getItemViewBinder();

    public void addItemViewBinder(IUMListItemViewBinder itemViewBinder);

    public Context getContext();

    public String getListProperty(UMEventArgs args);

    public void setListProperty(UMEventArgs data);
}
