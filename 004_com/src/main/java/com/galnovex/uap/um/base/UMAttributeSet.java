/*
 * A string-to-string attribute map whose overridden Map methods all delegate to an internal
 * HashMap. It adds get with a default, pop, which removes a key and copies its value into a second
 * map of popped originals, add, and a shallow clone. Constructors fill it from entries or from
 * alternating key/value strings, or adopt an existing HashMap.
 */
package com.galnovex.uap.um.base;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * @Title: UMAttributeSet
 * @Description: UM系统属性集合  --通过map的方式对属性值进行获取设置
 */
public final class UMAttributeSet implements Map<String, String>, Cloneable {
    /**
     * @fields mSet
     * @Description: key - value  当前的属性集合
     */
    private HashMap<String, String> mSet = new HashMap<String, String>();

    /**
     * @fields mOrigin
     * @Description: 通过pop取出并移除的原始属性值
     */
    private HashMap<String, String> mOrigin = new HashMap<String, String>();

    public UMAttributeSet() {
    }

    /**
     * Entries are put in order, so a later duplicate key overwrites an earlier one.
     */
    public UMAttributeSet(Entry<String, String>... params) {
        for (int i = 0; i < params.length; i++) {
            put(params[i].getKey(), params[i].getValue());
        }
    }

    /**
     * Same as the entry constructor, for UMAttributeEntry pairs.
     */
    public UMAttributeSet(UMAttributeEntry... params) {
        for (int i = 0; i < params.length; i++) {
            put(params[i].getKey(), params[i].getValue());
        }
    }

    /**
     * The given map becomes the backing map without a copy, so later changes through either object
     * show in both.
     */
    public UMAttributeSet(HashMap<String, String> set) {
        mSet = set;
    }

    /**
     * @param params
     * @Description: 依次按 key, value, key, value ... 录入，末尾缺少value的key以空串录入
     */
    public UMAttributeSet(String... params) {
        // Example: ("a", "1", "b") puts a=1, then the loop ends with title false, so b is put with
        // the empty value.
        String k = "";
        boolean title = true;
        for (int i = 0; i < params.length; i++) {
            if (title) {
                k = params[i];
            } else {
                put(k, params[i]);
            }
            title = !title;
        }
        if (title == false) {
            put(k, "");
        }
    }

    @Override
    public void clear() {
        mSet.clear();
    }

    @Override
    public boolean containsKey(Object k) {
        return mSet.containsKey(k);
    }

    @Override
    public boolean containsValue(Object v) {
        return mSet.containsValue(v);
    }

    @Override
    public Set<Entry<String, String>> entrySet() {
        return mSet.entrySet();
    }

    @Override
    public String get(Object key) {
        return mSet.get(key);
    }

    /**
     * A key that is present with a null value returns null, not defValue, because the test is
     * containsKey.
     */
    public String get(Object key, String defValue) {
        if (mSet.containsKey(key)) {
            return mSet.get(key);
        } else {
            return defValue;
        }
    }


    /**
     * @param key
     * @return String
     * @throws
     * @Title: pop
     * @Description: 获取当前映射值然后删除该映射值
     */
    public String pop(String key) {
        return pop(key, null);
    }

    @Override
    public boolean isEmpty() {
        return mSet.isEmpty();
    }

    @Override
    public Set<String> keySet() {
        return mSet.keySet();
    }

    @Override
    public String put(String key, String value) {
        return mSet.put(key, value);
    }

    @Override
    public void putAll(Map<? extends String, ? extends String> map) {
        mSet.putAll(map);
    }

    @Override
    public String remove(Object key) {
        return mSet.remove(key);
    }

    @Override
    public int size() {
        return mSet.size();
    }

    @Override
    public Collection<String> values() {
        return mSet.values();
    }

    @Override
    public String toString() {
        return mSet.toString();
    }

    /**
     * @Title: pop
     * @Description: 若当前map存在该key，则记录到mOrigin并删除后返回其值，否则返回defValue
     */
    public String pop(String key, String defValue) {
        // Same null rule as get: a key mapped to null is removed and null is returned. A key
        // popped twice replaces its earlier value in mOrigin.
        String value = mSet.get(key);
        if (mSet.containsKey(key)) {
            //添加到源头、然后删除掉对应的key
            mOrigin.put(key, value);
            mSet.remove(key);
            return value;
        } else {
            return defValue;
        }
    }

    /**
     * Only mSet is copied, and shallowly; the clone starts with an empty mOrigin. Since strings
     * are immutable, shared values cannot change under either copy.
     */
    @SuppressWarnings("unchecked")
    public UMAttributeSet clone() {
        return new UMAttributeSet((HashMap<String, String>) this.mSet
                .clone());
    }

    /**
     * Same as put, but the previous value is not returned.
     */
    public void add(String name, String value) {
        this.mSet.put(name, value);
    }

}
