/*
 * JPA entity for the wb_role_app table, linking a role key to a little-app key within a tenant.
 * Each row stores the two keys as plain strings rather than JPA associations.
 */
package com.galnovex.uap.wb.entity.management;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "wb_role_app")
public class WBRoleApp implements Serializable {

    private static final long serialVersionUID = 3113163285482800665L;

    /**
     * There is no generation strategy, so the id must be set before the entity is persisted.
     */
    @Id
    @Column(name = "id")
    private String id;

    @Column(name = "tenant_id")
    private String tenantId;

    /**
     * The Java name is camel case, while the column name uses an underscore; the mapping bridges
     * the two.
     */
    @Column(name="pk_role")
    private String pkRole;

    @Column(name="pk_little_app")
    private String pkLittleApp;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPkRole() {
        return pkRole;
    }

    public void setPkRole(String pkRole) {
        this.pkRole = pkRole;
    }

    public String getPkLittleApp() {
        return pkLittleApp;
    }

    public void setPkLittleApp(String pkLittleApp) {
        this.pkLittleApp = pkLittleApp;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }
}
