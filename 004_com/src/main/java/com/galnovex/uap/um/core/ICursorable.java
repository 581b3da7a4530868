package com.galnovex.uap.um.core;

public interface ICursorable {
    /**
     * JSON为树型结构，而有些情况下容器化，该对象不在树结构内，比如是容器临时对象，不知道如何获取子对象，这时使用保存就是一个方法。
     *
     * @param sName 数据集名，
     * @return 如果没有，返回Null
     */
    ICursor getCursor(String sName);

    /**
     * 设置对象。
     *
     * @param cursor 数据集
     */
    void putCursor(String sName, ICursor cursor);

    /**
     * 创建游标对象。
     *
     * @param sName     数据集名，可以为null
     * @param arrayPath 数据集本生的path，比如classA.classB.attr
     * @return 游标
     */
    ICursor createCursor(String sName, String arrayPath);

    /**
     * 创建游标
     *
     * @param arrayPath 路径
     * @return 游标
     */
    ICursor createCursor(String arrayPath);

    /**
     * 路径转换
     *
     * @param arrayPath 路径
     * @return 路径
     */
    String parserPath(String arrayPath);

    /**
     * 是否包含游标
     *
     * @param sName 数据集名
     * @return 是否包含
     */
    boolean containsCursor(String sName);
}
