/*
 * Carries the map an operation touched and an int event type to IMapListener.fireMapEvent.
 */
package com.galnovex.uap.ump.cache;

import java.util.Map;

/**
 * Map触发事件通知，目前有Map的get，put和clear操作
 */
public class MapEvent {
	/**
	 * 类型=获取事件
	 */
	public static final int TYPE_GET = 1;
	/**
	 * 类型=存值事件
	 */
	public static final int TYPE_PUT = 2;
	/**
	 * 类型=清空事件
	 */
	public static final int TYPE_CLEAR = 3;
	/**
	 * Map来源
	 */
	private Map source;
	/**
	 * 事件类型
	 */
	private int eventType;
	
	/**
	 * 构造函数
	 * @param source Map来源，关联的Map
	 * @param eventType 事件类型
	 */
	public MapEvent(Map source, int eventType) {
		// The type is not checked, so values other than the three constants pass through;
		// MapStatisticsListener ignores them.
		this.source = source;
		this.eventType = eventType;
	}

	public Map getSource() {
		return source;
	}

	public void setSource(Map source) {
		this.source = source;
	}

	public int getEventType() {
		return eventType;
	}

	public void setEventType(int eventType) {
		this.eventType = eventType;
	}
}
