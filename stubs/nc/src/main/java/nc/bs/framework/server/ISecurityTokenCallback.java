/* Stand-in for nc.bs.framework.server.ISecurityTokenCallback. */
package nc.bs.framework.server;

public interface ISecurityTokenCallback {
	byte[] token(byte[] sys, byte[] orgin);

	byte[] restore(byte[] token);
}
