/*
 * SMS sender that maps the corp ID, secret key and URL onto the base account fields.
 */
package com.galnovex.uap.entity.sender;

public class SMSSender extends MessageSender{
	
	public SMSSender(String corpId, String secretKey, String url) {
		super(corpId, secretKey, url);
	}
}
