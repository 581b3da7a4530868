/*
 * Plain serializable bean for one position row. It holds the position's id, code, display name and
 * memo, a parent id, the ids and names of its department and organisation, and the tenant id. Each
 * field has only a getter and a setter. The accessor names keep the fields' underscores, so
 * bean-property mapping sees names such as dept_id and org_name.
 */
package com.galnovex.uap.wb.entity.position;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/** A position (job post) of a department, table org_position. */
public class Position implements Serializable {
	/**
	 * Fixed version stamp for Java serialization; changing it makes instances serialized before
	 * the change unreadable.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String code;
	private String name;
	private String memo;
	private String parentid;
	private String dept_id;
	/**
	 * The names sit beside their ids so the bean can carry display text, but nothing here keeps a
	 * name in step with its id.
	 */
	private String dept_name;
	private String org_id;
	private String org_name;
	private String tenant_id;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getMemo() {
		return memo;
	}
	public void setMemo(String memo) {
		this.memo = memo;
	}
	public String getParentid() {
		return parentid;
	}
	public void setParentid(String parentid) {
		this.parentid = parentid;
	}
	public String getDept_id() {
		return dept_id;
	}
	public void setDept_id(String dept_id) {
		this.dept_id = dept_id;
	}
	public String getDept_name() {
		return dept_name;
	}
	public void setDept_name(String dept_name) {
		this.dept_name = dept_name;
	}
	public String getOrg_id() {
		return org_id;
	}
	public void setOrg_id(String org_id) {
		this.org_id = org_id;
	}
	public String getOrg_name() {
		return org_name;
	}
	public void setOrg_name(String org_name) {
		this.org_name = org_name;
	}
	public String getTenant_id() {
		return tenant_id;
	}
	public void setTenant_id(String tenant_id) {
		this.tenant_id = tenant_id;
	}
}
