/*
 * Collects non-null fragments in order; merge appends another collector's fragments after this
 * one's.
 */
package com.galnovex.uap.um.dsl;

import java.util.ArrayList;
import java.util.List;

/**
 * 程序节点的代码片段，子节点的片段按顺序合并到父节点
 */
public class Fragmentization {

	private List<Object> fragments = new ArrayList<Object>();

	public void add(Object fragment) {
		if (fragment != null) {
			fragments.add(fragment);
		}
	}

	public List<Object> getFragments() {
		// Returns the live list, so callers' changes alter this collector.
		return fragments;
	}

	public void merge(Fragmentization other) {
		// Skipping self stops a node's fragments from being doubled.
		if (other == null || other == this) {
			return;
		}
		fragments.addAll(other.fragments);
	}
}
