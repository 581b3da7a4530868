package iuap.portal.widget.model;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the portal platform's widget registration request. */
public class SimpleWidget {
	private String category, code, name, url, wtype, descr, wlevel, cnf;
	private Map<String, String> attributes = new HashMap<String, String>();
	public String getCategory() { return category; }
	public void setCategory(String category) { this.category = category; }
	public String getCode() { return code; }
	public void setCode(String code) { this.code = code; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getUrl() { return url; }
	public void setUrl(String url) { this.url = url; }
	public String getWtype() { return wtype; }
	public void setWtype(String wtype) { this.wtype = wtype; }
	public String getDescr() { return descr; }
	public void setDescr(String descr) { this.descr = descr; }
	public String getWlevel() { return wlevel; }
	public void setWlevel(String wlevel) { this.wlevel = wlevel; }
	public String getCnf() { return cnf; }
	public void setCnf(String cnf) { this.cnf = cnf; }
	public void setAttribute(String key, String value) { attributes.put(key, value); }
	public Map<String, String> getAttributes() { return attributes; }
}
