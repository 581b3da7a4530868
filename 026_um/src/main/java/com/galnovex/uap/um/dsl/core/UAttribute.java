/*
 * Holds one mutable name/value pair and renders it as name="value", either raw with null shown as
 * empty, or with the value run through dslEncoding.
 */
package com.galnovex.uap.um.dsl.core;

/**
 * 节点属性 name="value"
 */
public class UAttribute implements INameable {

	private String name;
	private String value;

	public UAttribute(String name, String value) {
		this.name = name;
		this.value = value;
	}

	@Override
	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * Both fields go into a new attribute, so setting the copy's value leaves this one unchanged.
	 */
	public UAttribute clone() {
		return new UAttribute(name, value);
	}

	public String toString() {
		return name + "=\"" + (value == null ? "" : value) + "\"";
	}

	public String toDSLString() {
		return name + "=\"" + CoreBase.dslEncoding(value) + "\"";
	}
}
