/*
 * Maps one row of the org_department table to a persistence entity: each private field is bound to
 * a column by @Column, the id is annotated for UUID generation, and plain getters and setters
 * expose every field under names that keep the column underscores. getMetaDefinedName and
 * getNamespace also return, as literals, the same name and namespace given in @Entity.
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
 * The name and namespace here must stay equal to the literals returned by getMetaDefinedName and
 * getNamespace at the end of the class; editing only one side leaves the annotation and the
 * instance methods disagreeing.
 */
@Entity(namespace = "workbench-model", name = "Dept")
@Table(name = "org_department")
public class Dept extends BaseEntity{
	/**
	 * Fixed so serialized Dept instances still deserialize after fields are added; changing it
	 * makes previously serialized copies fail with InvalidClassException.
	 */
	private static final long serialVersionUID = -4862338308018441054L;
	 /**
     * 主键
     */
    @Id
    @GeneratedValue(strategy = Stragegy.UUID, moudle = "id")
    @Column(name = "id")
    private String id;


    /**
     * 上级部门主键
     */
    @Column(name = "parent_id")
    private String parent_id;

    /**
     * 所属组织主键
     */
    @Column(name = "organization_id")
    private String organization_id;

    /**
     * 租户主键
     */
    @Column(name = "tenant_id")
    private String tenant_id;

    /**
     * 系统id
     */
    @Column(name = "sys_id")
    private String sys_id;

    /**
     * 名称
     */
    @Column(name = "name")
    private String name;

    /**
     * 编码
     */
    @Column(name = "code")
    private String code;

    /**
     * 内部编码
     */
    @Column(name = "inner_code")
    private String inner_code;

    /**
     * 描述
     */
    @Column(name = "description")
    private String description;

    /**
     * 简称
     */
    @Column(name = "short_name")
    private String short_name;

    /**
     * 创立时间
     */
    @Column(name = "create_date")
    private Date create_date;

    /**
     * 生效日期
     */
    @Column(name = "effective_date")
    private Date effective_date;

    /**
     * 负责人主键
     */
    @Column(name = "principal")
    private String principal;

    /**
     * 类型
     */
    @Column(name = "type")
    private String type;

    /**
     * 扩展字段1
     */
    @Column(name = "def01")
    private String def01;

    /**
     * 扩展字段2
     */
    @Column(name = "def02")
    private String def02;

    /**
     * 扩展字段3
     */
    @Column(name = "def03")
    private String def03;

    /**
     * 扩展字段4
     */
    @Column(name = "def04")
    private String def04;

    /**
     * 扩展字段5
     */
    @Column(name = "def05")
    private String def05;

    /**
     * 扩展字段6
     */
    @Column(name = "def06")
    private String def06;

    /**
     * 扩展字段7
     */
    @Column(name = "def07")
    private String def07;

    /**
     * 扩展字段8
     */
    @Column(name = "def08")
    private String def08;

    /**
     * 扩展字段9
     */
    @Column(name = "def09")
    private String def09;

    /**
     * 扩展字段10
     */
    @Column(name = "def10")
    private String def10;

    /**
     * 扩展字段11
     */
    @Column(name = "def11")
    private String def11;

    /**
     * 扩展字段12
     */
    @Column(name = "def12")
    private String def12;

    /**
     * 扩展字段13
     */
    @Column(name = "def13")
    private String def13;

    /**
     * 扩展字段14
     */
    @Column(name = "def14")
    private String def14;

    /**
     * 扩展字段15
     */
    @Column(name = "def15")
    private String def15;

    /**
     * 扩展字段16
     */
    @Column(name = "def16")
    private String def16;

    /**
     * 扩展字段17
     */
    @Column(name = "def17")
    private String def17;

    /**
     * 扩展字段18
     */
    @Column(name = "def18")
    private String def18;

    /**
     * 扩展字段19
     */
    @Column(name = "def19")
    private String def19;

    /**
     * 扩展字段20
     */
    @Column(name = "def20")
    private String def20;

    /**
     * 删除标志0：未删除；1：已删除
     */
    @Column(name = "dr")
    private Integer dr = 0;

    /**
     * 时间戳
     */
    @Column(name = "ts")
    private Date ts;

