/*
 * Concrete WebSession that adds nothing to AbstractWebSession beyond a public constructor taking
 * the listeners.
 */
package com.galnovex.uap.ump.common;

import com.galnovex.uap.ump.core.interfaces.IWebSessionListener;

/**
 * 缺省的 WebSession 实现
 */
public class DbWebSession extends AbstractWebSession {
	private static final long serialVersionUID = -2216349001634370339L;

	public DbWebSession(IWebSessionListener[] listeners) {
		super(listeners);
	}
}
