/* Stand-in for uap.vo.umobile.UMResult: the result of a mobile login-type gateway service. */
package uap.vo.umobile;

import java.io.Serializable;

public class UMResult implements Serializable {
	private static final long serialVersionUID = 1L;
	private String resultcode;
	private String resultmsg;
	private String token;
	private String userid;
	private String groupid;

	public String getResultcode() {
		return resultcode;
	}

	public String getResultmsg() {
		return resultmsg;
	}

	public String getToken() {
		return token;
	}

	public String getUserid() {
		return userid;
	}

	public String getGroupid() {
		return groupid;
	}
}
