/*
 * Adapts the platform's static RuntimeEnv and ServerConfiguration queries to IRuntimeEnv, with
 * every method except the state pair reading the platform on each call; the server state is the
 * only value this instance stores.
 */
package com.galnovex.uap.ump.server;

import com.galnovex.uap.ump.core.interfaces.IRuntimeEnv;

import nc.bs.framework.common.RuntimeEnv;
import nc.bs.framework.server.ServerConfiguration;

public class RuntimeEnvUap implements IRuntimeEnv{

	/**
	 * Stays null until setServerState is called, since nothing in this class assigns it otherwise.
	 */
	private Integer state;
	public boolean isRunningInWebSphere() {
		return RuntimeEnv.isRunningInWebSphere();
	}

	public boolean isRunningInWeblogic() {
		return RuntimeEnv.isRunningInWeblogic();
	}

	public String getBaseHome() {
		return RuntimeEnv.getInstance().getNCHome();
	}

	public boolean isSingle() {
		return ServerConfiguration.getServerConfiguration().isSingle();
	}

	public boolean isDevelopMode() {
		return RuntimeEnv.getInstance().isDevelopMode();
	}

	public boolean isMaster() {
		return ServerConfiguration.getServerConfiguration().isMaster();
	}

	public void setServerState(Integer state) {
		this.state = state;
	}

	public Integer getServerState() {
		return this.state;
	}

}
