/*
 * JPA entity for the wb_widget table. It records a widget key, a public flag stored as a string, a
 * creation time and the tenant. Getters and setters copy each value directly.
 */
package com.galnovex.uap.wb.entity.management;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 小部件实体类
 */
@Entity
@Table(name = "wb_widget")
public class WbWidget implements Serializable {
    private static final long serialVersionUID = -287865087010059427L;
    /**
     * The key is application-assigned, because no generation strategy is declared.
     */
    @Id
    @Column(name = "id")
    private String id;

    /**
     * This refers to another widget record by its key, held as a string rather than a JPA
     * relation.
     */
    @Column(name = "pk_ptwidget")
    private String pkPtWidget;

    /**
     * The public flag is a string, not a boolean, so callers compare it against whatever codes
     * they stored.
     */
    @Column(name = "ispublic")
    private String ispublic;

    /**
     * Nothing in the entity sets this automatically; it stays null unless the caller fills it.
     */
    @Column(name = "create_time")
    private Timestamp createTime;

    @Column(name = "tenant_id")
    private String tenantId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPkPtWidget() {
        return pkPtWidget;
    }

    public void setPkPtWidget(String pkPtWidget) {
        this.pkPtWidget = pkPtWidget;
    }

    public String getIspublic() {
        return ispublic;
    }

    public void setIspublic(String ispublic) {
        this.ispublic = ispublic;
    }

    public Timestamp getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Timestamp createTime) {
        this.createTime = createTime;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getTenantId() {
        return tenantId;
    }
}
