/*
 * Tree node whose children are expected to be ProgramNodes, each carrying its own Fragmentization.
 * merge walks the subtree depth-first and folds every child's fragmentization into its parent's,
 * so after a call on the root it holds the combined result. toString prints the tree as tag text
 * with one tab of indentation per level.
 */
package com.galnovex.uap.um.dsl.core;

import com.galnovex.uap.um.dsl.Fragmentization;

public class ProgramNode extends UNode {

	/**
	 * Each node gets a fresh instance; clone builds a new ProgramNode, so a clone starts with an
	 * empty Fragmentization.
	 */
	Fragmentization frag = new Fragmentization();

	public ProgramNode(String name) {
		super(name);
	}

	public ProgramNode(String name, UNode parent) {
		super(name, parent);
	}

	public Fragmentization getFragmentization() {

		return this.frag;
	}

	@Override
	public Object getCode() {
		return null;
	}

	@Override
	public Object getObject() {
		return null;
	}

	@Override
	public UNode clone(boolean includeChilds) {

		return copyTo(new ProgramNode(this.getName()), includeChilds);
	}

	public void merge() {

		for (int index = 0; index < this.getChilds().length(); index++) {
			// This cast throws ClassCastException if any child is not a ProgramNode; trees built
			// by CoreBase.convertProgramNode meet that requirement.
			ProgramNode item = (ProgramNode) this.getChild(index);
			if (item.getChilds().length() > 0) {
				// Recursing first means a child's fragmentization already contains its
				// descendants' before it is merged into this node.
				item.merge();
			}
			this.getFragmentization().merge(item.getFragmentization());
		}
	}

	public String toString() {
		return toString(true);
	}

	public String toString(boolean includeChilds) {
		return toString(includeChilds, "");
	}

	/**
	 * Example: a node "a" with no attributes, children or content prints as prefix + "<a/>\n".
	 * With children, each child is printed one tab deeper, and the closing tag is printed at this
	 * node's prefix.
	 */
	public String toString(boolean includeChilds, String prefix) {

		StringBuffer buff = new StringBuffer();
		buff.append(prefix + "<" + this.getName());
		UAttributeCollection attrs = getAttributes();
		UNodeCollection nodes = includeChilds ? getChilds() : null;
		if (!UAttributeCollection.isEmpty(attrs)) {
			buff.append(" " + attrs.toString());
		}
		String content = getContent() == null ? "" : getContent();
		// Content that is only whitespace counts as empty, so such a node is printed self-closing.
		content = content.trim();
		if (!StdList.isEmpty(nodes) || !content.isEmpty()) {
			buff.append(">");
			if (!StdList.isEmpty(nodes)) {
				buff.append("\n");
				buff.append(nodes.toString(includeChilds, prefix + "\t"));
			}
			if (!content.isEmpty()) {
				buff.append(content);
			}
			buff.append(prefix + "</" + this.getName() + ">\n");
		} else {
			buff.append("/>" + "\n");
		}
		return buff.toString();
	}

}
