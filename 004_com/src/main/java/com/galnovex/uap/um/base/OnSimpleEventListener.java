/*
 * Event handler that runs one named method on the event's activity, passing the event args; an
 * empty or null name does nothing.
 */
package com.galnovex.uap.um.base;

import android.text.TextUtils;
import android.view.View;

/**
 * 简单事件
 */
public class OnSimpleEventListener implements OnEventListener {
    private String mMethod = "";

    public OnSimpleEventListener(String method) {
        mMethod = method;
    }

    @Override
    public void onEvent(View v, UMEventArgs args) {
        if (TextUtils.isEmpty(mMethod))
            return;
        args.getUMActivity().run(mMethod, args);
    }
}
