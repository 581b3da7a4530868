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

	public void setResultcode(String resultcode) {
		this.resultcode = resultcode;
	}

	public String getResultmsg() {
		return resultmsg;
	}

	public void setResultmsg(String resultmsg) {
		this.resultmsg = resultmsg;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getGroupid() {
		return groupid;
	}

	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}
}
