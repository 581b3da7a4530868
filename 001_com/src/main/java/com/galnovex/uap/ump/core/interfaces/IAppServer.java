/*
 * Contract for registering an IUmpServerListener with an application server.
 */
package com.galnovex.uap.ump.core.interfaces;

public abstract interface IAppServer {
	public abstract void addServerListener(IUmpServerListener listener);
}
