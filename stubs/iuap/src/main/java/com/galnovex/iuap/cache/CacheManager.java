/*
 * Stand-in for the platform's com.galnovex.iuap.cache.CacheManager (not served by any registry): a Redis cache
 * through Jedis. Keys are strings; values are stored as Java-serialized objects. Redis is found at the system
 * properties redis.host / redis.port (default localhost:6379) unless a JedisTemplate is handed in.
 */
package com.galnovex.iuap.cache;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springside.modules.nosql.redis.JedisTemplate;
import org.springside.modules.nosql.redis.JedisTemplate.JedisAction;
import org.springside.modules.nosql.redis.JedisTemplate.PipelineActionNoResult;
import org.springside.modules.nosql.redis.pool.JedisPool;

import redis.clients.jedis.Jedis;

public class CacheManager {

	private JedisTemplate jedisTemplate;

	public CacheManager() {
	}

	public CacheManager(JedisTemplate jedisTemplate) {
		this.jedisTemplate = jedisTemplate;
	}

	public synchronized JedisTemplate getJedisTemplate() {
		if (jedisTemplate == null) {
			String host = System.getProperty("redis.host", "localhost");
			int port = Integer.parseInt(System.getProperty("redis.port", "6379"));
			jedisTemplate = new JedisTemplate(new JedisPool(host, port));
		}
		return jedisTemplate;
	}

	public void setJedisTemplate(JedisTemplate jedisTemplate) {
		this.jedisTemplate = jedisTemplate;
	}

	private <T> T run(JedisAction<T> action) {
		return getJedisTemplate().execute(action);
	}

	public void set(final String key, final Object value) {
		run(new JedisAction<String>() {
			@Override
			public String action(Jedis jedis) {
				return jedis.set(bytes(key), serialize(value));
			}
		});
	}

	public void setex(final String key, final Object value, final int seconds) {
		run(new JedisAction<String>() {
			@Override
			public String action(Jedis jedis) {
				return jedis.setex(bytes(key), seconds, serialize(value));
			}
		});
	}

	public Object get(final String key) {
		return run(new JedisAction<Object>() {
			@Override
			public Object action(Jedis jedis) {
				return deserialize(jedis.get(bytes(key)));
			}
		});
	}

	public void removeCache(final String key) {
		run(new JedisAction<Long>() {
			@Override
			public Long action(Jedis jedis) {
				return jedis.del(bytes(key));
			}
		});
	}

	public Set<String> keys(final String pattern) {
		return run(new JedisAction<Set<String>>() {
			@Override
			public Set<String> action(Jedis jedis) {
				return jedis.keys(pattern);
			}
		});
	}

	public void hset(final String key, final String field, final Object value) {
		run(new JedisAction<Long>() {
			@Override
			public Long action(Jedis jedis) {
				return jedis.hset(bytes(key), bytes(field), serialize(value));
			}
		});
	}

	@SuppressWarnings("unchecked")
	public <T> T hget(final String key, final String field) {
		return (T) run(new JedisAction<Object>() {
			@Override
			public Object action(Jedis jedis) {
				return deserialize(jedis.hget(bytes(key), bytes(field)));
			}
		});
	}

	/** One entry per field, in the order asked (null where the field is absent). */
	@SuppressWarnings("unchecked")
	public <T> List<T> hmget(final String key, final String... fields) {
		return run(new JedisAction<List<T>>() {
			@Override
			public List<T> action(Jedis jedis) {
				byte[][] fs = new byte[fields.length][];
				for (int i = 0; i < fields.length; i++) {
					fs[i] = bytes(fields[i]);
				}
				List<T> result = new ArrayList<T>();
				if (fs.length == 0) {
					return result;
				}
				for (byte[] value : jedis.hmget(bytes(key), fs)) {
					result.add((T) deserialize(value));
				}
				return result;
			}
		});
	}

	public void hmset(final String key, final Map<String, ? extends Object> values) {
		if (values == null || values.isEmpty()) {
			return;
		}
		run(new JedisAction<String>() {
			@Override
			public String action(Jedis jedis) {
				Map<byte[], byte[]> map = new HashMap<byte[], byte[]>();
				for (Map.Entry<String, ? extends Object> e : values.entrySet()) {
					map.put(bytes(e.getKey()), serialize(e.getValue()));
				}
				return jedis.hmset(bytes(key), map);
			}
		});
	}

	/** Raw hash content: field name bytes to serialized value bytes (see {@link #deserialize(byte[])}). */
	public Map<byte[], byte[]> hgetAll(final String key) {
		return run(new JedisAction<Map<byte[], byte[]>>() {
			@Override
			public Map<byte[], byte[]> action(Jedis jedis) {
				return jedis.hgetAll(bytes(key));
			}
		});
	}

	public void hdel(final String key, final String... fields) {
		if (fields == null || fields.length == 0) {
			return;
		}
		run(new JedisAction<Long>() {
			@Override
			public Long action(Jedis jedis) {
				byte[][] fs = new byte[fields.length][];
				for (int i = 0; i < fields.length; i++) {
					fs[i] = bytes(fields[i]);
				}
				return jedis.hdel(bytes(key), fs);
			}
		});
	}

	public void execute(PipelineActionNoResult action) {
		getJedisTemplate().execute(action);
	}

	public <T> T execute(JedisAction<T> action) {
		return getJedisTemplate().execute(action);
	}

	private static byte[] bytes(String s) {
		return s.getBytes(StandardCharsets.UTF_8);
	}

	public static byte[] serialize(Object value) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(value);
			out.close();
			return bytes.toByteArray();
		} catch (IOException e) {
			throw new IllegalArgumentException("value is not serializable: " + e.getMessage(), e);
		}
	}

	public static Object deserialize(byte[] data) {
		if (data == null) {
			return null;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data)) {
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					ClassLoader cl = Thread.currentThread().getContextClassLoader();
					if (cl != null) {
						try {
							return Class.forName(desc.getName(), false, cl);
						} catch (ClassNotFoundException e) {
							// fall back to the default lookup
						}
					}
					return super.resolveClass(desc);
				}
			};
			try {
				return in.readObject();
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new IllegalStateException("cached value cannot be read: " + e.getMessage(), e);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException("cached value cannot be read: " + e.getMessage(), e);
		}
	}
}
