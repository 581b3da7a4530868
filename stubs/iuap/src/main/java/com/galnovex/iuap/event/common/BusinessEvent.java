/*
 * Stand-in for the platform event bus's event (com.galnovex.iuap.event, not served by any registry).
 */
package com.galnovex.iuap.event.common;

import java.io.Serializable;

public class BusinessEvent implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String sourceID;
	private final String eventType;
	private final Object userObject;

	public BusinessEvent(String sourceID, String eventType, Object userObject) {
		this.sourceID = sourceID;
		this.eventType = eventType;
		this.userObject = userObject;
	}

	public String getSourceID() {
		return sourceID;
	}

	public String getEventType() {
		return eventType;
	}

	public Object getUserObject() {
		return userObject;
	}

	@Override
	public String toString() {
		return sourceID + "/" + eventType + " " + userObject;
	}
}
