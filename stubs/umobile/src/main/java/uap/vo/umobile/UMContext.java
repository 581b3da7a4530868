/* Stand-in for uap.vo.umobile.UMContext: the mobile request context handed to gateway services. */
package uap.vo.umobile;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class UMContext implements Serializable {
	private static final long serialVersionUID = 1L;
	private String sessionid;
	private String usercode;
	private String userpwd;
	private String appid;
	private String devid;
	private Map<String, String> contextProps = new HashMap<String, String>();

	public String getSessionid() {
		return sessionid;
	}

	public void setSessionid(String sessionid) {
		this.sessionid = sessionid;
	}

	public String getUsercode() {
		return usercode;
	}

	public void setUsercode(String usercode) {
		this.usercode = usercode;
	}

	public String getUserpwd() {
		return userpwd;
	}

	public void setUserpwd(String userpwd) {
		this.userpwd = userpwd;
	}

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getDevid() {
		return devid;
	}

	public void setDevid(String devid) {
		this.devid = devid;
	}

	public void setContextProp(String key, String value) {
		contextProps.put(key, value);
	}

	public String getContextProp(String key) {
		return contextProps.get(key);
	}

	public Map<String, String> getContextProps() {
		return contextProps;
	}
}
