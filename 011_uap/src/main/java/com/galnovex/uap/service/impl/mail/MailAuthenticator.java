/*
 * Supplies fixed SMTP credentials: JavaMail calls getPasswordAuthentication when the server asks
 * for a login, and this returns the name and password given at construction.
 */
package com.galnovex.uap.service.impl.mail;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

/**
 * SMTP 身份验证：以发件人账号和密码登录邮件服务器。
 */
public class MailAuthenticator extends Authenticator {

	private String userName;
	private String password;

	public MailAuthenticator(String userName, String password) {
		this.userName = userName;
		this.password = password;
	}

	@Override
	protected PasswordAuthentication getPasswordAuthentication() {
		return new PasswordAuthentication(userName, password);
	}

}
