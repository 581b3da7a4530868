/*
 * Stand-in for the platform event bus (com.galnovex.iuap.event, not served by any registry): in-process. Listeners
 * are registered for a source and event type (null = any); fireEvent records the event (the last 1000 are kept,
 * see getFiredEvents) and hands it to each matching listener in turn.
 */
package com.galnovex.iuap.event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.galnovex.iuap.event.common.BusinessEvent;
import com.galnovex.iuap.event.common.BusinessException;
import com.galnovex.iuap.event.common.IBussinessListener;

public class EventDispatcher {

	private static final List<Object[]> listeners = new CopyOnWriteArrayList<Object[]>();
	private static final List<BusinessEvent> fired = Collections.synchronizedList(new ArrayList<BusinessEvent>());

	public static void addListener(String sourceID, String eventType, IBussinessListener listener) {
		listeners.add(new Object[] { sourceID, eventType, listener });
	}

	public static void fireEvent(BusinessEvent event) throws BusinessException {
		synchronized (fired) {
			fired.add(event);
			if (fired.size() > 1000) {
				fired.remove(0);
			}
		}
		for (Object[] l : listeners) {
			if ((l[0] == null || l[0].equals(event.getSourceID())) && (l[1] == null || l[1].equals(event.getEventType()))) {
				((IBussinessListener) l[2]).doAction(event);
			}
		}
	}

	public static List<BusinessEvent> getFiredEvents() {
		synchronized (fired) {
			return new ArrayList<BusinessEvent>(fired);
		}
	}
}
