/*
 * SMS receiver that stores the mobile number string as the base address.
 */
package com.galnovex.uap.entity.receiver;

public class SMSReceiver extends MessageReceiver{

	public SMSReceiver(String mobileNumber) {
		super(mobileNumber);
	}
}
