/*
 * A string-keyed map of loosely typed values, with typed getters that fall back to a default.
 * Every typed getter reads through get, so a subclass that overrides get changes what all of them
 * return. A value of the exact wrapper type is returned directly; anything else is converted with
 * toString and parsed, and a failed parse returns the default. The pop variants read a value and
 * then remove its key.
 */
package com.galnovex.uap.um.base;

import java.util.HashMap;
import java.util.Set;

/**
 * 定义KEY VALUE 操作的的数据结构
 */
public class XHash {
    /**
     * The backing HashMap, which subclasses use directly. It accepts a null key and null values.
     */
    protected HashMap<String, Object> innerData = new HashMap<String, Object >();

    public int size(){
        if( innerData == null )
            return  0;

        return innerData.size();
    }

    public void put(String name, Object value) {
        innerData.put(name, value);
    }

    public Object get(String name) {
        return innerData.get(name);
    }

    public Set<String> keySet() {
        return innerData.keySet();
    }

    public String getString(String name) {
        return getString(name, "");
    }

    public String getString(String name, String defvalue) {
        Object value = get(name);
        // An absent key and a null value cannot be told apart here; both give defvalue.
        if (value == null)
            return defvalue;

        if (value instanceof String)
            return (String) value;

        return value.toString();
    }

    public String popString(String name, String defvalue) {
        String rs = getString(name, defvalue);
        // Removal happens after the read, and a key that is present with a null value is removed
        // too.
        if (innerData.containsKey(name))
            innerData.remove(name);
        return rs;
    }

    public boolean getBoolean(String name, boolean defvalue) {
        Object value = get(name);
        if (value == null)
            return defvalue;

        if (value instanceof Boolean)
            return (Boolean) value;

        try {
            // parseBoolean does not throw; any text other than "true", ignoring case, gives false
            // rather than defvalue, so "yes" yields false.
            return Boolean.parseBoolean(value.toString());
        } catch (Exception ignore) {
            return defvalue;
        }
    }

    public boolean popBoolean(String name, boolean defvalue) {
        boolean rs = getBoolean(name, defvalue);
        if (innerData.containsKey(name))
            innerData.remove(name);
        return rs;
    }

    public int getInt(String name, int defvalue) {
        Object value = get(name);
        if (value == null)
            return defvalue;

        if (value instanceof Integer)
            return (Integer) value;

        try {
            return Integer.parseInt(value.toString());
        } catch (Exception ignore) {
            return defvalue;
        }
    }

    public int popInt(String name, int defvalue) {
        int rs = getInt(name, defvalue);
        if (innerData.containsKey(name))
            innerData.remove(name);
        return rs;
    }

    public long getLong(String name, long defvalue) {
        Object value = get(name);
        if (value == null)
            return defvalue;

        if (value instanceof Long)
            return (Long) value;

        try {
            return Long.parseLong(value.toString());
        } catch (Exception ignore) {
            return defvalue;
        }
    }

    public double getDouble(String name, double defvalue) {
        Object value = get(name);
        if (value == null)
            return defvalue;

        if (value instanceof Double)
            return (Double) value;

        try {
            return Double.parseDouble(value.toString());
        } catch (Exception ignore) {
            return defvalue;
        }
    }

    public short getShort(String name, short defvalue) {
        Object value = get(name);
        if (value == null)
            return defvalue;

        if (value instanceof Short)
            return (Short) value;

        try {
            // Text outside -32768..32767, such as "40000", fails to parse and returns defvalue.
            return Short.parseShort(value.toString());
        } catch (Exception ignore) {
            return defvalue;
        }
    }

    /**
     * The parameter is the key name, and the default is 0.
     */
    public int getInt(String value) {
        return getInt(value, 0);
    }

    public boolean containkey(String key) {
        return innerData.containsKey(key);
    }
}
