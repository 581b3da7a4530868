/*
 * Maps one row of the org_dept table for the framework's JDBC persistence layer, extending that
 * framework's BaseEntity rather than the workbench interface with the same name. Each column is a
 * private field with a getter and setter that read or replace it directly, with no validation, so
 * any value including null is accepted. The id is assigned through the framework's UUID generation
 * setting. The two overridden methods return fixed metadata strings.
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

@Entity(namespace = "workbench-model", name = "Dept")
@Table(name="org_dept")
public class Dept extends BaseEntity {

	private static final long serialVersionUID = -4862338308018441054L;

	/**
	 * The GeneratedValue annotation asks the persistence framework for a UUID under its id
	 * setting; nothing in this class creates one, so the value exists only after the framework
	 * fills it or setId is called.
	 */
	@Id
	@GeneratedValue(strategy = Stragegy.UUID, moudle = "id")
	@Column(name="id")
	private String id;
	/**
	 * Held as a bare string with no relation mapping, so nothing here checks that it names an
	 * existing org_dept row or stops a row from naming itself.
	 */
	@Column(name="parent_id")
	private String parent_id;
	@Column(name="organization_id")
	private String organization_id;
	@Column(name="tenant_id")
	private String tenant_id;
	@Column(name="sys_id")
	private String sys_id;
	@Column(name="name")
	private String name;
	@Column(name="code")
	private String code;
	@Column(name="inner_code")
	private String inner_code;
	@Column(name="description")
	private String description;
	@Column(name="short_name")
	private String short_name;
	/**
	 * The two Date columns hold mutable java.util.Date objects; their getters and setters pass the
	 * same reference through without copying.
	 */
	@Column(name="create_date")
	private Date create_date;
	@Column(name="effective_date")
	private Date effective_date;
	@Column(name="principal")
	private String principal;
	@Column(name="type")
	private String type;
	/**
	 * def01 through def20 are twenty identical string columns, each mapped to the column of the
	 * same name, with plain accessors below.
	 */
	@Column(name="def01")
	private String def01;
	@Column(name="def02")
	private String def02;
	@Column(name="def03")
	private String def03;
	@Column(name="def04")
	private String def04;
	@Column(name="def05")
	private String def05;
	@Column(name="def06")
	private String def06;
	@Column(name="def07")
	private String def07;
	@Column(name="def08")
	private String def08;
	@Column(name="def09")
	private String def09;
	@Column(name="def10")
	private String def10;
	@Column(name="def11")
	private String def11;
	@Column(name="def12")
	private String def12;
	@Column(name="def13")
	private String def13;
	@Column(name="def14")
	private String def14;
	@Column(name="def15")
	private String def15;
	@Column(name="def16")
	private String def16;
	@Column(name="def17")
	private String def17;
	@Column(name="def18")
	private String def18;
	@Column(name="def19")
	private String def19;
	@Column(name="def20")
	private String def20;
	/**
	 * Initialised to 0 on construction, so it reads 0 until setDr is called; setDr(null) replaces
	 * that default with null.
	 */
	@Column(name="dr")
	private Integer dr = 0;
	/**
	 * This is a Date here. The ts in com.galnovex.uap.wb.entity.BaseEntity is a String, so values do
	 * not move between the two without conversion.
	 */
	@Column(name="ts")
	private Date ts;

	public String getId() {
		return id;
	}

	/**
	 * Replaces any id already held, including one the framework generated.
	 */
	public void setId(String newId) {		
		this.id = newId;		
	}	

	public String getParent_id() {
		return parent_id;
	}

	public void setParent_id(String newParent_id) {		
		this.parent_id = newParent_id;		
	}	

	public String getOrganization_id() {
		return organization_id;
	}

	public void setOrganization_id(String newOrganization_id) {		
		this.organization_id = newOrganization_id;		
	}	

	public String getTenant_id() {
		return tenant_id;
	}

	public void setTenant_id(String newTenant_id) {		
		this.tenant_id = newTenant_id;		
	}	

	public String getSys_id() {
		return sys_id;
	}

	public void setSys_id(String newSys_id) {		
		this.sys_id = newSys_id;		
	}	

	public String getName() {
		return name;
	}

	public void setName(String newName) {		
		this.name = newName;		
	}	

	public String getCode() {
		return code;
	}

	public void setCode(String newCode) {		
		this.code = newCode;		
	}	

	public String getInner_code() {
		return inner_code;
	}

	public void setInner_code(String newInner_code) {		
		this.inner_code = newInner_code;		
	}	

	public String getDescription() {
		return description;
	}

	public void setDescription(String newDescription) {		
		this.description = newDescription;		
	}	

	public String getShort_name() {
		return short_name;
	}

	public void setShort_name(String newShort_name) {		
		this.short_name = newShort_name;		
	}	

	/**
	 * Returns the stored Date itself, so changing the returned object changes this entity's value.
	 */
	public Date getCreate_date() {
		return create_date;
	}

	/**
	 * Stores the given reference without copying or checking, so passing null clears the date.
	 */
	public void setCreate_date(Date newCreate_date) {		
		this.create_date = newCreate_date;		
	}	

	public Date getEffective_date() {
		return effective_date;
	}

	public void setEffective_date(Date newEffective_date) {		
		this.effective_date = newEffective_date;		
	}	

	public String getPrincipal() {
		return principal;
	}

	public void setPrincipal(String newPrincipal) {		
		this.principal = newPrincipal;		
	}	

	public String getType() {
		return type;
	}

	public void setType(String newType) {		
		this.type = newType;		
	}	

	public String getDef01() {
		return def01;
	}

	public void setDef01(String newDef01) {		
		this.def01 = newDef01;		
	}	

	public String getDef02() {
		return def02;
	}

	public void setDef02(String newDef02) {		
		this.def02 = newDef02;		
	}	

	public String getDef03() {
		return def03;
	}

	public void setDef03(String newDef03) {		
		this.def03 = newDef03;		
	}	

	public String getDef04() {
		return def04;
	}

	public void setDef04(String newDef04) {		
		this.def04 = newDef04;		
	}	

	public String getDef05() {
		return def05;
	}

	public void setDef05(String newDef05) {		
		this.def05 = newDef05;		
	}	

	public String getDef06() {
		return def06;
	}

	public void setDef06(String newDef06) {		
		this.def06 = newDef06;		
	}	

	public String getDef07() {
		return def07;
	}

	public void setDef07(String newDef07) {		
		this.def07 = newDef07;		
	}	

	public String getDef08() {
		return def08;
	}

	public void setDef08(String newDef08) {		
		this.def08 = newDef08;		
	}	

	public String getDef09() {
		return def09;
	}

	public void setDef09(String newDef09) {		
		this.def09 = newDef09;		
	}	

	public String getDef10() {
		return def10;
	}

	public void setDef10(String newDef10) {		
		this.def10 = newDef10;		
	}	

	public String getDef11() {
		return def11;
	}

	public void setDef11(String newDef11) {		
		this.def11 = newDef11;		
	}	

	public String getDef12() {
		return def12;
	}

	public void setDef12(String newDef12) {		
		this.def12 = newDef12;		
	}	

	public String getDef13() {
		return def13;
	}

	public void setDef13(String newDef13) {		
		this.def13 = newDef13;		
	}	

	public String getDef14() {
		return def14;
	}

	public void setDef14(String newDef14) {		
		this.def14 = newDef14;		
	}	

	public String getDef15() {
		return def15;
	}

	public void setDef15(String newDef15) {		
		this.def15 = newDef15;		
	}	

	public String getDef16() {
		return def16;
	}

	public void setDef16(String newDef16) {		
		this.def16 = newDef16;		
	}	

	public String getDef17() {
		return def17;
	}

	public void setDef17(String newDef17) {		
		this.def17 = newDef17;		
	}	

	public String getDef18() {
		return def18;
	}

	public void setDef18(String newDef18) {		
		this.def18 = newDef18;		
	}	

	public String getDef19() {
		return def19;
	}

	public void setDef19(String newDef19) {		
		this.def19 = newDef19;		
	}	

	public String getDef20() {
		return def20;
	}

	public void setDef20(String newDef20) {		
		this.def20 = newDef20;		
	}	

	/**
	 * Can return null after setDr(null), and unboxing that null to int throws
	 * NullPointerException.
	 */
	public Integer getDr() {
		return dr;
	}

	public void setDr(Integer newDr) {		
		this.dr = newDr;		
	}	

	/**
	 * Returns the held Date reference, so changes made to it show up in this entity.
	 */
	public Date getTs() {
		return ts;
	}

	public void setTs(Date newTs) {		
		this.ts = newTs;		
	}	

	/**
	 * Returns the literal "Dept", the same as the name attribute on the Entity annotation; the two
	 * are separate literals, so renaming one leaves the other unchanged.
	 */
	@Override
	public String getMetaDefinedName() {		
		return "Dept";
	}

	/**
	 * Returns "workbench-model", matching the annotation's namespace attribute; like the name, it
	 * is a separate literal kept in step by hand.
	 */
	@Override
	public String getNamespace() {
		return "workbench-model";
	}

	
}
