/*
 * Holds one reassembled incoming message: its command, sessionId, joined body and the sequence of
 * the block that completed it, as filled by the combination filter.
 */
package cn.mivovik.im.client.packets;

public class BaseInPacket {

	private int command;
	private int sessionId;
	private byte[] bodyData;
	private int lastSequence;

	public int getLastSequence() {
		return lastSequence;
	}

	public void setLastSequence(int lastSequence) {
		this.lastSequence = lastSequence;
	}

	public int getCommand() {
		return command;
	}

	public void setCommand(int command) {
		this.command = command;
	}

	public byte[] getBodyData() {
		return bodyData;
	}

	public void setBodyData(byte[] bodyData) {
		this.bodyData = bodyData;
	}

	public int getSessionId() {
		return sessionId;
	}

	public void setSessionId(int sessionId) {
		this.sessionId = sessionId;
	}

	public String commandToHex() {
		return commandToHex(true);
	}

	/**
	 * Pads by prefixing "000" and keeping the last four hex digits, so 0x1A becomes "0x001A"; a
	 * command above 0xFFFF keeps only its low four digits.
	 */
	public String commandToHex(boolean head) {
		StringBuilder sb = new StringBuilder();
		if(head)
			sb.append("0x");
		String hex = "000" + Integer.toHexString(command).toUpperCase();
		sb.append(hex.substring(hex.length() - 4, hex.length()));
		return sb.toString();
	}

}