    /**
     * Returns null on a fresh instance until setId runs or something fills the field; the field
     * annotation asks for a UUID strategy, but this class generates nothing itself.
     */
    public String getId() {
        return id;
    }
    /**
     * Stores the value as given with no format or null check, overwriting any id already held.
     */
    public void setId(String newId) {
        this.id = newId ;
    }
    /**
     * Gives only the parent key as a string; no parent object is resolved here, so climbing the
     * department tree needs a separate lookup per level.
     */
    public String getParent_id() {
        return parent_id;
    }
    public void setParent_id(String newParent_id) {
        this.parent_id = newParent_id ;
    }
    /**
     * Key of the owning organization as a plain string, with no organization object behind it.
     */
    public String getOrganization_id() {
        return organization_id;
    }
    public void setOrganization_id(String newOrganization_id) {
        this.organization_id = newOrganization_id ;
    }
    /**
     * Accessor names copy the underscored field names, so the bean property is tenant_id rather
     * than tenantId; name-based copying such as Spring BeanUtils.copyProperties would not pair it
     * with a getTenantId or setTenantId on another class.
     */
    public String getTenant_id() {
        return tenant_id;
    }
    public void setTenant_id(String newTenant_id) {
        this.tenant_id = newTenant_id ;
    }
    public String getSys_id() {
        return sys_id;
    }
    public void setSys_id(String newSys_id) {
        this.sys_id = newSys_id ;
    }
    public String getName() {
        return name;
    }
    public void setName(String newName) {
        this.name = newName ;
    }
    /**
     * Stored exactly as passed; this class enforces no uniqueness or format, and inner_code is a
     * separate column not derived from code.
     */
    public String getCode() {
        return code;
    }
    public void setCode(String newCode) {
        this.code = newCode ;
    }
    public String getInner_code() {
        return inner_code;
    }
    public void setInner_code(String newInner_code) {
        this.inner_code = newInner_code ;
    }
    public String getDescription() {
        return description;
    }
    public void setDescription(String newDescription) {
        this.description = newDescription ;
    }
    public String getShort_name() {
        return short_name;
    }
    public void setShort_name(String newShort_name) {
        this.short_name = newShort_name ;
    }
    /**
     * Returns the Date object held in the field, not a copy, so calling setTime on the result
     * changes this entity's create_date too.
     */
    public Date getCreate_date() {
        return create_date;
    }
    /**
     * Keeps a reference to the caller's Date, so later changes the caller makes to that object
     * show up here.
     */
    public void setCreate_date(Date newCreate_date) {
        this.create_date = newCreate_date ;
    }
    /**
     * The same shared-reference behavior applies to effective_date in both getter and setter.
     */
    public Date getEffective_date() {
        return effective_date;
    }
    public void setEffective_date(Date newEffective_date) {
        this.effective_date = newEffective_date ;
    }
    /**
     * Key of the responsible person as a plain string, not a resolved object.
     */
    public String getPrincipal() {
        return principal;
    }
    public void setPrincipal(String newPrincipal) {
        this.principal = newPrincipal ;
    }
    public String getType() {
        return type;
    }
    public void setType(String newType) {
        this.type = newType ;
    }
    /**
     * def01 through def20 are twenty string columns with identical accessors; this class gives
     * them no meaning, so any meaning comes from whoever writes them.
     */
    public String getDef01() {
        return def01;
    }
    public void setDef01(String newDef01) {
        this.def01 = newDef01 ;
    }
    public String getDef02() {
        return def02;
    }
    public void setDef02(String newDef02) {
        this.def02 = newDef02 ;
    }
    public String getDef03() {
        return def03;
    }
    public void setDef03(String newDef03) {
        this.def03 = newDef03 ;
    }
    public String getDef04() {
        return def04;
    }
    public void setDef04(String newDef04) {
        this.def04 = newDef04 ;
    }
    public String getDef05() {
        return def05;
    }
    public void setDef05(String newDef05) {
        this.def05 = newDef05 ;
    }
    public String getDef06() {
        return def06;
    }
    public void setDef06(String newDef06) {
        this.def06 = newDef06 ;
    }
    public String getDef07() {
        return def07;
    }
    public void setDef07(String newDef07) {
        this.def07 = newDef07 ;
    }
    public String getDef08() {
        return def08;
    }
    public void setDef08(String newDef08) {
        this.def08 = newDef08 ;
    }
    public String getDef09() {
        return def09;
    }
    public void setDef09(String newDef09) {
        this.def09 = newDef09 ;
    }
    public String getDef10() {
        return def10;
    }
    public void setDef10(String newDef10) {
        this.def10 = newDef10 ;
    }
    public String getDef11() {
        return def11;
    }
    public void setDef11(String newDef11) {
        this.def11 = newDef11 ;
    }
    public String getDef12() {
        return def12;
    }
    public void setDef12(String newDef12) {
        this.def12 = newDef12 ;
    }
    public String getDef13() {
        return def13;
    }
    public void setDef13(String newDef13) {
        this.def13 = newDef13 ;
    }
    public String getDef14() {
        return def14;
    }
    public void setDef14(String newDef14) {
        this.def14 = newDef14 ;
    }
    public String getDef15() {
        return def15;
    }
    public void setDef15(String newDef15) {
        this.def15 = newDef15 ;
    }
    public String getDef16() {
        return def16;
    }
    public void setDef16(String newDef16) {
        this.def16 = newDef16 ;
    }
    public String getDef17() {
        return def17;
    }
    public void setDef17(String newDef17) {
        this.def17 = newDef17 ;
    }
    public String getDef18() {
        return def18;
    }
    public void setDef18(String newDef18) {
        this.def18 = newDef18 ;
    }
    public String getDef19() {
        return def19;
    }
    public void setDef19(String newDef19) {
        this.def19 = newDef19 ;
    }
    public String getDef20() {
        return def20;
    }
    public void setDef20(String newDef20) {
        this.def20 = newDef20 ;
    }
    /**
     * Returns 0 on a fresh instance because of the field initializer, but may be null after
     * setDr(null) since the type is boxed Integer; unboxing a null result into an int throws
     * NullPointerException.
     */
    public Integer getDr() {
        return dr;
    }
    /**
     * Stores any Integer unchecked; values other than the documented 0 and 1 are kept as they are.
     */
    public void setDr(Integer newDr) {
        this.dr = newDr ;
    }
    /**
     * Null until setTs is called; nothing in this class sets or refreshes the timestamp, and the
     * returned Date is the stored reference.
     */
    public Date getTs() {
        return ts;
    }
    public void setTs(Date newTs) {
        this.ts = newTs ;
    }
    /**
     * Returns a constant, so every instance reports the same name whatever its field values.
     */
    public String getMetaDefinedName() {
		return "Dept";
	}
	public String getNamespace() {
		return "workbench-model";
	}


}
