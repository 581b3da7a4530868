/* Stand-in for nc.vo.cache.ICache: one cache region. */
package nc.vo.cache;

import java.util.Set;

public interface ICache {
	Object get(Object key);

	Object put(Object key, Object value);

	Object remove(Object key);

	Set<Object> getKeys();

	void flush();
}
