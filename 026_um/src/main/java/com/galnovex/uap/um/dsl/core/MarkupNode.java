/*
 * A plain node whose code output is its own text form and whose object is the node itself.
 */
package com.galnovex.uap.um.dsl.core;

/**
 * 标记节点（XML/CSS 读入的普通节点）
 */
public class MarkupNode extends UNode {

	public MarkupNode(String name) {
		super(name);
	}

	public MarkupNode(String name, UNode parent) {
		super(name, parent);
	}

	@Override
	public UNode clone(boolean includeChilds) {
		// Only the name goes to the new node; copyTo decides what else is copied.
		return copyTo(new MarkupNode(this.getName()), includeChilds);
	}

	@Override
	public Object getCode() {
		return toString();
	}

	@Override
	public Object getObject() {
		return this;
	}
}
