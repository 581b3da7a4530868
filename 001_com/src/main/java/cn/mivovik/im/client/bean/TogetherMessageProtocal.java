/*
 * Adds one UUID field, togetherID, with a plain getter and setter, to the inherited chat message
 * bean.
 */
package cn.mivovik.im.client.bean;

import java.util.UUID;

public class TogetherMessageProtocal extends ChatMessageProtocal {
	private UUID togetherID;

	public UUID getTogetherID() {
		return togetherID;
	}

	public void setTogetherID(UUID togetherID) {
		this.togetherID = togetherID;
	}

}
