/*
 * Boots one Spring context for the whole class and exercises two caching paths against it. The
 * first test builds a Redis hash key for a cache detail from the current tenant and item type,
 * then writes, checks and deletes a field through the detail's cache manager, so it needs a
 * reachable Redis. The second calls methods marked @TempSingleMemoryCache through their proxies
 * and checks hits, misses, expiry and the upper limit on the lifetime.
 */
package com.galnovex.uap.cache;

import static org.junit.Assert.*;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.EnableAspectJAutoProxy;
import org.springframework.stereotype.Component;

import com.galnovex.iuap.context.InvocationInfoProxy;
import com.galnovex.uap.cache.detail.AbstractHashCacheDetail;
import com.galnovex.uap.cache.detail.ICacheDetail;
import com.galnovex.uap.memory.anotation.TempSingleMemoryCache;
import com.galnovex.uap.memory.warehouse.temp.TempSingleEntityHourse;

public class CacheFrameworkTest {

	@Configuration
	@EnableAspectJAutoProxy(proxyTargetClass = true)
	@ComponentScan({ "com.galnovex.uap.cache", "com.galnovex.uap.redis", "com.galnovex.uap.spring", "com.galnovex.uap.memory" })
	static class Config {
	}

	/**
	 * Found by the component scan; its item type "name" becomes the third segment of its keys.
	 */
	@Component
	public static class NameCacheDetail extends AbstractHashCacheDetail implements ICacheDetail<String> {
		@Override
		public String getItemType() {
			return "name";
		}
	}

	@Component
	public static class Lookup {
		final AtomicInteger calls = new AtomicInteger();

		/**
		 * paramIndexes {0} puts the first argument into the cache key, so each id is cached
		 * separately.
		 */
		@TempSingleMemoryCache(key = "lookup", paramIndexes = { 0 }, time = 1)
		public String find(String id) {
			// The call counter makes every real call return a new string, so an equal result can
			// only come from the cache.
			return id + "#" + calls.incrementAndGet();
		}

		@TempSingleMemoryCache(key = "none", time = 1)
		public String none() {
			return null;
		}

		@TempSingleMemoryCache(key = "bad", time = 31)
		public String tooLong() {
			return "x";
		}
	}

	static AnnotationConfigApplicationContext context;

	@BeforeClass
	public static void start() {
		context = new AnnotationConfigApplicationContext(Config.class);
	}

	@AfterClass
	public static void stop() {
		context.close();
	}

	@Test
	public void detailKeysAreScopedBySystemTenantAndItem() {
		InvocationInfoProxy.reset();
		NameCacheDetail detail = context.getBean(DefaultCacheManager.class).getCacheDetail(NameCacheDetail.class);
		// A fresh tenant per run keeps keys left in Redis by earlier runs from being found.
		String tenant = "t" + System.nanoTime();
		InvocationInfoProxy.setTenantid(tenant);
		String key = detail.generateKey("a");
		assertEquals("wbsys:" + tenant + ":name:a", key);

		detail.getCacheManager().hset(key, "f", "v1");
		assertTrue(detail.exsits("a"));
		assertTrue(detail.hexsist("f", "a"));
		assertEquals("v1", detail.getCacheManager().hget(key, "f"));
		detail.del("a", "f");
		assertFalse(detail.hexsist("f", "a"));
		InvocationInfoProxy.reset();
		// With no tenant bound, the tenant segment reads "tenant", as this expected value shows.
		assertEquals("wbsys:tenant:name", detail.generateKeyPre());
	}

	@Test
	public void tempCacheServesRepeatsUntilItExpires() throws Exception {
		Lookup lookup = context.getBean(Lookup.class);
		String first = lookup.find("p" + System.nanoTime());
		String id = first.substring(0, first.indexOf('#'));
		assertEquals(first, lookup.find(id));
		assertNotEquals(first, lookup.find(id + "x"));
		assertNull(lookup.none());
		// a key set again with a longer time outlives its first time
		TempSingleEntityHourse.set(id + "reset", "short", 1);
		TempSingleEntityHourse.set(id + "reset", "long", 10);
		// 3.5 s outlasts the 1 s lifetime of find's entries but not the 10 s set last on the reset
		// key.
		Thread.sleep(3500);
		assertNotEquals(first, lookup.find(id));
		assertEquals("long", TempSingleEntityHourse.get(id + "reset"));
		try {
			lookup.tooLong();
			fail("a lifetime over 30 s is refused");
		} catch (Exception expected) {
		}
	}
}
