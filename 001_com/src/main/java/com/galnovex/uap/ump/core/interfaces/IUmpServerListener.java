/*
 * Listener contract with one afterStarted callback, registered through
 * IAppServer.addServerListener.
 */
package com.galnovex.uap.ump.core.interfaces;

public abstract interface IUmpServerListener {
	public abstract void afterStarted();
}
