/*
 * A public-account message that reuses the base fields and constructors, with the routing type
 * forced to pubaccount.
 */
package com.galnovex.uap.sns.protocol.packet.message;

public class PubAccountMessagePacket extends AbstractMessagePacket {
	private static final long serialVersionUID = 1L;

	public PubAccountMessagePacket() {
	}

	public PubAccountMessagePacket(String id, String from, String to, ContentType contentType, String content, boolean receipts, long dateline) {
		super(id, from, to, contentType, content, receipts, dateline);
	}

	{
		// Runs after the base constructor, so it replaces the base's chat default whichever
		// constructor is used.
		setType(Type.pubaccount);
	}
}
