/*
 * Holds values only; nothing here validates or derives them, so each field is as the caller or
 * data binder left it.
 */
package com.galnovex.uap.basedoc.org.entity;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/** Request body of the new-style pickers (content, keys, paging). */
public class RefViewModelVO implements Serializable {
	private static final long serialVersionUID = 1L;
	private String content;
	private String pk_org;
	private String pk_group;
	/**
	 * pk_val is handed out and stored as the same array, not a copy.
	 */
	private String[] pk_val;
	private String clientParam;
	private String condition;
	private String treeNode;
	private boolean treeloadData;
	/**
	 * Starts as a new page-info object, so getRefClientPageInfo is non-null unless a caller sets
	 * null; treeloadData likewise starts false.
	 */
	private com.galnovex.iuap.ref.info.RefClientPageInfo refClientPageInfo = new com.galnovex.iuap.ref.info.RefClientPageInfo();
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	/**
	 * JavaBeans naming makes this the property "pk_org", the name a data binder matches; pk_group
	 * and pk_val follow the same pattern.
	 */
	public String getPk_org() {
		return pk_org;
	}
	public void setPk_org(String pk_org) {
		this.pk_org = pk_org;
	}
	public String getPk_group() {
		return pk_group;
	}
	public void setPk_group(String pk_group) {
		this.pk_group = pk_group;
	}
	public String[] getPk_val() {
		return pk_val;
	}
	public void setPk_val(String[] pk_val) {
		this.pk_val = pk_val;
	}
	public String getClientParam() {
		return clientParam;
	}
	public void setClientParam(String clientParam) {
		this.clientParam = clientParam;
	}
	public String getCondition() {
		return condition;
	}
	public void setCondition(String condition) {
		this.condition = condition;
	}
	public String getTreeNode() {
		return treeNode;
	}
	public void setTreeNode(String treeNode) {
		this.treeNode = treeNode;
	}
	/**
	 * The boolean getter uses the "is" prefix, so the property is treeloadData.
	 */
	public boolean isTreeloadData() {
		return treeloadData;
	}
	public void setTreeloadData(boolean treeloadData) {
		this.treeloadData = treeloadData;
	}
	public com.galnovex.iuap.ref.info.RefClientPageInfo getRefClientPageInfo() {
		return refClientPageInfo;
	}
	public void setRefClientPageInfo(com.galnovex.iuap.ref.info.RefClientPageInfo refClientPageInfo) {
		this.refClientPageInfo = refClientPageInfo;
	}
}
