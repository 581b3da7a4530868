/*
 * Stores and reads string values in one private SharedPreferences file named by the caller; keep
 * writes with commit, which finishes the write before returning.
 */
package com.galnovex.uap.apm.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 以 SharedPreferences 保存的键值缓存
 */
public class CacheDataBase {

    private SharedPreferences sp;

    public CacheDataBase(Context context, String name) {
        sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void keep(String key, String value) {
        sp.edit().putString(key, value).commit();
    }

    public String read(String key, String defValue) {
        return sp.getString(key, defValue);
    }
}
