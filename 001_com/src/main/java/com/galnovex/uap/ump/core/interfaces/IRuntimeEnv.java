/*
 * Describes the runtime environment: host application server, base home path, single, develop and
 * master flags, and server state.
 */
package com.galnovex.uap.ump.core.interfaces;

public abstract interface IRuntimeEnv {
	/**
	 * State codes passed to setServerState and returned by getServerState.
	 */
	public static Integer RUNNING = Integer.valueOf(1);
	public static Integer STOPED = Integer.valueOf(2);
	public static Integer STARTING = Integer.valueOf(3);

	public abstract boolean isRunningInWebSphere();

	public abstract boolean isRunningInWeblogic();

	public abstract String getBaseHome();

	public abstract boolean isSingle();

	public abstract boolean isDevelopMode();

	public abstract boolean isMaster();

	public abstract void setServerState(Integer state);

	public abstract Integer getServerState();
}
