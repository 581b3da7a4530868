/* Stand-in for nc.vo.cache.CacheManager: in-memory regions by name. A region with a size above 0 drops its
 * eldest entry when full; a soft region (cache type level 2) holds values through soft references. */
package nc.vo.cache;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import nc.vo.cache.config.CacheConfig;

public class CacheManager {
	private static final CacheManager INSTANCE = new CacheManager();
	private final Map<String, ICache> regions = new ConcurrentHashMap<String, ICache>();

	public static CacheManager getInstance() {
		return INSTANCE;
	}

	public synchronized ICache getCache(CacheConfig config) {
		ICache c = regions.get(config.getRegionName());
		if (c == null) {
			c = new MapCache(config.getSize(), config.getLevel() == 2);
			regions.put(config.getRegionName(), c);
		}
		return c;
	}

	static class MapCache implements ICache {
		private final boolean soft;
		private final Map<Object, Object> map;

		MapCache(final int size, boolean soft) {
			this.soft = soft;
			this.map = Collections.synchronizedMap(new LinkedHashMap<Object, Object>() {
				private static final long serialVersionUID = 1L;

				protected boolean removeEldestEntry(Map.Entry<Object, Object> eldest) {
					return size > 0 && size() > size;
				}
			});
		}

		private Object unwrap(Object v) {
			return (soft && v != null) ? ((SoftReference<?>) v).get() : v;
		}

		public Object get(Object key) {
			return unwrap(map.get(key));
		}

		public Object put(Object key, Object value) {
			return unwrap(map.put(key, soft ? new SoftReference<Object>(value) : value));
		}

		public Object remove(Object key) {
			return unwrap(map.remove(key));
		}

		public Set<Object> getKeys() {
			synchronized (map) {
				return new HashSet<Object>(map.keySet());
			}
		}

		public void flush() {
			map.clear();
		}
	}
}
