package com.galnovex.uap.sns.protocol.packet.whiteboard;

/**
 * Receipt for the whiteboard named by boardId. This field is its only payload beyond the inherited
 * ones.
 */
public class WhiteboardReceiptPacket extends com.galnovex.uap.sns.protocol.packet.BasicJumpPacket {
	private static final long serialVersionUID = 1L;

	private String boardId;

	public WhiteboardReceiptPacket() {
	}

	public String getBoardId() {
		return boardId;
	}

	public void setBoardId(String boardId) {
		this.boardId = boardId;
	}

	@Override
	public String toString() {
		return "WhiteboardReceiptPacket [boardId=" + boardId + ", " + super.toString() + "]";
	}
}
