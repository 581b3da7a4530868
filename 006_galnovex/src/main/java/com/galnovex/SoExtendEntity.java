/*
 * Subclass of SoEntity with no added behavior; it only forwards the entity name.
 */
package com.galnovex;

/**
 * 本实体对象是示例，其中可以附加一些实体对象的逻辑
 *
 */
public class SoExtendEntity extends SoEntity {
    public SoExtendEntity(String entityName) {
        super(entityName);
    }
}
