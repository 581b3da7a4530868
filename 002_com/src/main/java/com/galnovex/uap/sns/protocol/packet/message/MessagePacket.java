/*
 * A one-to-one chat message that reuses the base fields and constructors and keeps the routing
 * type at chat.
 */
package com.galnovex.uap.sns.protocol.packet.message;

public class MessagePacket extends AbstractMessagePacket {
	private static final long serialVersionUID = 1L;

	public MessagePacket() {
	}

	public MessagePacket(String id, String from, String to, ContentType contentType, String content, boolean receipts, long dateline) {
		super(id, from, to, contentType, content, receipts, dateline);
	}

	{
		// Sets chat explicitly after the base constructor, so this class does not depend on the
		// base default.
		setType(Type.chat);
	}
}
