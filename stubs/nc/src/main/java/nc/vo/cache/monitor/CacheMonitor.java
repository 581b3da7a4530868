/* Stand-in for nc.vo.cache.monitor.CacheMonitor: cache monitoring has no separate agent here, so starting it does nothing. */
package nc.vo.cache.monitor;

public class CacheMonitor {
	private static final CacheMonitor INSTANCE = new CacheMonitor();

	public static CacheMonitor getInstance() {
		return INSTANCE;
	}

	public void startMonitor() {
	}
}
