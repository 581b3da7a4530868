/*
 * Stand-in for springside 4 core org.springside.modules.nosql.redis.JedisTemplate (not served by any registry):
 * runs actions on a pooled Jedis connection and gives it back to the pool.
 */
package org.springside.modules.nosql.redis;

import java.util.List;

import org.springside.modules.nosql.redis.pool.JedisPool;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.Pipeline;
import redis.clients.jedis.exceptions.JedisConnectionException;
import redis.clients.jedis.exceptions.JedisException;

public class JedisTemplate {

	public interface JedisAction<T> {
		T action(Jedis jedis);
	}

	public interface JedisActionNoResult {
		void action(Jedis jedis);
	}

	public interface PipelineAction {
		List<Object> action(Pipeline pipeline);
	}

	public interface PipelineActionNoResult {
		void action(Pipeline pipeline);
	}

	private final JedisPool jedisPool;

	public JedisTemplate(JedisPool jedisPool) {
		this.jedisPool = jedisPool;
	}

	public JedisPool getJedisPool() {
		return jedisPool;
	}

	public <T> T execute(JedisAction<T> jedisAction) throws JedisException {
		Jedis jedis = null;
		boolean broken = false;
		try {
			jedis = jedisPool.getResource();
			return jedisAction.action(jedis);
		} catch (JedisConnectionException e) {
			broken = true;
			throw e;
		} finally {
			closeResource(jedis, broken);
		}
	}

	public void execute(final JedisActionNoResult jedisAction) throws JedisException {
		execute(new JedisAction<Object>() {
			@Override
			public Object action(Jedis jedis) {
				jedisAction.action(jedis);
				return null;
			}
		});
	}

	public List<Object> execute(final PipelineAction pipelineAction) throws JedisException {
		return execute(new JedisAction<List<Object>>() {
			@Override
			public List<Object> action(Jedis jedis) {
				Pipeline pipeline = jedis.pipelined();
				pipelineAction.action(pipeline);
				return pipeline.syncAndReturnAll();
			}
		});
	}

	public void execute(final PipelineActionNoResult pipelineAction) throws JedisException {
		execute(new JedisAction<Object>() {
			@Override
			public Object action(Jedis jedis) {
				Pipeline pipeline = jedis.pipelined();
				pipelineAction.action(pipeline);
				pipeline.sync();
				return null;
			}
		});
	}

	@SuppressWarnings("deprecation")
	protected void closeResource(Jedis jedis, boolean connectionBroken) {
		if (jedis == null) {
			return;
		}
		if (connectionBroken) {
			jedisPool.returnBrokenResource(jedis);
		} else {
			jedisPool.returnResource(jedis);
		}
	}

	public String get(final String key) {
		return execute(new JedisAction<String>() {
			@Override
			public String action(Jedis jedis) {
				return jedis.get(key);
			}
		});
	}

	public void set(final String key, final String value) {
		execute(new JedisAction<String>() {
			@Override
			public String action(Jedis jedis) {
				return jedis.set(key, value);
			}
		});
	}

	public void setex(final String key, final String value, final int seconds) {
		execute(new JedisAction<String>() {
			@Override
			public String action(Jedis jedis) {
				return jedis.setex(key, seconds, value);
			}
		});
	}

	public boolean del(final String... keys) {
		return execute(new JedisAction<Boolean>() {
			@Override
			public Boolean action(Jedis jedis) {
				return jedis.del(keys) == keys.length;
			}
		});
	}

	public long incr(final String key) {
		return execute(new JedisAction<Long>() {
			@Override
			public Long action(Jedis jedis) {
				return jedis.incr(key);
			}
		});
	}
}
