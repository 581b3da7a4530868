/* Stand-in for nc.bs.framework.server.RemoteCallPostProcessFactory (service "RemoteProcessComponetFactory"):
 * runs the post-processing tasks registered for the current thread's call and clears them. */
package nc.bs.framework.server;

import java.util.ArrayList;
import java.util.List;

public class RemoteCallPostProcessFactory {
	private final ThreadLocal<List<Runnable>> tasks = new ThreadLocal<List<Runnable>>();

	public void addPostProcess(Runnable task) {
		List<Runnable> l = tasks.get();
		if (l == null) {
			l = new ArrayList<Runnable>();
			tasks.set(l);
		}
		l.add(task);
	}

	public void postProcess() {
		List<Runnable> l = tasks.get();
		tasks.remove();
		if (l != null) {
			for (Runnable r : l) {
				r.run();
			}
		}
	}
}
