/*
 * Business-event listener that reads the event's user object as a map of string properties, the
 * same payload shape EventUtils builds, and walks its keys.
 */
package com.galnovex.uap.tenant.utils;

import com.galnovex.iuap.event.common.BusinessEvent;
import com.galnovex.iuap.event.common.BusinessException;
import com.galnovex.iuap.event.common.IBussinessListener;

import java.util.Map;

public class ListenerTesterImpl implements IBussinessListener {

	@Override
	public void doAction(BusinessEvent event) throws BusinessException {
		@SuppressWarnings("unchecked")
		Map<String, String> map = (Map<String, String>) event.getUserObject();
		for (String key : map.keySet()) {
		}
	}

}
