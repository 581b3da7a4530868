/* Stand-in for nc.vo.cache.ext.VersionSensitiveMap: a map over an adaptee that empties itself whenever its
 * version monitor reports a change of the data behind it. */
package nc.vo.cache.ext;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({ "rawtypes", "unchecked" })
public class VersionSensitiveMap implements Map {
	private final Map adaptee;
	private final ICacheVersionMonitor monitor;

	public VersionSensitiveMap(Map adaptee, ICacheVersionMonitor monitor) {
		this.adaptee = adaptee;
		this.monitor = monitor;
	}

	protected void check() {
		if (monitor != null && monitor.isChanged()) {
			adaptee.clear();
		}
	}

	public int size() {
		check();
		return adaptee.size();
	}

	public boolean isEmpty() {
		check();
		return adaptee.isEmpty();
	}

	public boolean containsKey(Object key) {
		check();
		return adaptee.containsKey(key);
	}

	public boolean containsValue(Object value) {
		check();
		return adaptee.containsValue(value);
	}

	public Object get(Object key) {
		check();
		return adaptee.get(key);
	}

	public Object put(Object key, Object value) {
		check();
		return adaptee.put(key, value);
	}

	public Object remove(Object key) {
		return adaptee.remove(key);
	}

	public void putAll(Map m) {
		check();
		adaptee.putAll(m);
	}

	public void clear() {
		adaptee.clear();
	}

	public Set keySet() {
		check();
		return adaptee.keySet();
	}

	public Collection values() {
		check();
		return adaptee.values();
	}

	public Set entrySet() {
		check();
		return adaptee.entrySet();
	}
}
