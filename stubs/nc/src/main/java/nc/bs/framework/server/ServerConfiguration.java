/* Stand-in for nc.bs.framework.server.ServerConfiguration: a single (master) server; data source names
 * from the system property nc.datasources (comma separated, default "design"). */
package nc.bs.framework.server;

public class ServerConfiguration {
	private static final ServerConfiguration INSTANCE = new ServerConfiguration();

	public static ServerConfiguration getServerConfiguration() {
		return INSTANCE;
	}

	public boolean isSingle() {
		return true;
	}

	public boolean isMaster() {
		return true;
	}

	public String[] getDataSourceNames() {
		return System.getProperty("nc.datasources", "design").split(",");
	}
}
