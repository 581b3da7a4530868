/*
 * Hands callers the shared IInvocationInfo, always the single InvocationInfoProxyNCAdapter
 * instance.
 */
package com.galnovex.iuap.generic.adapter;

public class InvocationInfoBinder {

	public static IInvocationInfo getInstance(){		
		return InvocationInfoProxyNCAdapter.getInstance();
	}
}
