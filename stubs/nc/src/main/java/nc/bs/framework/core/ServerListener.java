/* Stand-in for nc.bs.framework.core.ServerListener: told once the application server has started. */
package nc.bs.framework.core;

public interface ServerListener {
	void afterStarted();
}
