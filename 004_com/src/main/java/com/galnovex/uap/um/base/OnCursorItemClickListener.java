/*
 * Base for adapter item-click handlers that also carry a stored position, read from the
 * configure's position key with default 0. getPosition(View) climbs from the view through its
 * parents and returns the position of the first ListInfo tag it meets, else the stored one.
 */
package com.galnovex.uap.um.base;

import android.view.View;
import android.view.ViewParent;
import android.widget.AdapterView;

import com.galnovex.uap.um.control.list.ListInfo;

public abstract class OnCursorItemClickListener implements AdapterView.OnItemClickListener {

    private int mPos = 0;

    public OnCursorItemClickListener(UMDslConfigure param) {
        mPos = param.getInt("position", 0);
    }

    public int getPosition() {
        return mPos;
    }

    public int getPosition(View v) {
        if (v.getTag() != null && v.getTag() instanceof ListInfo) {
            ListInfo info = (ListInfo) v.getTag();
            return info.getPosition();
        }

        ViewParent vp = v.getParent();
        if (vp != null && vp instanceof View) {
            return getPosition((View) vp);
        } else
            return getPosition();
    }

    @Override
    abstract public void onItemClick(AdapterView<?> parent, View view,
                                     int position, long id);

}
