package com.galnovex.uap.sns.protocol.packet.message;

/**
 * Tells the client that stored (offline) messages wait on the REST server.
 */
public class MessageNotifyPacket extends com.galnovex.uap.sns.protocol.packet.BasicJumpPacket {
	private static final long serialVersionUID = 1L;

	private long version;

	public MessageNotifyPacket() {
	}

	public long getVersion() {
		return version;
	}

	public void setVersion(long version) {
		this.version = version;
	}

	@Override
	public String toString() {
		return "MessageNotifyPacket [version=" + version + ", " + super.toString() + "]";
	}
}
