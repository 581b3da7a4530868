/*
 * Base for listeners that attach to the shared connection held by JUMPManager: subclasses register
 * in monitor() and detach in cancelMonitor(), reaching the connection and its scheduler through
 * the protected helpers.
 */
package com.galnovex.sns.im.core.manager;

import com.galnovex.sns.im.core.JUMPManager;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.jump.JUMPConnection;

/**
 * 监听器父类
 */
public abstract class PacketHandler {
	
	/**
	 * 获得JUMPConnection
	 * 
	 * @return
	 */
	protected JUMPConnection getConnect() {
		// The connection is looked up on every call rather than stored, and a null result fails
		// fast with an unchecked exception.
		final JUMPConnection connection = JUMPManager.getInstance().getConnection();
		if (connection != null) {
			return connection;
		} else {
			String info = "尝试使用一个已被回收的连接";
			throw new RuntimeException(info);
		}
	}

	/**
	 * 延时执行监听.
	 * 
	 * @param command
	 * @param delay
	 * @param unit
	 * @return
	 */
	protected ScheduledFuture<?> schedule(Runnable command, long delay, TimeUnit unit) {
		return getConnect().schedule(command, delay, unit);
	}

	/**
	 * 监听子类需要实现此方法，是监听功能的关键
	 */
	public abstract void monitor();

	/**
	 * 取消监听，子类可为空实现
	 */
	public abstract void cancelMonitor();
}
