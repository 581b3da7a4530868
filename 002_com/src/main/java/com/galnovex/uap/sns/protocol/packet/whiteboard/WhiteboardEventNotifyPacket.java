package com.galnovex.uap.sns.protocol.packet.whiteboard;

/**
 * Event notice for a whiteboard: boardId names the board and event is a free string. Both are null
 * until set.
 */
public class WhiteboardEventNotifyPacket extends com.galnovex.uap.sns.protocol.packet.BasicJumpPacket {
	private static final long serialVersionUID = 1L;

	private String boardId;
	/**
	 * No event names are defined or checked here, so senders and receivers must agree on them.
	 */
	private String event;

	public WhiteboardEventNotifyPacket() {
	}

	public String getBoardId() {
		return boardId;
	}

	public void setBoardId(String boardId) {
		this.boardId = boardId;
	}

	public String getEvent() {
		return event;
	}

	public void setEvent(String event) {
		this.event = event;
	}

	@Override
	public String toString() {
		return "WhiteboardEventNotifyPacket [boardId=" + boardId + ", event=" + event + ", " + super.toString() + "]";
	}
}
