/*
 * Concrete entity type that only passes its entity name up to BusinessEntity.
 */
package com.galnovex;

import com.galnovex.uap.um.entity.BusinessEntity;

/**
 * 这是实体对象的中间表示
 *
 */
public class SoEntity extends BusinessEntity  {
    public SoEntity(String entityName) {
        super(entityName);
    }
}
