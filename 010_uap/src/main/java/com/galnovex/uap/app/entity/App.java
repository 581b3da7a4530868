/*
 * JPA entity for one row of wb_app_apps with single-table inheritance: rows of this class carry
 * "app" in dtype, and the provider picks the Java class for each row from that column. Columns map
 * one-to-one to fields, with areaId stored in domain_id. The @Transient fields are never written
 * and hold only what loading code puts in them, so they are empty or zero on a freshly read
 * entity.
 */
package com.galnovex.uap.app.entity;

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

/**
 * An app ("小应用") of a tenant, table WB_APP_APPS. The workbench (wb) generation maps the same rows as its subclass (column dtype: "app" for rows written here, "wb" for
 * rows written by the workbench), so the JPQL entity name stays with this class and both generations read the table.
 */
@Entity(name = "App")
@Table(name = "wb_app_apps")
@javax.persistence.Inheritance(strategy = javax.persistence.InheritanceType.SINGLE_TABLE)
@javax.persistence.DiscriminatorColumn(name = "dtype")
@javax.persistence.DiscriminatorValue("app")
public class App implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * The id has no generator, so it must be set before the entity is persisted.
	 */
	@Id
	@Column(name = "id")
	private String id;
	@Column(name = "app_code")
	private String appCode;
	@Column(name = "app_name")
	private String appName;
	@Column(name = "app_desc")
	private String appDesc;
	@Column(name = "app_icon")
	private String appIcon;
	@Column(name = "tenant_id")
	private String tenantId;
	/**
	 * JPQL queries use the field name areaId, while the column is domain_id.
	 */
	@Column(name = "domain_id")
	private String areaId;
	@Column(name = "group_id")
	private String groupId;
	/**
	 * appIndex is a String, so ordering by it in the database sorts as text: "10" comes before
	 * "9".
	 */
	@Column(name = "app_index")
	private String appIndex;
	@Column(name = "showway")
	private String showway;
	@Column(name = "system")
	private String system;
	@Column(name = "url")
	private String url;
	@Column(name = "urltype")
	private String urltype;
	@Column(name = "funcurl")
	private String funcUrl;
	/**
	 * isControl and enableAction hold strings, not booleans; their allowed values are not fixed
	 * here.
	 */
	@Column(name = "iscontrol")
	private String isControl;
	@Column(name = "enableaction")
	private String enableAction;
	/**
	 * Nothing in this class fills createDate, creator, modifyDate or reviser, so callers set them
	 * before saving.
	 */
	@Column(name = "create_date")
	private Date createDate;
	@Column(name = "creator")
	private String creator;
	@Column(name = "modify_date")
	private Date modifyDate;
	@Column(name = "reviser")
	private String reviser;
	@Transient
	private String goupName;
	@Transient
	private String areaName;
	/**
	 * Starts as an empty list, so getLabels returns null only after setLabels(null).
	 */
	@Transient
	private List<String> labels = new ArrayList<String>();
	/**
	 * 0 unless set; nothing here assigns it from the database.
	 */
	@Transient
	private int licenseControlFlag;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getAppCode() {
		return appCode;
	}
	public void setAppCode(String appCode) {
		this.appCode = appCode;
	}
	public String getAppName() {
		return appName;
	}
	public void setAppName(String appName) {
		this.appName = appName;
	}
	public String getAppDesc() {
		return appDesc;
	}
	public void setAppDesc(String appDesc) {
		this.appDesc = appDesc;
	}
	public String getAppIcon() {
		return appIcon;
	}
	public void setAppIcon(String appIcon) {
		this.appIcon = appIcon;
	}
	public String getTenantId() {
		return tenantId;
	}
	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}
	public String getAreaId() {
		return areaId;
	}
	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}
	public String getGroupId() {
		return groupId;
	}
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
	public String getAppIndex() {
		return appIndex;
	}
	public void setAppIndex(String appIndex) {
		this.appIndex = appIndex;
	}
	public String getShowway() {
		return showway;
	}
	public void setShowway(String showway) {
		this.showway = showway;
	}
	public String getSystem() {
		return system;
	}
	public void setSystem(String system) {
		this.system = system;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getUrltype() {
		return urltype;
	}
	public void setUrltype(String urltype) {
		this.urltype = urltype;
	}
	public String getFuncUrl() {
		return funcUrl;
	}
	public void setFuncUrl(String funcUrl) {
		this.funcUrl = funcUrl;
	}
	public String getIsControl() {
		return isControl;
	}
	public void setIsControl(String isControl) {
		this.isControl = isControl;
	}
	public String getEnableAction() {
		return enableAction;
	}
	public void setEnableAction(String enableAction) {
		this.enableAction = enableAction;
	}
	public Date getCreateDate() {
		return createDate;
	}
	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}
	public String getCreator() {
		return creator;
	}
	public void setCreator(String creator) {
		this.creator = creator;
	}
	public Date getModifyDate() {
		return modifyDate;
	}
	public void setModifyDate(Date modifyDate) {
		this.modifyDate = modifyDate;
	}
	public String getReviser() {
		return reviser;
	}
	public void setReviser(String reviser) {
		this.reviser = reviser;
	}
	public String getGoupName() {
		return goupName;
	}
	public void setGoupName(String goupName) {
		this.goupName = goupName;
	}
	public String getAreaName() {
		return areaName;
	}
	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}
	/**
	 * Returns the live list, so changes made by a caller show on the entity.
	 */
	public List<String> getLabels() {
		return labels;
	}
	/**
	 * Keeps the given list itself rather than a copy.
	 */
	public void setLabels(List<String> labels) {
		this.labels = labels;
	}
	public int getLicenseControlFlag() {
		return licenseControlFlag;
	}
	public void setLicenseControlFlag(int licenseControlFlag) {
		this.licenseControlFlag = licenseControlFlag;
	}
}
