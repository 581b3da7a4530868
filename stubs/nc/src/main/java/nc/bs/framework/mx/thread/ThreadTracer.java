/* Stand-in for nc.bs.framework.mx.thread.ThreadTracer: marks what each thread is serving; no monitor of this
 * program reads the marks, so none are kept. */
package nc.bs.framework.mx.thread;

public class ThreadTracer {
	private static final ThreadTracer INSTANCE = new ThreadTracer();

	public static ThreadTracer getInstance() {
		return INSTANCE;
	}

	public void startThreadMonitor(String uri, String ip, String user) {
	}

	public void endThreadMonitor() {
	}
}
