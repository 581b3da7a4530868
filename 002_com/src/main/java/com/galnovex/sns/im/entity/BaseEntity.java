/*
 * Serializable base for the IM entities that carries two string-keyed maps of loose values beside
 * a subclass's own fields. The field-value map is reached only through package-private accessors,
 * and the extend-value map through public ones. Entities that call super.equals and super.hashCode
 * therefore only match when both maps match as well.
 */
package com.galnovex.sns.im.entity;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 基本实体
 *
 */
public abstract class BaseEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	private Map<String, Object> fieldValues = new HashMap<String, Object>();

	private Map<String, Object> extendValues = new HashMap<String, Object>();

	/**
	 * Rejects a null or empty key with IllegalArgumentException. A null value is stored as is, so
	 * getFieldValue cannot tell a null value from an absent key.
	 */
	void setFieldValue(String field, Object value) {
		if (TextUtils.isEmpty(field))
			throw new IllegalArgumentException();
		fieldValues.put(field, value);
	}

	Object getFieldValue(String field) {
		return fieldValues.get(field);
	}

	void removeFieldValue(String field) {
		fieldValues.remove(field);
	}

	void clearFieldValues() {
		fieldValues.clear();
	}

	public void setExtendValue(String field, Object value) {
		if (TextUtils.isEmpty(field))
			throw new IllegalArgumentException();
		extendValues.put(field, value);
	}

	public Object getExtendValue(String field) {
		return extendValues.get(field);
	}

	public void removeExtendValue(String field) {
		extendValues.remove(field);
	}

	public void clearExtendValues() {
		extendValues.clear();
	}

	@Override
	public String toString() {
		return "BaseEntity{" + "fieldValues=" + fieldValues + ", extendValues="
				+ extendValues + '}';
	}

	/**
	 * Accepts any BaseEntity instance, so two different subclasses with equal maps compare equal
	 * here; subclasses narrow this with their own instanceof check before calling it.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof BaseEntity)) {
			return false;
		}

		BaseEntity that = (BaseEntity) o;

		if (fieldValues != null ? !fieldValues.equals(that.fieldValues)
				: that.fieldValues != null) {
			return false;
		}
		return extendValues != null ? extendValues.equals(that.extendValues)
				: that.extendValues == null;

	}

	/**
	 * Combines the two map hashes with the usual 31 multiplier, so map hashes 3 and 4 give 31*3+4
	 * = 97, in step with the maps that equals compares.
	 */
	@Override
	public int hashCode() {
		int result = fieldValues != null ? fieldValues.hashCode() : 0;
		result = 31 * result
				+ (extendValues != null ? extendValues.hashCode() : 0);
		return result;
	}
}
