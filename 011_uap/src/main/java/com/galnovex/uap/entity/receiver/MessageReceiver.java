/*
 * Holds one receiver address string. It is set at construction and has no setter.
 */
package com.galnovex.uap.entity.receiver;

public class MessageReceiver {
	
	private String address;

	public MessageReceiver(String address) {
		this.address = address;
	}
	
	public String getReceiverAddress() {
		return address;
	}
}
