/*
 * A group-chat message: same fields and constructors as the base, with the routing type set to
 * groupchat.
 */
package com.galnovex.uap.sns.protocol.packet.message;

public class MUCMessagePacket extends AbstractMessagePacket {
	private static final long serialVersionUID = 1L;

	public MUCMessagePacket() {
	}

	public MUCMessagePacket(String id, String from, String to, ContentType contentType, String content, boolean receipts, long dateline) {
		super(id, from, to, contentType, content, receipts, dateline);
	}

	{
		// Runs after the base constructor finishes, so it replaces the base's chat default
		// whichever constructor is used.
		setType(Type.groupchat);
	}
}
