/*
 * Entity base that can look up its own metadata by entity name and reads a version number from the
 * versionno attribute.
 */
package com.galnovex.uap.um.entity;

import com.galnovex.uap.um.exception.PLException;
import com.galnovex.uap.um.md.MDEntity;
import com.galnovex.uap.um.md.MetadataInstance;

import java.sql.SQLException;

/**
 * 带MD和DAL功能的实体
 */
public abstract class SimpleEntity extends Entity {
    public static final String IDField = "recid";
    public static final String VersionField = "versionno";
    public static final String StatusField = "status";

    public SimpleEntity(String entityName) {
        super(entityName);
    }

    private EntityStatus status = EntityStatus.Unchanged;
    private EntityFinder mFinder = null;

    public EntityFinder finder() {
        return mFinder;
    }

    private MDEntity mMd = null;

    /**
     * The metadata is fetched on the first call and kept for the life of this instance. If the
     * lookup throws, the field stays null and the next call retries.
     */
    public MDEntity getMDEntity() throws SQLException, PLException {
        if (mMd == null) {
            mMd = new MetadataInstance().find(super.getEntityName());
        }
        return mMd;
    }

    public long getVersion() {
        // Gives -1 when no version is stored or when it cannot be parsed as a long.
        return getLong(VersionField, -1);
    }

}
