/*
 * Abstract node of a markup-like tree: a name, text content, a case-insensitive attribute
 * collection, an ordered child collection and a link to the parent. Nodes attached through
 * addChilds, before, after or accept get their parent set to the receiving node. Subclasses supply
 * clone(boolean), which usually delegates to copyTo, plus getCode and getObject. The tree is
 * written out in three forms: plain tags, indented tags, and DSL text with encoded content. accept
 * lets a visitor replace, delete or expand nodes while walking the tree.
 */
package com.galnovex.uap.um.dsl.core;

import com.galnovex.uap.um.dsl.ICloneable;
import com.galnovex.uap.um.dsl.IVisitable;
import com.galnovex.uap.um.dsl.IVisitor;
import com.galnovex.uap.um.dsl.exception.TemplateException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class UNode implements INameable, IVisitable<UNode>, ICloneable<UNode> {

	public static final String WINDOW = "WINDOW";

	/**
	 * accept treats a visitor result with this name as a wrapper: its children are spliced into
	 * the parent in its place.
	 */
	public static final String COLLECTION_NODE = "UNodeCollection";

	@Override
	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContent() {
		return this.content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public UNode getParent() {
		return parent;
	}

	public UNodeCollection getChilds() {
		return this.childs;
	}

	/**
	 * Returns every direct child whose name matches, ignoring case, not just the first.
	 */
	public List<UNode> getChild(String name) {
		return this.childs.findByName(name);
	}

	public boolean removeChild(UNode child) {
		return this.childs.remove(child);
	}

	public UNode getNextNode() {
		if (this.getParent() == null) {
			return null;
		}
		int thisIndex = this.getParent().getChilds().indexOf(this);
		if (thisIndex == this.getParent().getChilds().length() - 1) {
			return null;

		} else {
			return this.getParent().getChilds().get(thisIndex + 1);
		}
	}

	/**
	 * Requires a parent. The item goes at this node's current index, pushing this node right: with
	 * children [a, b], b.before(x) gives [a, x, b].
	 */
	public void before(UNode item) {

		UNodeCollection nodes = this.parent.getChilds();
		item.parent = this.parent;
		nodes.add(nodes.indexOf(this), item);

	}

	/**
	 * Requires a parent. With children [a, b], a.after(x) inserts at index 1 to give [a, x, b],
	 * while b.after(x) appends.
	 */
	public void after(UNode item) {

		UNodeCollection nodes = this.parent.getChilds();
		item.parent = this.parent;
		if (nodes.length() < 1) {
			nodes.add(item);
			return;
		}
		int index = nodes.indexOf(this);
		if (index >= nodes.length() - 1) {
			nodes.add(item);
		} else {
			nodes.add(index + 1, item);
		}
	}

	/**
	 * Appends rather than replaces: existing children stay, and each new node is reparented to
	 * this node.
	 */
	public void setChilds(UNodeCollection nodes) {
		addChilds(nodes);
	}

	public void addChilds(UNode node) {

		node.parent = this;
		childs.add(node);
	}

	public UAttributeCollection getAttributes() {
		return this.attributes;
	}

	public void setAttributes(UAttributeCollection attributes) {
		this.attributes = attributes;
	}

	/**
	 * An existing attribute is kept unless replace is true.
	 */
	public void addAttribute(String name, String content, boolean replace) {

		if (!this.attributes.containsKey(name) || replace) {
			this.attributes.add(name, content);
		}
	}

	/**
	 * Null content is stored as "" and other objects by their toString, so Integer 5 becomes "5".
	 */
	public void addAttribute(String name, Object content, boolean replace) {
		if (content == null) {
			content = "";
		}
		addAttribute(name, content.toString(), replace);
	}

	public void addAttribute(String name, String content) {
		addAttribute(name, content, false);
	}

	public void addAttribute(String name, Object content) {
		addAttribute(name, content, false);
	}

	public UAttribute getAttribute(String name) {

		// Lookup uses the lower-cased name, so "ID" and "id" find the same attribute.
		return this.attributes.get(name.toLowerCase());

	}

	public String getAttributeValue(String name, String defValue) {

		UAttribute attr = this.getAttribute(name);
		if (attr == null) {
			return defValue;
		}
		return attr.getValue();
	}

	private String name;
	/**
	 * The one-argument constructor passes null content, which overrides this default; every
	 * serializer below treats null content as "".
	 */
	private String content = "";
	private UNodeCollection childs;
	private UAttributeCollection attributes;
	private UNode parent = null;

	public UNode(String name) {
		this(name, null, null);
	}

	public UNode(String name, String content) {
		this(name, content, null);
	}

	public UNode(String name, UNode parent) {
		this(name, "", parent);
	}

	/**
	 * Sets the parent link only; this node is not added to the parent's child list.
	 */
	public UNode(String name, String content, UNode parent) {
		this.childs = new UNodeCollection();
		this.attributes = new UAttributeCollection();

		this.setName(name);
		this.setContent(content);
		this.parent = parent;
	}

	public String toDSLString() {
		return toDSLString(true);
	}

	public String toString() {
		return toString(true);
	}

	/**
	 * Never self-closes and adds no indentation or escaping: a node "b" with content "x" gives
	 * "<b>x</b>", and children are written before the content.
	 */
	public String toString(boolean includeChilds) {

		StringBuffer buff = new StringBuffer();
		buff.append("<" + this.name);
		UAttributeCollection attrs = getAttributes();
		UNodeCollection nodes = includeChilds ? getChilds() : null;
		if (!UAttributeCollection.isEmpty(attrs)) {
			buff.append(" " + attrs.toString());
		}
		buff.append(">");
		if (!StdList.isEmpty(nodes)) {
			buff.append(nodes.toString());
		}
		buff.append(getContent() == null ? "" : getContent());
		buff.append("</" + this.name + ">");
		return buff.toString();

	}

	public String toFormatString() {
		return toFormatString(0);
	}

	/**
	 * Indents two spaces per level, puts each child on its own line and puts the trimmed content
	 * on a line one step deeper. Example: node "b" at level 1 with content "x" gives "  <b>\n
	 * x\n  </b>"; a node without children or content gives "<a></a>" on one line.
	 */
	private String toFormatString(int level) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < 2 * level; i++) {
			sb.append(" ");
		}
		String indent = sb.toString();

		sb.append("<").append(this.getName());
		UAttributeCollection attrs = this.getAttributes();
		if (!UAttributeCollection.isEmpty(attrs)) {
			sb.append(" ").append(attrs.toString());
		}
		sb.append(">");

		UNodeCollection nodes = this.getChilds();
		for (UNode node : nodes) {
			sb.append("\n");
			sb.append(node.toFormatString(level + 1));
		}

		String content = (this.getContent() == null) ? "" : this.getContent().trim();
		if (!content.isEmpty())
			sb.append("\n").append(indent).append("  ").append(content);

		if ((nodes.length() == 0) && content.isEmpty()) {
			boolean selfEnd = false;
			if (selfEnd) {
				sb.insert(sb.length() - 1, "/");
				return sb.toString();
			}
		} else {
			sb.append("\n").append(indent);
		}
		sb.append("</").append(this.getName()).append(">");
		return sb.toString();
	}

	/**
	 * The prefix is ignored here, so output is unindented; ProgramNode overrides this to indent.
	 */
	public String toString(boolean includeChilds, String prefix) {
		return toString(includeChilds);
	}

	/**
	 * Unlike toString, content is DSL-encoded. For example, content a<b is written a&lt;b.
	 */
	public String toDSLString(boolean includeChilds) {

		StringBuffer buff = new StringBuffer();

		buff.append("<" + this.name);
		UAttributeCollection attrs = this.getAttributes();
		if (!UAttributeCollection.isEmpty(attrs)) {
			buff.append(" " + attrs.toDSLString());
		}
		buff.append(">");
		UNodeCollection nodes = includeChilds ? this.getChilds() : null;
		if (!StdList.isEmpty(nodes)) {
			buff.append(nodes.toDSLString());
		}
		buff.append(this.getContent() == null ? "" : CoreBase.dslEncoding(this.getContent()));
		buff.append("</" + this.name + ">");
		return buff.toString();
	}

	public String toDSLString(boolean includeChilds, String prefix) {
		return toDSLString(includeChilds);
	}

	/**
	 * The visitor's result replaces this node, and null deletes it from its parent. Example:
	 * children [a, g, c] where g's result is a UNodeCollection holding [x, y]: x and y are
	 * inserted before g, giving [a, x, y, g, c], and g is then removed to give [a, x, y, c].
	 */
	@Override
	public UNode accept(IVisitor visitor) throws TemplateException {

		UNode result = visitor.visit(this);
		if (result == null) {
			return null;
		}
		// index is not advanced after a deletion, because the next child has moved into that slot.
		for (int index = 0; index < result.childs.length();) {
			UNode n = result.childs.get(index);
			UNode r = n.accept(visitor);
			if (r == null) {
				result.childs.remove(index);
				continue;
			}
			if (r.getName().equalsIgnoreCase(COLLECTION_NODE)) {
				for (int j = 0; j < r.getChilds().length(); j++) {
					UNode item = r.getChild(j);
					item.parent = result;
					result.childs.add(index, item);
					index++;
				}
				// index now points at the wrapper, after the spliced nodes, so they are not
				// visited again.
				result.childs.remove(index);
			} else {
				result.childs.set(index, r);
				index++;
			}
		}

		return result;
	}

	public void removeAttribute(String name) {

		this.attributes.remove(name);
	}

	public void addAttribute(UAttribute attr) {

		this.attributes.add(attr);
	}

	public void addChilds(UNodeCollection nodes) {

		for (UNode n : nodes) {
			this.addChilds(n);
		}
	}

	public UNode clone() {
		return clone(true);
	}

	public abstract UNode clone(boolean includeChilds);

	/**
	 * Attributes are always cloned, and children only when includeChilds is true; setChilds
	 * appends them to any children result already has. The copy shares this node's parent link but
	 * is not added to that parent's child list.
	 */
	public UNode copyTo(UNode result, boolean includeChilds) {

		result.setName(this.getName());
		result.setAttributes(this.attributes.clone());
		if (includeChilds) {
			result.setChilds(this.childs.clone());
		}
		result.setContent(this.content);
		result.parent = this.parent;

		return result;
	}

	public UNode getChild(int index) {
		return getChilds().get(index);
	}

	public String getId() {
		return getId(true);
	}

	private String generateId() {
		int x = CoreBase.getSequence();
		// Zero-pads small values to three digits: 7 gives "mSYS007", 42 gives "mSYS042", and
		// larger values are appended unpadded.
		return "mSYS" + ((x < 100) ? "0" : "") + ((x < 10) ? "0" : "") + x;
	}

	/**
	 * Checks only the "mSYS" prefix, so an id written by hand with that prefix also counts.
	 */
	public boolean isSysId() {
		UAttribute attr = this.getAttribute("id");
		if (attr == null) {
			return false;
		}
		if (CoreBase.isEmpty(attr.getValue())) {
			return false;
		}
		return attr.getValue().startsWith("mSYS");
	}

	/**
	 * With autoGenerate, a missing id is created and stored, so later calls return the same value.
	 * A missing or empty id otherwise throws. Dots become underscores in the result only: stored
	 * "a.b" is returned as "a_b".
	 */
	public String getId(boolean autoGenerate) {
		UAttribute attr = this.getAttribute("id");
		if (attr == null && autoGenerate) {
			attr = new UAttribute("id", generateId());
			this.addAttribute(attr);
		}
		if (attr == null) {
			throw new RuntimeException("节点" + this.getName() + "没有ID\n" + this.toString());
		}

		if (CoreBase.isEmpty(attr.getValue())) {
			throw new RuntimeException("节点" + this.getName() + "的属性ID值为空\n" + this.toString());
		}

		return attr.getValue().replace('.', '_');
	}

	public String getAndroidId() {
		UAttribute attr = this.getAttribute("android:id");
		if (attr == null) {
			throw new RuntimeException("节点" + this.getName() + "没有ID\n" + this.toString());
		}

		if (CoreBase.isEmpty(attr.getValue())) {
			throw new RuntimeException("节点" + this.getName() + "的属性ID值为空\n" + this.toString());
		}

		String value = attr.getValue();
		if (value.startsWith("@+id/")) {
			return value.substring("@+id/".length());
		} else if (value.startsWith("@android:id/")) {
			return value.substring("@android:id/".length());
		} else {
			throw new RuntimeException("不能识别的ID格式：" + value);
		}
	}

	public abstract Object getCode();

	public abstract Object getObject();

	public void setParent(UNode parent) {
		this.parent = parent;
	}

	public UNode getChildOne(String name) {
		return this.childs.find(name);
	}

	public String getBindField() {
	
		return this.getAttributeValue("bindfield", null);
	}

	/**
	 * Depth-first pre-order search: this node is tested before its children in order, and the
	 * first match wins. A null value matches nothing, and nodes lacking the attribute never match.
	 */
	public UNode getNodeByAttributeValue(String attributeName, String attributeValue) {
		if (attributeValue == null)
			return null;

		if (attributeValue.equals(this.getAttributeValue(attributeName, null))) {
			return this;
		}

		Iterator<UNode> it = getChilds().iterator();
		while (it.hasNext()) {
			UNode child = it.next();
			if (child == null) {
				continue;
			}
			UNode node = child.getNodeByAttributeValue(attributeName, attributeValue);
			if (node != null) {
				return node;
			}
		}
		return null;
	}

	/**
	 * Requires a parent and deletes by position; this node's own parent link is left unchanged.
	 */
	public void remove() {

		UNodeCollection nodes = this.parent.getChilds();
		nodes.remove(nodes.indexOf(this));
	}

	/**
	 * Unlike getChild, the name match is case-sensitive. The result lists this node first if it
	 * matches, then matches in pre-order through the subtree.
	 */
	public List<UNode> getNodeByTagName(String tagName) {
		if ((tagName == null) || (tagName.length() == 0)) {
			throw new IllegalArgumentException("Tag name can not be null.");
		}
		List<UNode> nodes = new ArrayList<UNode>();

		if (tagName.equals(this.getName())) {
			nodes.add(this);
		}
		for (UNode node : getChilds()) {
			if (node == null) {
				continue;
			}
			nodes.addAll(node.getNodeByTagName(tagName));
		}
		return nodes;
	}
}
