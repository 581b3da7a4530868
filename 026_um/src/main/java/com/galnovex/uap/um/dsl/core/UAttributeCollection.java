/*
 * Extends DoubleList to add attributes from a name and content, list their names, copy every
 * attribute, and join them with single spaces in plain or DSL form.
 */
package com.galnovex.uap.um.dsl.core;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 节点属性集合，按名称（不区分大小写）存取，保持加入顺序
 */
public class UAttributeCollection extends DoubleList<UAttribute> {

	public void add(String name, String content) {
		add(new UAttribute(name, content));
	}

	/**
	 * A LinkedHashSet keeps attribute order, and an exactly repeated name appears only once.
	 */
	public Set<String> keySet() {
		Set<String> keys = new LinkedHashSet<String>();
		for (UAttribute attr : this) {
			keys.add(attr.getName());
		}
		return keys;
	}

	public UAttributeCollection clone() {
		UAttributeCollection result = new UAttributeCollection();
		for (UAttribute attr : this) {
			// Each attribute is copied, so value edits on the result do not reach this collection.
			result.add(attr.clone());
		}
		return result;
	}

	public String toString() {
		StringBuffer buff = new StringBuffer();
		for (UAttribute attr : this) {
			// A space goes before every attribute but the first, so a and b give a="1" b="2" with
			// no edge spaces.
			if (buff.length() > 0) {
				buff.append(" ");
			}
			buff.append(attr.toString());
		}
		return buff.toString();
	}

	public String toDSLString() {
		StringBuffer buff = new StringBuffer();
		for (UAttribute attr : this) {
			if (buff.length() > 0) {
				buff.append(" ");
			}
			buff.append(attr.toDSLString());
		}
		return buff.toString();
	}
}
