/* Stand-in for nc.bs.framework.common.RuntimeEnv. The platform home is the system property nc.home
 * (else environment NC_HOME, else the working directory). Develop mode: system property nc.devmode=true. */
package nc.bs.framework.common;

public class RuntimeEnv {
	private static final RuntimeEnv INSTANCE = new RuntimeEnv();

	public static RuntimeEnv getInstance() {
		return INSTANCE;
	}

	public static boolean isRunningInWebSphere() {
		return false;
	}

	public static boolean isRunningInWeblogic() {
		return false;
	}

	public String getNCHome() {
		String home = System.getProperty("nc.home");
		if (home == null) {
			home = System.getenv("NC_HOME");
		}
		return home == null ? System.getProperty("user.dir") : home;
	}

	public boolean isDevelopMode() {
		return Boolean.getBoolean("nc.devmode");
	}
}
