/* Stand-in for nc.vo.cache.monitor.CacheMonitor: marks cache monitoring as started (no separate agent). */
package nc.vo.cache.monitor;

public class CacheMonitor {
	private static final CacheMonitor INSTANCE = new CacheMonitor();
	private volatile boolean started;

	public static CacheMonitor getInstance() {
		return INSTANCE;
	}

	public void startMonitor() {
		started = true;
	}

	public boolean isStarted() {
		return started;
	}
}
