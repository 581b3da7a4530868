/*
 * Stand-in for springside 4 core org.springside.modules.nosql.redis.pool.JedisPool (not served by any registry):
 * a Jedis connection pool that knows the address it connects to.
 */
package org.springside.modules.nosql.redis.pool;

import org.apache.commons.pool2.impl.GenericObjectPoolConfig;

public class JedisPool extends redis.clients.jedis.JedisPool {

	private final String address;

	public JedisPool(String host, int port) {
		this(new GenericObjectPoolConfig(), host, port, 2000);
	}

	public JedisPool(GenericObjectPoolConfig config, String host, int port, int timeout) {
		super(config, host, port, timeout);
		this.address = host + ":" + port;
	}

	public String getAddress() {
		return address;
	}
}
