package com.galnovex.iuap.portal.integration.client.www;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the integration sign-in principal: its attributes. */
public class IntegrationPrincipal {
	private final Map<String, Object> attributes = new HashMap<String, Object>();
	public Object getAttribute(String name) { return attributes.get(name); }
	public void setAttribute(String name, Object value) { attributes.put(name, value); }
}
