/* Stand-in for nc.bs.framework.execute.Executor: runs a task on a new daemon thread. */
package nc.bs.framework.execute;

public class Executor extends Thread {
	public Executor(Runnable task) {
		super(task);
		setDaemon(true);
	}
}
