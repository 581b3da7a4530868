/* Stand-in for nc.bs.framework.server.BusinessAppServer. The web container that hosts the program is
 * already running when code registers, so a listener added here is told afterStarted at once. */
package nc.bs.framework.server;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import nc.bs.framework.core.ServerListener;

public class BusinessAppServer {
	private static final BusinessAppServer INSTANCE = new BusinessAppServer();
	private final List<ServerListener> listeners = new CopyOnWriteArrayList<ServerListener>();

	public static BusinessAppServer getInstance() {
		return INSTANCE;
	}

	public void addServerListener(ServerListener listener) {
		listeners.add(listener);
		listener.afterStarted();
	}
}
