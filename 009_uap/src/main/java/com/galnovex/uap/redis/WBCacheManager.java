/*
 * Wraps a Jedis connection pool for string-keyed Redis commands, mostly on hashes. Each method
 * borrows a connection in try-with-resources, so the connection returns to the pool even when the
 * command throws. Keys and field names are encoded as UTF-8 by b, and values pass through
 * SerializerUtil on the way in and out. The pool is created with the bean and closed when the
 * container destroys it.
 */
package com.galnovex.uap.redis;

import com.galnovex.uap.utils.SerializerUtil;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.PreDestroy;

import org.springframework.stereotype.Component;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;

/**
 * 工作台缓存管理器：Redis 上的缓存，值以 SerializerUtil（Hessian）序列化后存放。
 * Redis 地址取系统属性 redis.host / redis.port（默认 localhost:6379）。
 */
@Component
public class WBCacheManager {

	/**
	 * Host and port are read once, when the bean is built; Integer.getInteger falls back to 6379
	 * when the property is missing or not a number.
	 */
	private final JedisPool pool = new JedisPool(System.getProperty("redis.host", "localhost"),
			Integer.getInteger("redis.port", 6379));

	private static byte[] b(String s) {
		return s.getBytes(StandardCharsets.UTF_8);
	}

	public boolean exists(String key) {
		try (Jedis jedis = pool.getResource()) {
			return jedis.exists(b(key));
		}
	}

	public boolean hexists(String key, String field) {
		try (Jedis jedis = pool.getResource()) {
			return jedis.hexists(b(key), b(field));
		}
	}

	public void removeCache(String key) {
		try (Jedis jedis = pool.getResource()) {
			jedis.del(b(key));
		}
	}

	@SuppressWarnings("unchecked")
	public <T> T hget(String key, String field) {
		try (Jedis jedis = pool.getResource()) {
			byte[] value = jedis.hget(b(key), b(field));
			// An absent field comes back null and is returned as null without deserializing.
			return value == null ? null : (T) SerializerUtil.byte2Obj(value);
		}
	}

	public <T> void hset(String key, String field, T value) {
		try (Jedis jedis = pool.getResource()) {
			jedis.hset(b(key), b(field), SerializerUtil.obj2byte(value));
		}
	}

	public <T> void hmset(String key, Map<String, T> values) {
		// Returns before borrowing a connection, since HMSET needs at least one field.
		if (values == null || values.isEmpty()) {
			return;
		}
		Map<byte[], byte[]> raw = new HashMap<byte[], byte[]>();
		for (Map.Entry<String, T> e : values.entrySet()) {
			raw.put(b(e.getKey()), SerializerUtil.obj2byte(e.getValue()));
		}
		try (Jedis jedis = pool.getResource()) {
			jedis.hmset(b(key), raw);
		}
	}

	@SuppressWarnings("unchecked")
	public <T> List<T> hmget(String key, String... fields) {
		byte[][] raw = new byte[fields.length][];
		for (int i = 0; i < fields.length; i++) {
			raw[i] = b(fields[i]);
		}
		List<T> result = new ArrayList<T>();
		try (Jedis jedis = pool.getResource()) {
			// One entry per requested field, in the same order, with null for each missing field.
			for (byte[] value : jedis.hmget(b(key), raw)) {
				result.add(value == null ? null : (T) SerializerUtil.<Serializable>byte2Obj(value));
			}
		}
		return result;
	}

	public Map<byte[], byte[]> hgetAll(String key) {
		try (Jedis jedis = pool.getResource()) {
			// Values stay in serialized form; callers decode them with SerializerUtil.
			return jedis.hgetAll(b(key));
		}
	}

	public void hdel(String key, String... fields) {
		byte[][] raw = new byte[fields.length][];
		for (int i = 0; i < fields.length; i++) {
			raw[i] = b(fields[i]);
		}
		try (Jedis jedis = pool.getResource()) {
			jedis.hdel(b(key), raw);
		}
	}

	@PreDestroy
	public void close() {
		pool.close();
	}
}
