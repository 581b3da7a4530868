/*
 * Carries one meeting action: operationType selects it from
 * AbstractNETMeetingPacket.OperationType, and operator, operhand and topic go with it. Every field
 * is null until set, since none has a default.
 */
package com.galnovex.uap.sns.protocol.packet.conference;

import java.util.List;
import java.util.Set;

public class NETMeetingManagePacket extends AbstractNETMeetingPacket {
	private static final long serialVersionUID = 1L;

	private OperationType operationType;
	private String operator;
	/**
	 * A Set of strings, so a repeated entry is held once. setOperhand stores the caller's
	 * reference, so the set is shared with the caller.
	 */
	private Set<String> operhand;
	private String topic;

	public NETMeetingManagePacket() {
	}

	public OperationType getOperationType() {
		return operationType;
	}

	public void setOperationType(OperationType operationType) {
		this.operationType = operationType;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public Set<String> getOperhand() {
		return operhand;
	}

	public void setOperhand(Set<String> operhand) {
		this.operhand = operhand;
	}

	public String getTopic() {
		return topic;
	}

	public void setTopic(String topic) {
		this.topic = topic;
	}

	@Override
	public String toString() {
		return "NETMeetingManagePacket [operationType=" + operationType + ", operator=" + operator + ", operhand=" + operhand + ", topic=" + topic + ", " + super.toString() + "]";
	}
}
