package com.galnovex.uap.sns.protocol.packet.whiteboard;

/**
 * Presence on a whiteboard, with the board id and a free type string. Both are null until set and
 * not checked here.
 */
public class WhiteboardPresencePacket extends com.galnovex.uap.sns.protocol.packet.BasicJumpPacket {
	private static final long serialVersionUID = 1L;

	private String boardId;
	private String type;

	public WhiteboardPresencePacket() {
	}

	public String getBoardId() {
		return boardId;
	}

	public void setBoardId(String boardId) {
		this.boardId = boardId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public String toString() {
		return "WhiteboardPresencePacket [boardId=" + boardId + ", type=" + type + ", " + super.toString() + "]";
	}
}
