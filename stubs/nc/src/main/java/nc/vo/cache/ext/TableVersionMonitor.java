/* Stand-in for nc.vo.cache.ext.TableVersionMonitor: watches the version of database tables. Table versions
 * are kept in this process: code that writes a table calls TableVersionMonitor.touch(table). The monitor
 * re-reads the versions at most once per refresh interval. */
package nc.vo.cache.ext;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TableVersionMonitor implements ICacheVersionMonitor {
	private static final Map<String, Long> VERSIONS = new ConcurrentHashMap<String, Long>();

	private final String[] tables;
	private final long refreshMillis;
	private long lastCheck;
	private long seen;

	public TableVersionMonitor(String[] tables, long refreshMillis) {
		this.tables = tables;
		this.refreshMillis = refreshMillis;
		this.seen = sum();
		this.lastCheck = System.currentTimeMillis();
	}

	public static void touch(String table) {
		String t = table.trim().toLowerCase();
		Long v = VERSIONS.get(t);
		VERSIONS.put(t, v == null ? 1L : v + 1);
	}

	private long sum() {
		long s = 0;
		for (String t : tables) {
			Long v = VERSIONS.get(t.trim().toLowerCase());
			s += v == null ? 0 : v;
		}
		return s;
	}

	public synchronized boolean isChanged() {
		long now = System.currentTimeMillis();
		if (now - lastCheck < refreshMillis) {
			return false;
		}
		lastCheck = now;
		long v = sum();
		if (v != seen) {
			seen = v;
			return true;
		}
		return false;
	}
}
