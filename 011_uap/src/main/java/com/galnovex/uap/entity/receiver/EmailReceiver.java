/*
 * Email receiver that passes its address string unchanged to the base receiver.
 */
package com.galnovex.uap.entity.receiver;

public class EmailReceiver extends MessageReceiver{

	public EmailReceiver(String emailAddress) {
		super(emailAddress);
	}
}
