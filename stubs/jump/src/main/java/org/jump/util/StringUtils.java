package org.jump.util;

/** Stand-in for the JUMP client library's JID string helpers (JID form node@domain/resource). */
public class StringUtils {

	public static boolean isEmpty(CharSequence s) {
		return s == null || s.length() == 0;
	}

	/** "a@b/c" gives "a@b"; a JID without resource is returned unchanged. */
	public static String parseBareName(String jid) {
		if (jid == null) {
			return null;
		}
		int slash = jid.indexOf('/');
		return slash < 0 ? jid : jid.substring(0, slash);
	}

	/** "a@b/c" gives "c"; a JID without resource gives "". */
	public static String parseResource(String jid) {
		if (jid == null) {
			return null;
		}
		int slash = jid.indexOf('/');
		return (slash < 0 || slash + 1 >= jid.length()) ? "" : jid.substring(slash + 1);
	}
}
