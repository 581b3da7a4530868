package com.galnovex.uap.um.pl;

import com.galnovex.uap.um.entity.SimpleEntity;
import com.galnovex.uap.um.exception.PLException;

import java.sql.SQLException;
import java.util.List;

/**
 * 
 * <p>
 * 数据定义加工类，负责将内存态的数据更新到数据库中。
 * 
 */
public abstract class EntityUpdater {
    /**
     * 
     * 开始事务
     * 
     * @throws SQLException
     */
    public abstract void beginTransaction() throws PLException, SQLException;

    /**
     * 
     * <p>
     * 提交事务
     * 
     * @throws SQLException
     */
    public abstract void commit() throws PLException, SQLException;

    /**
     * 
     * <p>
     * 回滚事务
     * 
     * @throws SQLException
     */
    public abstract void rollback() throws PLException, SQLException;

    /**
     * 
     * <p>
     * 执行更新数据SQL
     * 
     * @param entity
     * @return
     * @throws SQLException
     * @throws PLException
     */
    public abstract int executeUpdate(SimpleEntity entity) throws PLException, SQLException;

    /**
     * 
     * <p>
     * 执行更新数据SQL,集合更新时，在一个方法中组装(批处理)
     * 
     * @param entitys
     * @return
     * @throws SQLException
     * @throws PLException
     */
    public abstract int executeUpdate(List<SimpleEntity> entitys) throws SQLException, PLException;

    /**
     * 
     * <p>
     * 关闭连接
     * 
     * @throws SQLException
     */
    public abstract void close() throws SQLException;
}
