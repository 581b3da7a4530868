/*
 * Registers server listeners with NC's BusinessAppServer, wrapping each IUmpServerListener in
 * UmpServerListenerWrapper so that the NC server can call it.
 */
package com.galnovex.uap.ump.server;

import com.galnovex.uap.ump.core.interfaces.IAppServer;
import com.galnovex.uap.ump.core.interfaces.IUmpServerListener;

import nc.bs.framework.server.BusinessAppServer;

public class AppServerUap implements IAppServer {

	@Override
	public void addServerListener(IUmpServerListener listener) {
		BusinessAppServer.getInstance().addServerListener(new UmpServerListenerWrapper(listener));
	}

}
