/* Stand-in for the platform's licence server client: how many devices a module's licence allows. */
package nc.bs.license;

public interface ILicenseService {
	int getModuleLicenseCount(String moduleCode);
}
