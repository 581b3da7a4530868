/*
 * Base for UM event handlers that need a list position. It is either a stored position, which is 0
 * unless the configure or setPosition gives one, or the position of the nearest view whose tag is
 * a ListInfo, found by climbing the view's parents.
 */
package com.galnovex.uap.um.base;

import android.view.View;
import android.view.ViewParent;

import com.galnovex.uap.um.control.list.ListInfo;

public abstract class OnCursorEventListener implements OnEventListener {
    public OnCursorEventListener() {
    }

    private int mPos = 0;

    public OnCursorEventListener(UMDslConfigure configure) {
        // A null configure keeps position 0.
        if (configure == null) {
            return;
        }
        mPos = configure.getInt("position", 0);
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

    public void setPosition(int pos) {
        mPos = pos;
    }

    @Override
    abstract public void onEvent(View v, UMEventArgs data);


}
