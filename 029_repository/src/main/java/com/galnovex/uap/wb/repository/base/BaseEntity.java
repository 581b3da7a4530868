/*
 * Contract for entities that report the name of their database table.
 */
package com.galnovex.uap.wb.repository.base;

public interface BaseEntity {

	String getTableName();

}
