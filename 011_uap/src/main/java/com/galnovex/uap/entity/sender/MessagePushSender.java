/*
 * Push sender that maps the user name, user key and URL onto the base account fields.
 */
package com.galnovex.uap.entity.sender;

public class MessagePushSender extends MessageSender{

	public MessagePushSender(String userName, String userKey, String url) {
		super(userName, userKey, url);
	}

}
