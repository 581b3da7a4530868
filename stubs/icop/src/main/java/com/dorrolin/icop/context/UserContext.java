/*
 * Stand-in for com.dorrolin.icop.context.UserContext (icop platform, not served by any registry): how long a cached
 * user context lives, in seconds (setting icop.usercontext.expire, default 1800).
 */
package com.dorrolin.icop.context;

public class UserContext {

	public static final Integer USER_CONTEXT_EXPIRETIME = Integer.getInteger("icop.usercontext.expire", 1800);
}
