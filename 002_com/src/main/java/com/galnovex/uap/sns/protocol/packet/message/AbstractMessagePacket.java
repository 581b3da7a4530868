/*
 * Holds what chat, group-chat and public-account messages share: a routing type, a content kind
 * with its numeric value, the body, a timestamp, a receipts flag and a packet version. The
 * seven-argument constructor fills the inherited id, from and to along with the local fields.
 * Subclasses pick the routing type by resetting it in instance initializers.
 */
package com.galnovex.uap.sns.protocol.packet.message;

/**
 * Base of the chat messages. content is the message body (JSON text of the SDK's message content).
 */
public abstract class AbstractMessagePacket extends com.galnovex.uap.sns.protocol.packet.BasicJumpPacket {
	private static final long serialVersionUID = 1L;

	/**
	 * Starts as chat. A subclass instance initializer runs after this initializer and can
	 * overwrite it, as the group-chat and public-account subclasses do.
	 */
	private Type type = Type.chat;
	private ContentType contentType;
	private String content;
	private long dateline;
	/**
	 * Defaults to true for the no-argument constructor. The seven-argument constructor overwrites
	 * it with the caller's value.
	 */
	private boolean receipts = true;
	/**
	 * No constructor sets this, so it stays 0 until setPacketVersion is called.
	 */
	private long packetVersion;

	public AbstractMessagePacket() {
	}

	public AbstractMessagePacket(String id, String from, String to, ContentType contentType, String content, boolean receipts, long dateline) {
		setId(id);
		setFrom(from);
		setTo(to);
		this.contentType = contentType;
		this.content = content;
		this.receipts = receipts;
		this.dateline = dateline;
	}

	public Type getType() {
		return type;
	}

	public void setType(Type type) {
		this.type = type;
	}

	public ContentType getContentType() {
		return contentType;
	}

	public void setContentType(ContentType contentType) {
		this.contentType = contentType;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getDateline() {
		return dateline;
	}

	public void setDateline(long dateline) {
		this.dateline = dateline;
	}

	public boolean isReceipts() {
		return receipts;
	}

	public void setReceipts(boolean receipts) {
		this.receipts = receipts;
	}

	public long getPacketVersion() {
		return packetVersion;
	}

	public void setPacketVersion(long packetVersion) {
		this.packetVersion = packetVersion;
	}

	public static enum Type {
		chat, groupchat, pubaccount
	}
	public static enum ContentType {
		/**
		 * Each constant carries a fixed int that getValue returns and fromValue maps back. Most
		 * are powers of two from 2 to 2048; prompt uses 1001.
		 */
		text(2), file(4), image(8), singlemixed(16), batchmixed(32), audio(64), location(128), share(256), custom(512), voip(2048), prompt(1001);
		private final int value;
		private ContentType(int value) {
			this.value = value;
		}
		public int getValue() {
			return value;
		}
		/**
		 * Scans the constants in declaration order and returns the first whose value matches. For
		 * example, fromValue(64) gives audio, while an unlisted value such as 1024 falls through
		 * the loop and yields null, so callers must handle null.
		 */
		public static ContentType fromValue(int value) {
			for (ContentType t : values()) {
				if (t.value == value) {
					return t;
				}
			}
			return null;
		}
	}
	@Override
	public String toString() {
		return "AbstractMessagePacket [type=" + type + ", contentType=" + contentType + ", content=" + content + ", dateline=" + dateline + ", receipts=" + receipts + ", packetVersion=" + packetVersion + ", " + super.toString() + "]";
	}
}
