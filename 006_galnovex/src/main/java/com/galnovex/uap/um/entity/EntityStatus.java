package com.galnovex.uap.um.entity;

/**
 * Change state of an entity; it starts as Unchanged.
 */
public enum EntityStatus {
	// 创建
	AddNew,
	// 修改
	Modified,
	// 删除
	Deleted,
	// 未改变
	Unchanged
}
