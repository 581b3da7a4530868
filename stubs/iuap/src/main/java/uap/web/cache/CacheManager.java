/*
 * Stand-in for the platform's uap.web.cache.CacheManager (not served by any registry): the Redis cache of the web
 * platform (timed entries, logged-in users, session attributes, the token seed) on top of the iuap Redis cache.
 */
package uap.web.cache;

import java.io.Serializable;
import java.security.SecureRandom;

import org.springside.modules.nosql.redis.JedisTemplate.JedisAction;

import redis.clients.jedis.Jedis;
import uap.web.esapi.EncryptException;

public class CacheManager extends com.galnovex.iuap.cache.CacheManager {

	/* callers cache and drop a login user by name and read it back by the full key (prefix + name) */
	static final String USER_PREFIX = "user.info.login.tenant:";
	static final String SESSION_PREFIX = "session.attr:";
	static final String SEED_KEY = "token.seed";
	private int sessionTimeout = 1800;

	public void putTimedCache(String key, Object value, int seconds) {
		setex(key, value, seconds);
	}

	/** Seconds left (-1 no expiry, -2 no such key). */
	public Long getTTL(final String key) {
		return execute(new JedisAction<Long>() {
			@Override
			public Long action(Jedis jedis) {
				return jedis.ttl(key);
			}
		});
	}

	public boolean exists(final String key) {
		return execute(new JedisAction<Boolean>() {
			@Override
			public Boolean action(Jedis jedis) {
				return jedis.exists(key);
			}
		});
	}

	/** The seed tokens are made with: created once at random, then shared by all who ask. */
	public String findSeed() throws EncryptException {
		try {
			return execute(new JedisAction<String>() {
				@Override
				public String action(Jedis jedis) {
					String seed = jedis.get(SEED_KEY);
					if (seed == null) {
						byte[] b = new byte[16];
						new SecureRandom().nextBytes(b);
						StringBuilder s = new StringBuilder();
						for (byte x : b) {
							s.append(String.format("%02x", x));
						}
						jedis.setnx(SEED_KEY, s.toString());
						seed = jedis.get(SEED_KEY);
					}
					return seed;
				}
			});
		} catch (RuntimeException e) {
			throw new EncryptException("seed unavailable: " + e.getMessage(), e);
		}
	}

	public void cacheUser(String userName, Object user) {
		setex(USER_PREFIX + userName, user, sessionTimeout);
	}

	public void disCacheUser(String userName) {
		removeCache(USER_PREFIX + userName);
	}

	public Object getUserCache(String key) {
		return get(key);
	}

	public Serializable getSessionCacheAttribute(String sid, String key) {
		return (Serializable) hget(SESSION_PREFIX + sid, key);
	}

	public void putSessionCacheAttribute(final String sid, String key, Serializable value) {
		hset(SESSION_PREFIX + sid, key, value);
		execute(new JedisAction<Long>() {
			@Override
			public Long action(Jedis jedis) {
				return jedis.expire(SESSION_PREFIX + sid, sessionTimeout);
			}
		});
	}

	public void removeSessionCacheAttribute(String sid, String key) {
		hdel(SESSION_PREFIX + sid, key);
	}
}
