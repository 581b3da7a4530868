/*
 * Merges the translation dictionaries of every IJsMutiLanguageSupport class returned by ClassScan
 * under one key, and caches the merged map per language id. One shared instance from newIns holds
 * the providers. The static cache lasts for the whole process, so each language is built at most
 * once.
 */
package com.galnovex.uap.ump.util.compress.js;

import com.galnovex.uap.ump.util.ClassScan;
import com.galnovex.uap.ump.util.UmpClassUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import nc.bs.framework.common.InvocationInfoProxy;

public class JSMutiLanguageSupport {
	private static final String UAP_Ump_MUTILANG_SUPPORT = "uap.Ump.mutilang.support";
	private Set<IJsMutiLanguageSupport> jmis = new HashSet<IJsMutiLanguageSupport>();
	private static volatile JSMutiLanguageSupport support = null;
	private static Map<String, Map<String, String>> langCache = Collections.synchronizedMap(new HashMap<String, Map<String, String>>());

	/**
	 * Fills the cache with double-checked locking on langCache. Providers read the current
	 * language from InvocationInfoProxy, so it is switched to langId while the map is built and
	 * restored in finally, even if a provider throws.
	 */
	public Map<String, String> getTransDict(String langId) {
		if (!langCache.containsKey(langId))
			synchronized (langCache) {
				if (!langCache.containsKey(langId)) {
					String currentLang = InvocationInfoProxy.getInstance().getLangCode();
					InvocationInfoProxy.getInstance().setLangCode(langId);
					try {
						langCache.put(langId, getTransDict());
					} finally {
						InvocationInfoProxy.getInstance().setLangCode(currentLang);
					}
				}
			}
		return langCache.get(langId);
	}

	public static JSMutiLanguageSupport newIns() {
		if (support == null)
			synchronized (JSMutiLanguageSupport.class) {
				if (support == null)
					support = new JSMutiLanguageSupport();
			}
		return support;
	}

	@SuppressWarnings("unchecked")
	private JSMutiLanguageSupport() {
		if (jmis.size() < 1) {
			Set<Class<?>> clzs = ClassScan.getClasses(UAP_Ump_MUTILANG_SUPPORT);
			if (clzs == null || clzs.isEmpty()) {
				return;
			}
			for (Class<?> c : clzs) {
				if (IJsMutiLanguageSupport.class.isAssignableFrom(c)) {
					jmis.add((IJsMutiLanguageSupport) UmpClassUtil.newInstance(c));
				}
			}
		}
	}

	/**
	 * On duplicate keys a later provider overwrites an earlier one, and HashSet iteration order
	 * decides which one comes later.
	 */
	private Map<String, String> getTransDict() {
		Map<String, String> rsl = new HashMap<String, String>();
		for (IJsMutiLanguageSupport jsmls : jmis) {
			rsl.putAll(jsmls.getTransDict());
		}
		return rsl;
	}

}
