/*
 * A List of SimpleEntity that forwards every operation to a private ArrayList, so ordering, index
 * bounds and exceptions are those of ArrayList.
 */
package com.galnovex.uap.um.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class EntityList implements List<SimpleEntity> {
	/**
	 * This is the only state. Iterators and sub-lists handed out below are views of it, so changes
	 * made through them change this list.
	 */
	private List<SimpleEntity> inner = new ArrayList<SimpleEntity>();

	@Override
	public boolean add(SimpleEntity element) {
		return inner.add(element);
	}

	@Override
	public void add(int index, SimpleEntity element) {
		inner.add(index, element);
	}

	@Override
	public boolean addAll(Collection<? extends SimpleEntity> c) {
		return inner.addAll(c);
	}

	@Override
	public boolean addAll(int index, Collection<? extends SimpleEntity> c) {
		return inner.addAll(index, c);
	}

	@Override
	public void clear() {
		inner.clear();
	}

	@Override
	public boolean contains(Object o) {
		// Matching uses the elements' equals, which none of the shown entity classes override, so
		// only the same instance is found.
		return inner.contains(o);
	}

	@Override
	public boolean containsAll(Collection<?> c) {
		return inner.containsAll(c);
	}

	@Override
	public SimpleEntity get(int index) {
		return inner.get(index);
	}

	@Override
	public int indexOf(Object o) {
		return inner.indexOf(o);
	}

	@Override
	public boolean isEmpty() {
		return inner.isEmpty();
	}

	@Override
	public Iterator<SimpleEntity> iterator() {
		return inner.iterator();
	}

	@Override
	public int lastIndexOf(Object o) {
		return inner.lastIndexOf(o);
	}

	@Override
	public ListIterator<SimpleEntity> listIterator() {
		return inner.listIterator();
	}

	@Override
	public ListIterator<SimpleEntity> listIterator(int index) {
		return inner.listIterator(index);
	}

	@Override
	public boolean remove(Object o) {
		return inner.remove(o);
	}

	@Override
	public SimpleEntity remove(int index) {
		return inner.remove(index);
	}

	@Override
	public boolean removeAll(Collection<?> c) {
		return inner.removeAll(c);
	}

	@Override
	public boolean retainAll(Collection<?> c) {
		return inner.retainAll(c);
	}

	@Override
	public SimpleEntity set(int index, SimpleEntity element) {
		return inner.set(index, element);
	}

	@Override
	public int size() {
		return inner.size();
	}

	@Override
	public List<SimpleEntity> subList(int fromIndex, int toIndex) {
		// The view shares storage with the inner list, and structurally changing this list
		// afterwards makes the view fail on later use.
		return inner.subList(fromIndex, toIndex);
	}

	@Override
	public Object[] toArray() {
		// Returns a fresh array, so editing it leaves the list unchanged.
		return inner.toArray();
	}

	@Override
	public <T> T[] toArray(T[] a) {
		// When a is large enough it is filled and returned; otherwise a new array of the same
		// runtime type is made.
		return inner.toArray(a);
	}

}
