package com.galnovex.uap.um.core;

public interface ICursor {
    /**
     * 设置数组路径
     *
     * @param arrayPath 数组路径
     */
    void setArrayPath(String arrayPath);

    /**
     * 获取数组路径
     */
    String getArrayPath();

    /**
     * 设置当前下标
     *
     * @param index 序号
     */
    void setCurrentIndex(int index);

    /**
     * 获取当前下标
     *
     * @return 当前下标
     */
    int getCurrentIndex();

    /**
     * 上一个
     */
    void prev();

    /**
     * 下一个
     */
    void next();

    /**
     * 获取JSon全路径
     */
    String getPath();
}
