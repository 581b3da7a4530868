package com.galnovex.uap.ieop.security.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

/**
 * One row of ieop_dpprofile_reg. It links a user (cuserid) and a resource to an operation code and
 * a table name.
 */
@Entity
@Table(name = "ieop_dpprofile_reg")
@NamedQuery(name = "DataPermProfileReg.findAll" , query = "SELECT m FROM DataPermProfileReg m")
public class DataPermProfileReg implements Serializable{
    /**
     * Keep this fixed so serialized instances stay readable across builds.
     */
    private static final long serialVersionUID = 4372120871488362558L;

    @Id
    protected String id;

    @Column(name="cuserid")
    protected String cuserid;

    @Column(name="resource_code")
    protected String resourceCode;

    /**
     * This is a primitive long, so an unset resource id reads as 0 rather than null.
     */
    @Column(name="resource_id")
    private long resourceId;

    @Column(name="operationcode")
    protected String operationcode;

    @Column(name="dptablename")
    protected String dptablename;
    
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getCuserid() {
		return cuserid;
	}
	public void setCuserid(String cuserid) {
		this.cuserid = cuserid;
	}
	public String getResourceCode() {
		return resourceCode;
	}
	public void setResourceCode(String resourceCode) {
		this.resourceCode = resourceCode;
	}
	public long getResourceId() {
		return resourceId;
	}
	public void setResourceId(long resourceId) {
		this.resourceId = resourceId;
	}
	public String getOperationcode() {
		return operationcode;
	}
	public void setOperationcode(String operationcode) {
		this.operationcode = operationcode;
	}
	
	public String getDptablename() {
		return dptablename;
	}
	public void setDptablename(String dptablename) {
		this.dptablename = dptablename;
	}
    
    

}
