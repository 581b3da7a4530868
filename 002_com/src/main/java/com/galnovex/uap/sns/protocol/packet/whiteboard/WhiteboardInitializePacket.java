package com.galnovex.uap.sns.protocol.packet.whiteboard;

/**
 * Asks to set up the whiteboard named by boardId. This field is its only payload beyond the
 * inherited ones.
 */
public class WhiteboardInitializePacket extends com.galnovex.uap.sns.protocol.packet.BasicJumpPacket {
	private static final long serialVersionUID = 1L;

	private String boardId;

	public WhiteboardInitializePacket() {
	}

	public String getBoardId() {
		return boardId;
	}

	public void setBoardId(String boardId) {
		this.boardId = boardId;
	}

	@Override
	public String toString() {
		return "WhiteboardInitializePacket [boardId=" + boardId + ", " + super.toString() + "]";
	}
}
