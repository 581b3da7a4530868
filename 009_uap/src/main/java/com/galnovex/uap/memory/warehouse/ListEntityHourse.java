/*
 * Holds named lists of objects in one static map shared by every instance. Each list is a
 * CopyOnWriteArrayList, so readers walk a fixed snapshot while writers append or remove.
 */
package com.galnovex.uap.memory.warehouse;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ListEntityHourse {

	private static ConcurrentMap<String, CopyOnWriteArrayList<Object>> map = new ConcurrentHashMap<String, CopyOnWriteArrayList<Object>>();

	public void add(String key, List<Object> list) {
		CopyOnWriteArrayList<Object> values = map.get(key);
		if (values == null) {
			values = new CopyOnWriteArrayList<Object>();
			map.put(key, values);
		}
		values.addAll(list);
	}

	public void add(String key, Object fieldValue) {
		CopyOnWriteArrayList<Object> values = map.get(key);
		if (values == null) {
			CopyOnWriteArrayList<Object> created = new CopyOnWriteArrayList<Object>();
			values = map.putIfAbsent(key, created);
			if (values == null) {
				values = created;
			}
		}
		values.add(fieldValue);
	}

	@SuppressWarnings("unchecked")
	public <T> T get(String key, int index) {
		CopyOnWriteArrayList<Object> values = map.get(key);
		if (values == null) {
			return null;
		}
		// A missing key gives null, but an index outside the list throws
		// IndexOutOfBoundsException.
		return (T) (values.get(index));
	}

	@SuppressWarnings("unchecked")
	public <T> List<T> getAll(String key) {
		CopyOnWriteArrayList<Object> values = map.get(key);
		if (values == null) {
			return null;
		}
		List<T> list = new ArrayList<T>();
		// The iterator reads a snapshot, so items added during the copy neither appear nor cause
		// an exception.
		Iterator<Object> it = values.listIterator();
		if (it == null) {
			return null;
		}
		while (it.hasNext()) {
			list.add((T) it.next());
		}
		return list;
	}

	public boolean remove(String key, int index) {
		CopyOnWriteArrayList<Object> values = map.get(key);
		if (values == null) {
			// A missing key counts as success, and the method returns true on every path that does
			// not throw; an index outside the list throws instead.
			return true;
		}
		values.remove(index);
		return true;
	}
	
}
