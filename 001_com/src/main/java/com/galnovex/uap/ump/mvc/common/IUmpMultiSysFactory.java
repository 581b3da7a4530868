/*
 * Abstract factory for one system type, supplying the local service locator, a remote locator per
 * ServiceProperty, the app server, runtime environment and resource bundle.
 */
package com.galnovex.uap.ump.mvc.common;

import com.galnovex.uap.ump.core.interfaces.IAppServer;
import com.galnovex.uap.ump.core.interfaces.IRuntimeEnv;
import com.galnovex.uap.ump.util.IUmpResourceBundle;

public abstract interface IUmpMultiSysFactory {
	public abstract LocalServiceLocator getLocalServiceLocator();

	public abstract RemoteServiceLocator getRemoteServiceLocator(ServiceProperty prop);

	public abstract IAppServer getAppServer();

	public abstract IRuntimeEnv getRuntimeEnv();

	public abstract IUmpResourceBundle getResourceBundle();
}
