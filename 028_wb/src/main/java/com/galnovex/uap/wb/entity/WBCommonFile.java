/*
 * JPA entity for the wb_common_file table, recording a stored file's name, file key, reference id,
 * bucket, root key, type, classification, size, creation time and tenant. It keeps the name of the
 * table the file belongs to in tab_name, so one table can serve rows from several other tables.
 * Accessors copy values straight through with no checks.
 */
package com.galnovex.uap.wb.entity;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "wb_common_file")
public class WBCommonFile implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * The field is capitalised as Id, while its accessors use the lower-case id, so getId and
	 * setId still read and write this key. It has no generation strategy and must be set before
	 * persisting.
	 */
	@Id
	private String Id;
	@Column(name = "tenant_id")
	private String tenantId;
	/**
	 * Holds a table name as a string; together with refid it identifies the row that owns the
	 * file.
	 */
	@Column(name = "tab_name")
	private String tab_name;
	@Column(name = "filename")
	private String filename;
	@Column(name = "pk_file")
	private String pk_file;
	@Column(name = "refid")
	private String refid;
	@Column(name = "bucket")
	private String bucket;
	@Column(name = "rootpk")
	private String rootpk;
	/**
	 * Stored as a Timestamp; setCttime accepts null, and nothing in this class fills it
	 * automatically.
	 */
	@Column(name = "cttime")
	private Timestamp cttime;

	@Column(name = "type")
	private String type;
	@Column(name = "classify")
	private String classify;
	
	/**
	 * The size is a string column, so it must be parsed before being compared numerically.
	 */
	@Column(name = "size")
	private String size;
	

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getClassify() {
		return classify;
	}

	public void setClassify(String classify) {
		this.classify = classify;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getId() {
		return Id;
	}

	public String getRefid() {
		return refid;
	}

	public void setRefid(String refid) {
		this.refid = refid;
	}

	

	public String getRootpk() {
		return rootpk;
	}

	public void setRootpk(String rootpk) {
		this.rootpk = rootpk;
	}

	/**
	 * Because the parameter is lower-case id and the field is Id, the names do not clash and no
	 * this qualifier is needed.
	 */
	public void setId(String id) {
		Id = id;
	}

	public String getTab_name() {
		return tab_name;
	}

	public void setTab_name(String tab_name) {
		this.tab_name = tab_name;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String getPk_file() {
		return pk_file;
	}

	public void setPk_file(String pk_file) {
		this.pk_file = pk_file;
	}

	public String getBucket() {
		return bucket;
	}

	public void setBucket(String bucket) {
		this.bucket = bucket;
	}

	public Timestamp getCttime() {
		return cttime;
	}

	public void setCttime(Timestamp cttime) {
		this.cttime = cttime;
	}

	public String getTenantId() {
		return tenantId;
	}

	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}
}
