package com.galnovex.iuap.portal.menu.more.vo;

import java.io.Serializable;

/** Stand-in for the portal's "more" menu entry. */
public class MoreMenuVO implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id, code, name, url;
	public MoreMenuVO() {}
	public MoreMenuVO(String code, String name, String url) { this.id = code; this.code = code; this.name = name; this.url = url; }
	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getCode() { return code; }
	public void setCode(String code) { this.code = code; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getUrl() { return url; }
	public void setUrl(String url) { this.url = url; }
}
