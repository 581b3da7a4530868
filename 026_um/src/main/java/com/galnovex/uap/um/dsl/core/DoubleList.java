/*
 * Keeps named items in insertion order while allowing case-insensitive lookup by name through a
 * side map from lower-cased name to list index. Adding a name that already exists replaces the
 * item in place. Removing an item shifts the later indices, so the map is rebuilt after every
 * removal.
 */
package com.galnovex.uap.um.dsl.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class DoubleList<T extends INameable> implements Iterable<T> {

	private ArrayList<T> innerData = new ArrayList<T>();

	/**
	 * Invariant: each key is a lower-cased name, and its value is that item's position in
	 * innerData.
	 */
	private HashMap<String, Integer> map = new HashMap<String, Integer>();

	public static boolean isEmpty(DoubleList<?> value) {

		return (value == null || value.innerData.size() < 1);
	}

	/**
	 * 添加一个元素，如果原来没有这个元素就添加，如果有就替换
	 * 
	 * @param value
	 */
	public void add(T value) {

		if (value == null) {
			return;
		}
		// Names that differ only in case share one slot, so adding "ID" after "id" replaces the
		// first item; an item with a null name throws here.
		String name = value.getName().toLowerCase();

		if (map.containsKey(name)) {
			int index = map.get(name);
			innerData.set(index, value);
		} else {
			innerData.add(value);
			map.put(name, innerData.size() - 1);
		}
	}

	public boolean containsKey(String name) {

		return map.containsKey(name.toLowerCase());
	}

	public void remove(String name) {

		name = name.toLowerCase();
		if (containsKey(name)) {
			int index = map.get(name);
			// index is a primitive int, so this removes by position, not by object.
			innerData.remove(index);
			// Items after the removed one move down by one, so their stored indices would be stale
			// without the rebuild.
			rebuildmap();
		}
	}

	protected void rebuildmap() {

		map.clear();
		for (int i = 0; i < innerData.size(); i++) {
			map.put(innerData.get(i).getName().toLowerCase(), i);
		}
	}

	public T get(String name) {

		name = name.toLowerCase();

		if (map.containsKey(name)) {
			int index = map.get(name);
			if (innerData.size() > index && index >= 0) {
				return innerData.get(index);
			}
		}
		return null;
	}

	public String toString() {

		return innerData.toString();
	}

	@Override
	public Iterator<T> iterator() {
		return innerData.iterator();
	}
}
