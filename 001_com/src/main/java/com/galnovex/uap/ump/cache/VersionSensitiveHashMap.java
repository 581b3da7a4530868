/*
 * Extends VersionSensitiveMap so that get, put and clear first send a MapEvent to each registered
 * listener, then run the parent operation. clearWithOutNotify empties the map without events.
 * Operations that are not overridden, such as remove, send no events. Registration ignores a
 * listener that is already present by equals.
 */
package com.galnovex.uap.ump.cache;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import nc.vo.cache.ext.ICacheVersionMonitor;
import nc.vo.cache.ext.VersionSensitiveMap;

/**
 * 
 * 类名称：VersionSensitiveHashMap   
 * 类描述：需要在版本变化时，剔除map中缓存的HashMap   
 *
 */
public class VersionSensitiveHashMap extends VersionSensitiveMap
		implements Serializable {
	private static final long serialVersionUID = -3992705479420544497L;

	/**
	 * A plain list without locking, sized for one listener.
	 */
	private List<IMapListener> listeners;

	public VersionSensitiveHashMap(Map adaptee,
			ICacheVersionMonitor monitor) {
		super(adaptee, monitor);
		listeners = new ArrayList<IMapListener>(1);
	}
	/**
	 * 清空map，不通知监听器
	 */
	public void clearWithOutNotify(){
		super.clear();
	}

	@Override
	public void clear() {
		notifyListener(new MapEvent(this, MapEvent.TYPE_CLEAR));
		super.clear();
	}

	@Override
	public Object get(Object key) {
		notifyListener(new MapEvent(this, MapEvent.TYPE_GET));
		return super.get(key);
	}

	@Override
	public Object put(Object key, Object value) {
		notifyListener(new MapEvent(this, MapEvent.TYPE_PUT));
		return super.put(key, value);
	}

	/**
	 * Events fire before the map operation, so a listener that throws stops the later listeners
	 * and the operation itself.
	 */
	private void notifyListener(MapEvent event) {
		for (int i = 0; i < listeners.size(); i++) {
			listeners.get(i).fireMapEvent(event);
		}
	}

	/**
	 * 注册缓存管理器监听事件
	 * 
	 * @param listener
	 */
	public void registCacheManagerListener(IMapListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	/**
	 * 销毁缓存管理器监听器
	 * 
	 * @param listener
	 */
	public void unregistCacheManagerListener(IMapListener listener) {
		if (listener != null && listeners.contains(listener)) {
			listeners.remove(listener);
		}
	}

}
