/*
 * Stand-in for springside 4 core org.springside.modules.nosql.redis.JedisUtils (not served by any registry).
 */
package org.springside.modules.nosql.redis;

import redis.clients.jedis.Jedis;

public class JedisUtils {

	/** Closes a connection that is no longer usable (quits if still connected, then disconnects). */
	public static void destroyJedis(Jedis jedis) {
		if (jedis != null && jedis.isConnected()) {
			try {
				try {
					jedis.quit();
				} catch (Exception e) {
				}
				jedis.disconnect();
			} catch (Exception e) {
			}
		}
	}
}
