/*
 * Adapter that forwards reads and writes by attribute name to a wrapped
 * CircularlyAccessibleValueObject; a null value is refused at construction.
 */
package com.galnovex.uap.um.entity;

import nc.vo.pub.CircularlyAccessibleValueObject;

/**
 * @description 包含nc.vo.pub.SuperVO的值对象
 */
public class VOObjectValue implements WeaklyValueObject {

	private static final long serialVersionUID = 5492832091030352201L;

	public VOObjectValue(CircularlyAccessibleValueObject value) {
		if (value == null)
			throw new Error("value is null");
		this.innerData = value;
	}

	CircularlyAccessibleValueObject innerData = null;

	@Override
	public Object getValue(String key) {
		return innerData.getAttributeValue(key);
	}

	@Override
	public void setValue(String key, Object value) {
		innerData.setAttributeValue(key, value);
	}

	@Override
	public void clear() {
		// This wrapper does not support clearing, so the call always ends in an Error.
		throw new Error("SuperVo not support the clear.");
	}
}
