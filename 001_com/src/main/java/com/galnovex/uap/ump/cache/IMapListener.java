package com.galnovex.uap.ump.cache;

/**
 * Map事件监听器
 */
public interface IMapListener {
	/**
	 * map事件触发
	 * @param event
	 */
	public void fireMapEvent(MapEvent event);
}
