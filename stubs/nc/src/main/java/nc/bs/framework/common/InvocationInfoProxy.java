/* Stand-in for nc.bs.framework.common.InvocationInfoProxy: per-thread invocation info (user, language). */
package nc.bs.framework.common;

public class InvocationInfoProxy {
	private static final InvocationInfoProxy INSTANCE = new InvocationInfoProxy();
	private final ThreadLocal<String> userCode = new ThreadLocal<String>();
	private final ThreadLocal<String> langCode = new ThreadLocal<String>();

	public static InvocationInfoProxy getInstance() {
		return INSTANCE;
	}

	public String getUserCode() {
		return userCode.get();
	}

	public void setUserCode(String code) {
		userCode.set(code);
	}

	public String getLangCode() {
		String l = langCode.get();
		return l == null ? "simpchn" : l;
	}

	public void setLangCode(String code) {
		langCode.set(code);
	}
}
