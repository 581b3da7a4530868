/*
 * Email-typed response that adds nothing to MessageResponse's code and content.
 */
package com.galnovex.uap.entity.response;

public class EmailResponse extends MessageResponse{
	
	public EmailResponse(String code, String content) {
		super(code, content);
	}

}
