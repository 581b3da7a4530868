package com.galnovex.iuap.integration.client;

import com.galnovex.iuap.portal.integration.client.www.IntegrationPrincipal;

/** Stand-in for the integration sign-in client: no sign-in service, so no ticket resolves to a principal. */
public class IntegrationCenter {
	public static IntegrationPrincipal getPrincipal(String ticket) {
		return null;
	}
}
