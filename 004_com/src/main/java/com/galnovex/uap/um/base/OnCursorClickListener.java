/*
 * Base for click and long-click handlers that need a list position. The position is either fixed
 * at construction or found from the clicked view by climbing to the nearest tagged XListItemView.
 * A long click runs the same onClick and returns a result that can be set.
 */
package com.galnovex.uap.um.base;

import android.view.View;
import android.view.ViewParent;

import com.galnovex.uap.um.control.list.XListItemView;

public abstract class OnCursorClickListener implements View.OnClickListener, View.OnLongClickListener {
    private int mPos = -1;

    public OnCursorClickListener(UMDslConfigure param) {
        mPos = param.getInt("position", -1);
    }

    public OnCursorClickListener(int position) {
        mPos = position;
    }

    @Override
    abstract public void onClick(View v);

    public int getPosition() {
        return mPos;
    }

    /**
     * Example: a button inside a tagged XListItemView at position 3 yields 3; with no such
     * ancestor the stored position, -1 by default, is returned.
     */
    public int getPosition(View v) {
        if (v.getTag() != null && v instanceof XListItemView) {
            return ((XListItemView) v).getPosition();
        }
        ViewParent vp = v.getParent();
        if (vp != null && vp instanceof View) {
            return getPosition((View) vp);
        } else
            return getPosition();
    }

    private boolean longClickResult = false;

    public void setLongClickResult(boolean value) {
        longClickResult = value;
    }

    @Override
    public boolean onLongClick(View v) {
        onClick(v);
        return longClickResult;
    }
}
