/*
 * Static entry point for service lookup: a lazily created local locator and one cached remote
 * locator per dispatch URL, both built by the multi-system factory.
 */
package com.galnovex.uap.ump.mvc.common;

import java.util.HashMap;
import java.util.Map;

public abstract class ServiceLocator {
	private static volatile LocalServiceLocator localLocator;
	private static Map<String, RemoteServiceLocator> remoteLocatorMap = new HashMap<String, RemoteServiceLocator>(2);

	/**
	 * Double-checked on the volatile field; the factory is asked only until the first locator is
	 * stored.
	 */
	private static ServiceLocator getInstance() {
		if (localLocator == null) {
			synchronized (remoteLocatorMap) {
				if (localLocator == null) {
					localLocator = UmpMultiSysFactory.getMultiSysFactory().getLocalServiceLocator();
				}
			}
		}
		return localLocator;
	}

	public static Object getService(String name) {
		return getInstance().doGetService(name);
	}

	public static Object getRemoteService(ServiceProperty prop, String name) {
		return getRemoteInstance(prop).doGetService(name);
	}

	public static <T> T getService(Class<T> clazz) {
		return getInstance().doGetService(clazz);
	}

	public static <T> T getRemoteService(ServiceProperty prop, Class<T> clazz) {
		return getRemoteInstance(prop).doGetService(clazz);
	}

	/**
	 * Keyed by dispatch URL alone, so properties differing only in module share one locator; a
	 * null URL is a valid key.
	 */
	private static synchronized ServiceLocator getRemoteInstance(ServiceProperty prop) {
		RemoteServiceLocator locator = remoteLocatorMap.get(prop.getDispatchUrl());
		if (locator == null) {
			synchronized (remoteLocatorMap) {
				locator = remoteLocatorMap.get(prop.getDispatchUrl());
				if (locator == null) {
					locator = UmpMultiSysFactory.getMultiSysFactory().getRemoteServiceLocator(prop);
					remoteLocatorMap.put(prop.getDispatchUrl(), locator);
				}
			}
		}
		return locator;
	}

	/**
	 * Uses the class's fully qualified name; a wrongly typed service fails with ClassCastException
	 * at the caller's assignment.
	 */
	protected <T> T doGetService(Class<T> clazz) {
		return (T) doGetService(clazz.getName());
	}

	protected abstract Object doGetService(String name);

}
