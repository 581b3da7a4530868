/*
 * Looks up localized strings by product code and resource id; the variants also take a default
 * value, or a module code with key-value pairs.
 */
package com.galnovex.uap.ump.util;

public interface IUmpResourceBundle {
	public abstract String getStrById(String productcode, String resid);

	public abstract String getString(String productcode, String defaultValue,
			String resid);

	public abstract String getStrByID(String productcode, String modulecode,
			String resid, String[] kvPairs);
}
