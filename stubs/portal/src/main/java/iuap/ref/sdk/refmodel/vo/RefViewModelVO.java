/*
 * Serializable request and response bean for picker calls, made of plain getters and setters.
 * Paging info is created up front, so it is non-null unless a caller sets null.
 */
package iuap.ref.sdk.refmodel.vo;

import iuap.ref.ref.RefClientPageInfo;
import java.io.Serializable;

/** Stand-in for the picker framework's request/response model. */
public class RefViewModelVO implements Serializable {
	private static final long serialVersionUID = 1L;
	private String refName, rootName, content, pk_org, pk_group, clientParam, condition, treeNode;
	private String[] pk_val, strFieldName, strFieldCode;
	private boolean isMatchPkWithWherePart, isMultiSelectedEnabled, checkListEnabled, treeloadData;
	private int defaultFieldCount;
	private RefClientPageInfo refClientPageInfo = new RefClientPageInfo();
	public String getRefName() { return refName; }
	public void setRefName(String refName) { this.refName = refName; }
	public String getRootName() { return rootName; }
	public void setRootName(String rootName) { this.rootName = rootName; }
	public String getContent() { return content; }
	public void setContent(String content) { this.content = content; }
	public String getPk_org() { return pk_org; }
	public void setPk_org(String pk_org) { this.pk_org = pk_org; }
	public String getPk_group() { return pk_group; }
	public void setPk_group(String pk_group) { this.pk_group = pk_group; }
	public String getClientParam() { return clientParam; }
	public void setClientParam(String clientParam) { this.clientParam = clientParam; }
	public String getCondition() { return condition; }
	public void setCondition(String condition) { this.condition = condition; }
	public String getTreeNode() { return treeNode; }
	public void setTreeNode(String treeNode) { this.treeNode = treeNode; }
	public String[] getPk_val() { return pk_val; }
	public void setPk_val(String[] pk_val) { this.pk_val = pk_val; }
	public String[] getStrFieldName() { return strFieldName; }
	public void setStrFieldName(String[] strFieldName) { this.strFieldName = strFieldName; }
	public String[] getStrFieldCode() { return strFieldCode; }
	public void setStrFieldCode(String[] strFieldCode) { this.strFieldCode = strFieldCode; }
	public boolean getIsMatchPkWithWherePart() { return isMatchPkWithWherePart; }
	public void setIsMatchPkWithWherePart(boolean v) { this.isMatchPkWithWherePart = v; }
	public boolean getIsMultiSelectedEnabled() { return isMultiSelectedEnabled; }
	public void setIsMultiSelectedEnabled(boolean v) { this.isMultiSelectedEnabled = v; }
	public boolean isCheckListEnabled() { return checkListEnabled; }
	public void setCheckListEnabled(boolean checkListEnabled) { this.checkListEnabled = checkListEnabled; }
	public boolean isTreeloadData() { return treeloadData; }
	public void setTreeloadData(boolean treeloadData) { this.treeloadData = treeloadData; }
	public int getDefaultFieldCount() { return defaultFieldCount; }
	public void setDefaultFieldCount(int defaultFieldCount) { this.defaultFieldCount = defaultFieldCount; }
	public RefClientPageInfo getRefClientPageInfo() { return refClientPageInfo; }
	public void setRefClientPageInfo(RefClientPageInfo refClientPageInfo) { this.refClientPageInfo = refClientPageInfo; }
}
