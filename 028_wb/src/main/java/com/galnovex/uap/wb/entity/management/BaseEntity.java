/*
 * Contract for objects that expose a string id and a string ts through getters and setters.
 */
package com.galnovex.uap.wb.entity.management;

public interface BaseEntity {
	String getId();
	void setId(String id);
	String getTs();
	void setTs(String ts);
}
