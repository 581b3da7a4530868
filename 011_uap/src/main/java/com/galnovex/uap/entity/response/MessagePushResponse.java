/*
 * Push-typed response that adds nothing to MessageResponse's code and content.
 */
package com.galnovex.uap.entity.response;

public class MessagePushResponse extends MessageResponse{

	public MessagePushResponse(String code, String content) {
		super(code, content);
	}

}
