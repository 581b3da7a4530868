/*
 * Checks that the businessBigMemoryCache region loads with combined type 2. Values cached under
 * one reference id with different result keys must disappear together when that id is cleared,
 * while other ids stay. A session cache map must accept a value, return it, and lose it once
 * removed.
 */
package com.galnovex.uap.ump.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.galnovex.uap.ump.server.UmpTestServer;

import java.util.Map;

import org.junit.Test;

/** Cache SDK: reference-data cache regions from WEB-INF/conf/Ump_bm_cache.xml and per-session caches. */
public class UmpBigMemoryHelperTest {

	/**
	 * Provider with a fixed list of tables; only the ref id and result key differ between entries.
	 */
	static RefCacheKeyProvider ref(final String refId, final String result) {
		return new RefCacheKeyProvider() {
			public String getTableNames() {
				return "umtest_ref_a,umtest_ref_b";
			}

			public String getRefId() {
				return refId;
			}

			public String getResultKey() {
				return result;
			}
		};
	}

	@Test
	public void referenceValuesAreCachedUntilTheirRefIsCleared() throws Exception {
		UmpTestServer.base();
		UmpBigMemoryHelper helper = UmpBigMemoryHelper.getInstance();
		assertEquals(2, UmpBigMemoryHelper.getConfigs().get("businessBigMemoryCache").getCacheCombinedType());
		// The nanoTime suffix keeps ids apart from those of earlier runs that share the cache.
		String refId = "dept" + System.nanoTime();
		helper.put(null, ref(refId, "q1"), "rows-1");
		helper.put(null, ref(refId, "q2"), "rows-2");
		helper.put(null, ref("other" + refId, "q1"), "other");
		assertEquals("rows-1", helper.get(null, ref(refId, "q1")));
		helper.clearRefCacheByRefCode(refId);
		assertNull(helper.get(null, ref(refId, "q1")));
		assertNull(helper.get(null, ref(refId, "q2")));
		assertEquals("other", helper.get(null, ref("other" + refId, "q1")));

		Map<String, Object> s1 = UmpCacheManager.getSessionCache("s1-" + refId);
		s1.put("k", "v");
		assertEquals("v", UmpCacheManager.getSessionCache("s1-" + refId).get("k"));
		UmpCacheManager.removeSessionCache("s1-" + refId);
		// After removal, getSessionCache still returns a map, but without the old entry.
		assertNull(UmpCacheManager.getSessionCache("s1-" + refId).get("k"));
	}
}
