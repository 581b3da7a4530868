/*
 * Maps a label assignment row: the source's code and id, the label code, a type, the tenant and a
 * creation time. All links are stored as text columns, so none of the related rows are loaded with
 * it.
 */
package com.galnovex.uap.wb.entity.label;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

/** A label given to a source (app, role, widget), table wb_label_relation. */
@Entity
@Table(name = "wb_label_relation")
public class LabelRelation implements Serializable {
	private static final long serialVersionUID = 1L;
	@Id
	@Column(name = "id")
	private String id;
	@Column(name = "sourcecode")
	private String sourcecode;
	/**
	 * sourceid and sourcecode both describe the source; the entity does not check that they agree.
	 */
	@Column(name = "sourceid")
	private String sourceid;
	@Column(name = "labelcode")
	private String labelcode;
	/**
	 * type is free text; the entity does not limit its values.
	 */
	@Column(name = "type")
	private String type;
	@Column(name = "tenant_id")
	private String tenantId;
	/**
	 * java.sql.Timestamp here, unlike the java.util.Date fields of other entities, so the value
	 * keeps nanosecond precision; nothing in the class sets it.
	 */
	@Column(name = "create_date")
	private Timestamp createDate;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getSourcecode() {
		return sourcecode;
	}
	public void setSourcecode(String sourcecode) {
		this.sourcecode = sourcecode;
	}
	public String getSourceid() {
		return sourceid;
	}
	public void setSourceid(String sourceid) {
		this.sourceid = sourceid;
	}
	public String getLabelcode() {
		return labelcode;
	}
	public void setLabelcode(String labelcode) {
		this.labelcode = labelcode;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getTenantId() {
		return tenantId;
	}
	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}
	public Timestamp getCreateDate() {
		return createDate;
	}
	public void setCreateDate(Timestamp createDate) {
		this.createDate = createDate;
	}
}
