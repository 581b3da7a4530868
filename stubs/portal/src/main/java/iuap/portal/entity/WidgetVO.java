package iuap.portal.entity;

import java.io.Serializable;

/** Stand-in for the portal platform's widget. */
public class WidgetVO implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String pkWidget;
	private String code;
	private String name;
	private String category;
	private String url;
	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getPkWidget() { return pkWidget == null ? id : pkWidget; }
	public void setPkWidget(String pkWidget) { this.pkWidget = pkWidget; }
	public String getCode() { return code; }
	public void setCode(String code) { this.code = code; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getCategory() { return category; }
	public void setCategory(String category) { this.category = category; }
	public String getUrl() { return url; }
	public void setUrl(String url) { this.url = url; }
}
