/*
 * Window proxy that opens a fixed activity class: setViewClass stores the class, and open starts
 * it from the parent activity with an explicit intent built on the stored context. getId always
 * returns null.
 */
package com.galnovex.uap.um.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class SimpleViewProxy implements IViewProxy {
    private Context context;
    private Class<?> mClass;

    public SimpleViewProxy(Context ctx) {
        context = ctx;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    @Override
    public void open(Activity parent) {
        // The stored context only builds the intent; the activity is started from the parent
        // passed in, and mClass must be set first.
        Intent intent = new Intent(context, (Class) mClass);
        parent.startActivity(intent);
    }

    @Override
    public String getId() {
        return null;
    }

    @Override
    public Class<?> getViewClass() {
        return mClass;
    }

    @Override
    public void setViewClass(Class<?> cls) {
        mClass = cls;
    }
}
