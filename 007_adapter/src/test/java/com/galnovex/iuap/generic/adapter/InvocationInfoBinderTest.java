/*
 * Round-trips the invocation context through a string: values set on the binder's shared instance
 * are captured by convertString, wiped by reset, and restored by initBy, after which tenant, user
 * and a custom parameter must read back unchanged.
 */
package com.galnovex.iuap.generic.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Test;

/** The thread's invocation context is carried across as a JSON string and bound again. */
public class InvocationInfoBinderTest {

	@After
	public void clear() {
		// Runs after each test so values bound here do not leak into later tests.
		InvocationInfoBinder.getInstance().reset();
	}

	@Test
	public void contextTravelsAsStringAndIsBoundAgain() {
		IInvocationInfo info = InvocationInfoBinder.getInstance();
		info.setTenantid("tenant-a");
		info.setUserid("user-a");
		info.setParameter("orderNo", "42");
		String carried = ((InvocationInfoProxyNCAdapter) info).convertString();

		info.reset();
		assertNull(info.getTenantid());

		((InvocationInfoProxyNCAdapter) InvocationInfoBinder.getInstance()).initBy(carried);
		assertEquals("tenant-a", info.getTenantid());
		assertEquals("user-a", info.getUserid());
		assertEquals("42", info.getParameter("orderNo"));
	}
}
