package com.galnovex.uap.um.core;

import org.json.JSONException;

/**
 * um数据集访问器
 */
public interface IUMContextAccessor {
    /**
     * 获取上下文
     *
     * @return XJSON
     */
    XJSON getUMContext();

    /**
     * 设置上下文
     *
     * @param json 对象
     */
    void setUMContext(XJSON json);

    /**
     * 设置上下文
     *
     * @param json    对象
     * @param isMerge 是否合并已存在的
     */
    void setUMContext(XJSON json, boolean isMerge);

    /**
     * 设置上下文
     *
     * @param json json
     */
    void setUMContext(String json) throws JSONException;

    /**
     * 设置上下文
     *
     * @param json    json
     * @param isMerge 是否合并已存在的
     */
    void setUMContext(String json, boolean isMerge) throws JSONException;

    /**
     * 获取值
     *
     * @param path 路径
     * @return 值
     */
    Object getValue(String path) throws JSONException;

    /**
     * 设置值
     *
     * @param path  路径
     * @param value 值
     */
    void setValue(String path, Object value);

}
