/*
 * Push receiver that stores the target app ID as the base address and keeps a separate device ID.
 * Only the device ID can be changed later.
 */
package com.galnovex.uap.entity.receiver;

public class MessagePushReceiver extends MessageReceiver{

	private String devicesID;
	
	public MessagePushReceiver(String targetAppID, String devicesID) {
		super(targetAppID);
		this.devicesID = devicesID;
	}

	public String getDevicesID() {
		return devicesID;
	}

	public void setDevicesID(String devicesID) {
		this.devicesID = devicesID;
	}
}
