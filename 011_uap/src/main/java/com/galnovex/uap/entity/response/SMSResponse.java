/*
 * SMS-typed response whose description becomes the base content.
 */
package com.galnovex.uap.entity.response;

public class SMSResponse extends MessageResponse{
	
	public SMSResponse(String code, String description) {
		super(code, description);

	}
}
