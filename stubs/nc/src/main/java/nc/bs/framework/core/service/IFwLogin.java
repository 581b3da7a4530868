/* Stand-in for nc.bs.framework.core.service.IFwLogin: framework login returning a security token. */
package nc.bs.framework.core.service;

public interface IFwLogin {
	byte[] login(String user, String pwd, Object ext);
}
