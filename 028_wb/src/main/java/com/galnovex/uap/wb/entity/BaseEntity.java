/*
 * Contract for entities exposing a string id and string timestamp.
 */
package com.galnovex.uap.wb.entity;

public interface BaseEntity {

	String getId();

	void setId(String id);

	public String getTs();

	public void setTs(String ts);
}
