/*
 * Holds an organisation's id, name and code and nothing more.
 */
package com.galnovex.uap.wb.process.org;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/** An organisation in short. */
public class OrganizationBrief implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String code;
	/**
	 * Leaves id, name and code null.
	 */
	public OrganizationBrief() {
	}
	/**
	 * The order is id, name, code; all three are Strings, so a swap compiles without error.
	 */
	public OrganizationBrief(String id, String name, String code) {
		this.id = id;
		this.name = name;
		this.code = code;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
}
