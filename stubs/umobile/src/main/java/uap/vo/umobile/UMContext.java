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

	public void setSessionid(String sessionid) {
		this.sessionid = sessionid;
	}

	public void setUsercode(String usercode) {
		this.usercode = usercode;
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

	public void setDevid(String devid) {
		this.devid = devid;
	}

	public void setContextProp(String key, String value) {
		contextProps.put(key, value);
	}
}
