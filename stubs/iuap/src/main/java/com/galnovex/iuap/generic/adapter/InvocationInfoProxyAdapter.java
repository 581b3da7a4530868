/*
 * Stand-in for the platform's com.galnovex.iuap.generic.adapter.InvocationInfoProxyAdapter (not served by any registry):
 * static access to the invocation context of the current thread, as 022_msg's services read the tenant.
 * It hands on to InvocationInfoProxy (007_adapter's InvocationInfoProxyNCAdapter does the same for IInvocationInfo).
 */
package com.galnovex.iuap.generic.adapter;

import com.galnovex.iuap.context.InvocationInfoProxy;

public class InvocationInfoProxyAdapter {

	public static String getTenantid() {
		return InvocationInfoProxy.getTenantid();
	}
}
