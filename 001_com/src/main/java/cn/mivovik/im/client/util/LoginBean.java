package cn.mivovik.im.client.util;

/**
 * One test account, read by ReadLoginBean from a loginbean.txt line loginId,uuid,password. The
 * uuid is kept as text and parsed with UUID.fromString where it is used.
 */
public class LoginBean {
	private String loginId;
	private String uuid;
	private String password;

	public String getLoginId() {
		return loginId;
	}

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

}
