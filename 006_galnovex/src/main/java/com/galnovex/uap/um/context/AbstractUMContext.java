/*
 * Adds per-path cursors to IUMContext so a caller can read the current element of a collection
 * path; subclasses supply getValue and setValue.
 */
package com.galnovex.uap.um.context;

import com.galnovex.uap.um.context.exception.ContextMappingException;

import java.util.HashMap;

/**
 * 通用的上下文逻辑
 *
 */
public abstract class AbstractUMContext implements IUMContext {
	
	/**
	 * One cursor index per path, held only by this instance and not synchronized.
	 */
	HashMap<String, Integer> cursors = new HashMap<String, Integer>();

	/**
	 * 获取当前指针定位
	 * @param path
	 * @return
	 */
	public int getCursor(String path) {
		// An unknown path starts at index 0 and that 0 is stored, so later reads see the same
		// cursor.
		if (!cursors.containsKey(path))
			cursors.put(path, 0);
		return cursors.get(path);
	}

	/**
	 * 设置集合也指针
	 * @param path
	 * @param index
	 */
	public void setCursor(String path, int index) {
		cursors.put(path, index);
	}
	
	/**
	 * 获取当前路径指向的内容
	 * @param path
	 * @return
	 * @throws ContextMappingException
	 */
	public Object getCurrentData(String path) throws ContextMappingException {
		// Builds an indexed path, e.g. path "orders" with cursor 2 becomes "orders[2]", and
		// resolves it through the subclass getValue.
		StringBuilder sb = new StringBuilder(String.valueOf(path));
		sb.append("[");
		sb.append(getCursor(path));
		sb.append("]");
		return this.getValue(sb.toString());
	}
}
