/*
 * Loads classes by name, trying the thread's context class loader first and then this class's own
 * loader. It creates instances through the no-argument constructor. A failure is thrown as
 * UmpRuntimeException carrying the cause.
 */
package com.galnovex.uap.ump.util;

import com.galnovex.uap.ump.exception.UmpRuntimeException;

/**
 * 类加载与实例化
 */
public class UmpClassUtil {

	public static Class<?> forName(String className) {
		try {
			ClassLoader cl = Thread.currentThread().getContextClassLoader();
			if (cl != null) {
				try {
					// true runs the class's static initialization as it loads.
					return Class.forName(className, true, cl);
				} catch (ClassNotFoundException e) {
					// fall back to this class's loader
				}
			}
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new UmpRuntimeException("class not found: " + className, e);
		}
	}

	public static Object newInstance(String className) {
		return newInstance(forName(className));
	}

	public static Object newInstance(Class<?> clazz) {
		try {
			// Needs an accessible no-argument constructor. Any Exception raised here, including
			// one from the constructor, is wrapped.
			return clazz.newInstance();
		} catch (Exception e) {
			throw new UmpRuntimeException("cannot create " + clazz.getName() + ": " + e.getMessage(), e);
		}
	}
}
