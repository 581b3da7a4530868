package com.galnovex.uap.sns.protocol.packet.message;

/**
 * Copy of a message sent by another resource of the same user; receiver is that message's addressee.
 */
public class MessageCarbonPacket extends AbstractMessagePacket {
	private static final long serialVersionUID = 1L;

	private String receiver;

	public MessageCarbonPacket() {
	}

	public String getReceiver() {
		return receiver;
	}

	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}

	@Override
	public String toString() {
		return "MessageCarbonPacket [receiver=" + receiver + ", " + super.toString() + "]";
	}
}
