/* Stand-in for the platform's licence server. No licence key exists in this program, so it ALWAYS refuses. */
package nc.bs.license;

public class LicenseService implements ILicenseService {
	public int getModuleLicenseCount(String moduleCode) {
		throw new SecurityException("licence refused for module " + moduleCode + ": no licence key");
	}
}
