package com.galnovex.uap.sns.protocol.packet.whiteboard;

/**
 * Drawing data for one whiteboard, with the payload held as an opaque string.
 */
public class WhiteboardDataPacket extends com.galnovex.uap.sns.protocol.packet.BasicJumpPacket {
	private static final long serialVersionUID = 1L;

	private String boardId;
	/**
	 * Kept exactly as given; this class neither parses nor checks it.
	 */
	private String data;

	public WhiteboardDataPacket() {
	}

	public String getBoardId() {
		return boardId;
	}

	public void setBoardId(String boardId) {
		this.boardId = boardId;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "WhiteboardDataPacket [boardId=" + boardId + ", data=" + data + ", " + super.toString() + "]";
	}
}
