/*
 * Returns a new PostgresqlTableUpdater for every entity type.
 */
package com.galnovex.uap.um.pl;

import com.galnovex.uap.um.entity.EntityType;
import com.galnovex.uap.um.exception.PLException;

import java.sql.SQLException;

/**
 * 
 * <p>
 * 创建实体加工工厂。
 * 
 */
public class EntityUpdaterFactory {
    /**
     * 
     * <p>
     * 生成当前数据加工类
     * 
     * @return
     * @throws PLException
     * @throws SQLException
     */
    public static EntityUpdater getCurrent(EntityType type) throws PLException, SQLException {
        // The Table branch and the fallback below build the same updater, so every type, including
        // null, is handled by PostgreSQL table code.
        if (type == EntityType.Table) {
            return new PostgresqlTableUpdater();
        }
        return new PostgresqlTableUpdater();
    }
}
