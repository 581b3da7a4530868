/* Stand-in for nc.bs.framework.mx.thread.ThreadTracer: records what each thread is serving. */
package nc.bs.framework.mx.thread;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ThreadTracer {
	private static final ThreadTracer INSTANCE = new ThreadTracer();
	private final Map<Thread, String> running = new ConcurrentHashMap<Thread, String>();

	public static ThreadTracer getInstance() {
		return INSTANCE;
	}

	public void startThreadMonitor(String uri, String ip, String user) {
		running.put(Thread.currentThread(), uri + " " + ip + " " + user);
	}

	public void endThreadMonitor() {
		running.remove(Thread.currentThread());
	}

	public Map<Thread, String> getRunning() {
		return running;
	}
}
