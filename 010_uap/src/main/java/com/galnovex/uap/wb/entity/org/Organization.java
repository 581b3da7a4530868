/*
 * Entity for one row of org_organization in the platform's own JDBC ORM. Columns map to fields
 * with the same snake-case names, and getters such as getParent_id keep the bean property names
 * equal to the column names. The ORM generates the id as a UUID. leaf has no @Column, so it is
 * never written and holds only what code sets. getMetaDefinedName and getNamespace repeat the name
 * and namespace given in @Entity.
 */
package com.galnovex.uap.wb.entity.org;

import com.galnovex.iuap.persistence.jdbc.framework.annotation.Column;
import com.galnovex.iuap.persistence.jdbc.framework.annotation.Entity;
import com.galnovex.iuap.persistence.jdbc.framework.annotation.GeneratedValue;
import com.galnovex.iuap.persistence.jdbc.framework.annotation.Id;
import com.galnovex.iuap.persistence.jdbc.framework.annotation.Stragegy;
import com.galnovex.iuap.persistence.jdbc.framework.annotation.Table;
import com.galnovex.iuap.persistence.vo.BaseEntity;
import java.util.Date;

/**
 * An organisation, table ORG_ORGANIZATION (platform JDBC ORM; modelled on Dept). is_leaf is computed by some queries and
 * is not a column of the table.
 */
@Entity(namespace = "workbench-model", name = "Organization")
@Table(name = "org_organization")
public class Organization extends BaseEntity {
	private static final long serialVersionUID = 1L;
	/**
	 * Generated with the UUID strategy, so new rows get their id from the ORM rather than from the
	 * caller.
	 */
	@Id
	@GeneratedValue(strategy = Stragegy.UUID, moudle = "id")
	@Column(name = "id")
	private String id;
	/**
	 * Holds a parent's id; together with id it defines the hierarchy that leaf describes.
	 */
	@Column(name = "parent_id")
	private String parent_id;
	@Column(name = "tenant_id")
	private String tenant_id;
	@Column(name = "sys_id")
	private String sys_id;
	@Column(name = "name")
	private String name;
	@Column(name = "code")
	private String code;
	@Column(name = "inner_code")
	private String inner_code;
	@Column(name = "description")
	private String description;
	@Column(name = "short_name")
	private String short_name;
	@Column(name = "contact")
	private String contact;
	@Column(name = "contact_phone")
	private String contact_phone;
	@Column(name = "contact_address")
	private String contact_address;
	/**
	 * create_date and effective_date are separate columns; nothing here fills either one
	 * automatically.
	 */
	@Column(name = "create_date")
	private Date create_date;
	@Column(name = "effective_date")
	private Date effective_date;
	@Column(name = "principal")
	private String principal;
	@Column(name = "type")
	private String type;
	/**
	 * dr is an Integer and may be null; its values are not interpreted here.
	 */
	@Column(name = "dr")
	private Integer dr;
	/**
	 * ts is a java.util.Date column; nothing here updates it on save.
	 */
	@Column(name = "ts")
	private Date ts;
	/**
	 * A primitive boolean, so it reads false whenever no query computed it.
	 */
	private boolean leaf;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getParent_id() {
		return parent_id;
	}
	public void setParent_id(String parent_id) {
		this.parent_id = parent_id;
	}
	/**
	 * tenant_id is a plain column; nothing here filters by it, so each query has to add its own
	 * tenant condition.
	 */
	public String getTenant_id() {
		return tenant_id;
	}
	public void setTenant_id(String tenant_id) {
		this.tenant_id = tenant_id;
	}
	public String getSys_id() {
		return sys_id;
	}
	public void setSys_id(String sys_id) {
		this.sys_id = sys_id;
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
	public String getInner_code() {
		return inner_code;
	}
	public void setInner_code(String inner_code) {
		this.inner_code = inner_code;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getShort_name() {
		return short_name;
	}
	public void setShort_name(String short_name) {
		this.short_name = short_name;
	}
	public String getContact() {
		return contact;
	}
	public void setContact(String contact) {
		this.contact = contact;
	}
	public String getContact_phone() {
		return contact_phone;
	}
	public void setContact_phone(String contact_phone) {
		this.contact_phone = contact_phone;
	}
	public String getContact_address() {
		return contact_address;
	}
	public void setContact_address(String contact_address) {
		this.contact_address = contact_address;
	}
	public Date getCreate_date() {
		return create_date;
	}
	public void setCreate_date(Date create_date) {
		this.create_date = create_date;
	}
	public Date getEffective_date() {
		return effective_date;
	}
	public void setEffective_date(Date effective_date) {
		this.effective_date = effective_date;
	}
	public String getPrincipal() {
		return principal;
	}
	public void setPrincipal(String principal) {
		this.principal = principal;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public Integer getDr() {
		return dr;
	}
	public void setDr(Integer dr) {
		this.dr = dr;
	}
	public Date getTs() {
		return ts;
	}
	public void setTs(Date ts) {
		this.ts = ts;
	}
	public boolean isLeaf() {
		return leaf;
	}
	public void setLeaf(boolean leaf) {
		this.leaf = leaf;
	}
	public String getMetaDefinedName() {
		return "Organization";
	}
	public String getNamespace() {
		return "workbench-model";
	}
}
