/*
 * Comment on a whiteboard: boardId names the board and comment holds the text. Both are null until
 * set.
 */
package com.galnovex.uap.sns.protocol.packet.whiteboard;

public class WhiteboardCommentPacket extends com.galnovex.uap.sns.protocol.packet.BasicJumpPacket {
	private static final long serialVersionUID = 1L;

	/**
	 * Links this comment to one board. Nothing here checks that the id is present.
	 */
	private String boardId;
	private String comment;

	public WhiteboardCommentPacket() {
	}

	public String getBoardId() {
		return boardId;
	}

	public void setBoardId(String boardId) {
		this.boardId = boardId;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	@Override
	public String toString() {
		return "WhiteboardCommentPacket [boardId=" + boardId + ", comment=" + comment + ", " + super.toString() + "]";
	}
}
