/*
 * Ordered list of named items that, unlike DoubleList, allows several items with the same name.
 * Name lookups are linear scans that ignore case. find returns the first match, findByName returns
 * every match, and remove(String) deletes every match. Positional access goes straight to the
 * backing ArrayList.
 */
package com.galnovex.uap.um.dsl.core;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class StdList<T extends INameable> implements Iterable<T> {

	protected ArrayList<T> innerData = null;

	public StdList() {

		innerData = new ArrayList<T>();
	}

	public int indexOf(T item) {

		return innerData.indexOf(item);
	}

	/**
	 * Returns a new list, empty when nothing matches; a null name matches nothing, because
	 * equalsIgnoreCase returns false for null.
	 */
	public List<T> findByName(String name) {

		ArrayList<T> result = new ArrayList<T>();
		for (T item : innerData) {
			if (item.getName().equalsIgnoreCase(name)) {
				result.add(item);
			}
		}
		return result;
	}

	public T find(String name) {

		for (T item : innerData) {
			if (item.getName().equalsIgnoreCase(name)) {
				return item;
			}
		}
		return null;
	}

	public static boolean isEmpty(StdList<?> value) {

		return (value == null || value.innerData.size() < 1);
	}

	@Override
	public Iterator<T> iterator() {
		return innerData.iterator();
	}

	public int length() {

		return innerData.size();
	}

	public void remove(int index) {

		innerData.remove(index);
	}

	public void remove(String name) {
		// The index advances only when nothing was removed, because a removal shifts the next item
		// into the current slot. Example: [x, X, y] with "x" removes both of the first two items
		// and leaves [y].
		for (int index = 0; index < innerData.size();) {
			T item = innerData.get(index);
			if (item.getName().equalsIgnoreCase(name)) {
				innerData.remove(index);
			} else {
				index++;
			}
		}
	}

	public T get(int index) {

		return innerData.get(index);
	}

	public void set(int index, T value) {

		innerData.set(index, value);
	}

	public void clear() {

		innerData.clear();
	}

}
