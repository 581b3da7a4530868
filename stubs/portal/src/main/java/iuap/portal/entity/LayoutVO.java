package iuap.portal.entity;

import java.io.Serializable;

/** Stand-in for the portal platform's layout: id, code, name, level, template and a random stamp. */
public class LayoutVO implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String code;
	private String name;
	private String level;
	private String template;
	private String rnd;
	private String userid;
	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getCode() { return code; }
	public void setCode(String code) { this.code = code; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getLevel() { return level; }
	public void setLevel(String level) { this.level = level; }
	public String getTemplate() { return template; }
	public void setTemplate(String template) { this.template = template; }
	public String getRnd() { return rnd; }
	public void setRnd(String rnd) { this.rnd = rnd; }
	public String getUserid() { return userid; }
	public void setUserid(String userid) { this.userid = userid; }
}
