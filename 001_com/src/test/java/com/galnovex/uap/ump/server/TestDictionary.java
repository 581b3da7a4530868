/*
 * Supplies a two-entry JS dictionary. Its "ok" entry follows the current invocation's language
 * code: "OK" for english, the Chinese text otherwise. Its "quote" entry contains an apostrophe.
 */
package com.galnovex.uap.ump.server;

import com.galnovex.uap.ump.util.compress.js.IJsMutiLanguageSupport;

import java.util.HashMap;
import java.util.Map;

import nc.bs.framework.common.InvocationInfoProxy;

/** JS dictionary provider registered for the test (META-INF/ump/classscan.properties). */
public class TestDictionary implements IJsMutiLanguageSupport {
	public Map<String, String> getTransDict() {
		Map<String, String> m = new HashMap<String, String>();
		m.put("ok", "english".equals(InvocationInfoProxy.getInstance().getLangCode()) ? "OK" : "确定");
		m.put("quote", "it's");
		return m;
	}
}
