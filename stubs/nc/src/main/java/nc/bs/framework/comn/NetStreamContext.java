/* Stand-in for nc.bs.framework.comn.NetStreamContext: the per-thread security token of remote calls. */
package nc.bs.framework.comn;

public class NetStreamContext {
	private static final ThreadLocal<byte[]> TOKEN = new ThreadLocal<byte[]>();

	public static void setToken(byte[] token) {
		TOKEN.set(token);
	}

	public static byte[] getToken() {
		return TOKEN.get();
	}
}
