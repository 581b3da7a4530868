package com.galnovex.uap.um.entity;

/**
 * Where an entity's attribute values come from.
 */
public enum EntityType {
	// 实体属性为表字段
	Table,
	// 实体属性为服务获取
	Service
}
