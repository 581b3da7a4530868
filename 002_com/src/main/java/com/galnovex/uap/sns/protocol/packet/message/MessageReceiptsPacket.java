/*
 * Reports that the message named by this packet's id has arrived or been read, with a timestamp.
 * State is a free string, and the two constants give the expected values.
 */
package com.galnovex.uap.sns.protocol.packet.message;

/**
 * Delivery (arrival) or read receipt for the message whose packet id is this packet's id.
 */
public class MessageReceiptsPacket extends com.galnovex.uap.sns.protocol.packet.BasicJumpPacket {
	private static final long serialVersionUID = 1L;

	/**
	 * Compare state against these constants with equals. The class itself never checks state
	 * against them.
	 */
	public static final String STATE_ARRIVAL = "arrival";
	public static final String STATE_READED = "readed";

	private String state;
	/**
	 * Set to the wall-clock millisecond time when the object is built, under either constructor.
	 * Call setDateline to carry a different time.
	 */
	private long dateline = System.currentTimeMillis();

	public MessageReceiptsPacket() {
	}

	/**
	 * Takes no timestamp, so dateline keeps the construction-time value from the field
	 * initializer.
	 */
	public MessageReceiptsPacket(String id, String from, String to, String state) {
		setId(id);
		setFrom(from);
		setTo(to);
		this.state = state;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public long getDateline() {
		return dateline;
	}

	public void setDateline(long dateline) {
		this.dateline = dateline;
	}

	@Override
	public String toString() {
		return "MessageReceiptsPacket [state=" + state + ", dateline=" + dateline + ", " + super.toString() + "]";
	}
}
