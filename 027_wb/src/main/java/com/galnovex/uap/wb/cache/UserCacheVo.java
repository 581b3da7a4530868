package com.galnovex.uap.wb.cache;

/** A user as kept in the Redis user cache (the same fields as the 010_uap copy in wb.cache.user). */
public class UserCacheVo extends com.galnovex.uap.wb.cache.user.UserCacheVo {
	private static final long serialVersionUID = 1L;
}
