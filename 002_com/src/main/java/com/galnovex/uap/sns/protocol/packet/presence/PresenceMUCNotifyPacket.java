/*
 * Notification of a chat-group change. It carries the operation name, who performed it, the
 * members affected and the group name, all as plain fields filled by setters.
 */
package com.galnovex.uap.sns.protocol.packet.presence;

import java.util.List;

/**
 * Pushed to the members of a chat group when it changes (members joined/left, renamed, dismissed); "from" is the group JID.
 */
public class PresenceMUCNotifyPacket extends com.galnovex.uap.sns.protocol.packet.BasicJumpPacket {
	private static final long serialVersionUID = 1L;

	/**
	 * A free string with no constant set or check here, so senders and receivers must agree on its
	 * values.
	 */
	private String operation;
	private String operator;
	/**
	 * Stored and returned as the same list object the setter received, so later edits by the
	 * caller change this packet.
	 */
	private List<String> members;
	/**
	 * Null unless the sender fills it, for example on changes that do not rename the group.
	 */
	private String naturalLanguageName;

	public PresenceMUCNotifyPacket() {
	}

	public String getOperation() {
		return operation;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public List<String> getMembers() {
		return members;
	}

	public void setMembers(List<String> members) {
		this.members = members;
	}

	public String getNaturalLanguageName() {
		return naturalLanguageName;
	}

	public void setNaturalLanguageName(String naturalLanguageName) {
		this.naturalLanguageName = naturalLanguageName;
	}

	@Override
	public String toString() {
		return "PresenceMUCNotifyPacket [operation=" + operation + ", operator=" + operator + ", members=" + members + ", naturalLanguageName=" + naturalLanguageName + ", " + super.toString() + "]";
	}
}
