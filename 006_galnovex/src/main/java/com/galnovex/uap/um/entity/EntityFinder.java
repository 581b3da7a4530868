/*
 * Creates and loads entities of one named type. New instances are built in memory and marked
 * AddNew. Loaded ones are read through the entity's metadata, which maps each attribute to a table
 * column, and through a data accessor that returns a JDBC result set. Single-record lookups go
 * through a shared cache named "Entity", keyed by the id text; expression queries bypass it.
 */
package com.galnovex.uap.um.entity;

import com.galnovex.uap.um.cache.UMCache;
import com.galnovex.uap.um.cache.UMCacheManager;
import com.galnovex.uap.um.data.DataAccessorFactory;
import com.galnovex.uap.um.exception.PLException;
import com.galnovex.uap.um.md.MDAttribute;
import com.galnovex.uap.um.md.MDEntity;
import com.galnovex.uap.um.md.MetadataInstance;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * @description 查找器
 */
public final class EntityFinder {
    private String mName;

    public EntityFinder(String entityName) {
        mName = entityName;
    }

    public String getEntityName() {
        return mName;
    }

    public SimpleEntity create() throws SQLException, PLException {
        return create(null);
    }

    public SimpleEntity create(SimpleEntity parent) throws SQLException,
            PLException {
        // No database access happens here. The entity is only marked AddNew, and a given parent
        // fills the link attribute through setParent.
        BusinessEntity result = new BusinessEntity(mName);
        result.setStatus(EntityStatus.AddNew);
        if (parent != null)
            result.setParent(parent);

        return result;
    }

    public SimpleEntity findById(long id) throws SQLException, PLException {
        UMCache<Object> cache = UMCacheManager.getCache("Entity");
        // The cache key is the id alone, and a hit returns the cached object itself.
        if (cache.containsKey(id + ""))
            return (SimpleEntity) cache.get(id + "");
        // 实例化元数据和数据库访问对象
        MDEntity md = new MetadataInstance().find(getEntityName());
        ResultSet rs = DataAccessorFactory.getDataAccessor().findById(
                md.getTable().getName(), id);

        try {
            if (rs.next()) {
                // Every column value is stored as a string, and the loaded entity keeps the
                // default Unchanged status.
                SimpleEntity result = new BusinessEntity(getEntityName(), -1);
                for (MDAttribute attr : md.getAttributes()) {
                    result.set(attr.getName(),
                            rs.getString(attr.getColumn().getName()));
                }
                cache.set(id + "", result);
                return result;
            } else {
                throw new PLException("没有找到记录。" + getEntityName() + "(" + id + ")");
            }
        } finally {
            // Closing in finally releases the result set on both the found and the not-found path.
            rs.close();
        }
    }

    public List<SimpleEntity> findByExpr(String whereClause) throws SQLException, PLException {
        MDEntity md = new MetadataInstance().find(getEntityName());
        // The where clause goes to the accessor as given. No match yields an empty list, and
        // results are not cached.
        ResultSet rs = DataAccessorFactory.getDataAccessor().findByExpr(md.getTable().getName(), whereClause);

        List<SimpleEntity> array = new ArrayList<SimpleEntity>();

        try {
            while (rs.next()) {
                SimpleEntity item = new BusinessEntity(getEntityName ( ),-1);
                for (MDAttribute attr : md.getAttributes()) {
                    // Columns are read by each attribute's column name, as in findById.
                    item.set(attr.getName(), rs.getString(attr.getColumn().getName()));
                }
                array.add(item);
            }
        } finally {
            rs.close();
        }
        return array;
    }
}
