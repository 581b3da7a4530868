/*
 * Keeps child nodes in insertion order: add appends or inserts at a position, and clone copies
 * every child. The text methods join the children's output with no separator.
 */
package com.galnovex.uap.um.dsl.core;

/**
 * 子节点集合，保持顺序，允许重名
 */
public class UNodeCollection extends StdList<UNode> {

	public void add(UNode node) {
		innerData.add(node);
	}

	public void add(int index, UNode node) {
		innerData.add(index, node);
	}

	public boolean remove(UNode node) {
		return innerData.remove(node);
	}

	public UNodeCollection clone() {
		UNodeCollection result = new UNodeCollection();
		for (UNode node : this) {
			// Passing true asks each child to copy its own children too, so the copy does not
			// share these child nodes.
			result.add(node.clone(true));
		}
		return result;
	}

	public String toString() {
		StringBuffer buff = new StringBuffer();
		for (UNode node : this) {
			buff.append(node.toString());
		}
		return buff.toString();
	}

	/**
	 * Passes includeChilds and prefix unchanged to each child; the collection adds no prefix or
	 * separator of its own.
	 */
	public String toString(boolean includeChilds, String prefix) {
		StringBuffer buff = new StringBuffer();
		for (UNode node : this) {
			buff.append(node.toString(includeChilds, prefix));
		}
		return buff.toString();
	}

	public String toDSLString() {
		StringBuffer buff = new StringBuffer();
		for (UNode node : this) {
			buff.append(node.toDSLString());
		}
		return buff.toString();
	}
}
