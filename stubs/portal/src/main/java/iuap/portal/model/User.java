package iuap.portal.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/** Stand-in for the portal platform's logged-in user: an id plus a live attribute map. */
public class User implements Serializable {
	private static final long serialVersionUID = 1L;
	private String userId;
	private Map<String, Object> attr = new HashMap<String, Object>();

	public String getUserId() { return userId; }
	public void setUserId(String userId) { this.userId = userId; }
	public Map<String, Object> getAttr() { return attr; }
	public Object getAttr(String key) { return attr.get(key); }
	public void setAttr(String key, Object value) { attr.put(key, value); }
}
