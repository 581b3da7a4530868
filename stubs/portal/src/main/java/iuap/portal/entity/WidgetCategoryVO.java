package iuap.portal.entity;

import java.io.Serializable;

/** Stand-in for the portal platform's widget category. */
public class WidgetCategoryVO implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String pkCategory;
	private String name;
	public WidgetCategoryVO() {}
	public WidgetCategoryVO(String id, String name) { this.id = id; this.pkCategory = id; this.name = name; }
	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getPkCategory() { return pkCategory == null ? id : pkCategory; }
	public void setPkCategory(String pkCategory) { this.pkCategory = pkCategory; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
}
