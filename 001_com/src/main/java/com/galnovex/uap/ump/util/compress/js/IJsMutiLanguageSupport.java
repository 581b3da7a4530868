/*
 * Contract for a provider of translation entries, merged per language.
 */
package com.galnovex.uap.ump.util.compress.js;

import java.util.Map;

public interface IJsMutiLanguageSupport {

	Map<String, String> getTransDict();
}
