/* Stand-in for nc.bs.framework.server.RemoteCallPostProcessFactory (service "RemoteProcessComponetFactory"):
 * runs the post-processing tasks registered for the current thread's call; no code of this program registers any. */
package nc.bs.framework.server;

public class RemoteCallPostProcessFactory {

	public void postProcess() {
	}
}
