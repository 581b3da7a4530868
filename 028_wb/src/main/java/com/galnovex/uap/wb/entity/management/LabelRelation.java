/*
 * JPA entity for the wb_label_relation table. Each row links a label, by its code and by lableid,
 * to a source, by its code and by sourceid, for a given system and tenant, with a creation
 * timestamp. Accessors pass values through with no checks.
 */
package com.galnovex.uap.wb.entity.management;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * The entity is explicitly named ManagementLabelRelation, so JPQL queries must use that name
 * rather than the simple class name LabelRelation.
 */
@Entity(name = "ManagementLabelRelation")
@Table(name = "wb_label_relation")
public class LabelRelation implements Serializable{
	private static final long serialVersionUID = 2932995530556123394L;
	/**
	 * The key is application-assigned, because there is no generation annotation.
	 */
	@Id
	@Column(name = "id")
	private String id;
	@Column(name = "create_date")
	private Timestamp createDate;
	@Column(name = "labelcode")
	private String labelcode;
	@Column(name = "sourcecode")
	private String sourcecode;
	@Column(name = "tenant_id")
	private String tenantId;
	/**
	 * The column is literally named system and holds a free string.
	 */
	@Column(name = "system")
	private String system;
	@Column(name = "sourceid")
	private String sourceid;
	/**
	 * This is the label's id, and the field name is spelled lableid in both the column and the
	 * accessors.
	 */
	@Column(name = "lableid")
	private String lableid;
	

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	
	public Timestamp getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Timestamp createDate) {
		this.createDate = createDate;
	}

	public String getLabelcode() {
		return labelcode;
	}

	public void setLabelcode(String labelcode) {
		this.labelcode = labelcode;
	}

	public String getSourcecode() {
		return sourcecode;
	}

	public void setSourcecode(String sourcecode) {
		this.sourcecode = sourcecode;
	}

	public String getTenantId() {
		return tenantId;
	}

	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}

	public String getSystem() {
		return system;
	}

	public void setSystem(String system) {
		this.system = system;
	}

	public String getSourceid() {
		return sourceid;
	}

	public void setSourceid(String sourceid) {
		this.sourceid = sourceid;
	}

	public String getLableid() {
		return lableid;
	}

	public void setLableid(String lableid) {
		this.lableid = lableid;
	}

}
