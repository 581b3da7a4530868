/*
 * Sets a field by name through reflection, walking from the object's class up through its
 * superclasses. Private fields are included, and it returns whether the write succeeded.
 */
package com.galnovex.uap.um.util;

import java.lang.reflect.Field;

/**
 * 反射写字段（沿父类查找，含私有字段）
 */
public class PropertyUtil {
	public static boolean setFieldValue(Object target, String fieldName, Object value) {
		for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(fieldName);
				f.setAccessible(true);
				// A failure other than a missing field, such as a value of the wrong type, returns
				// false without checking superclasses.
				f.set(target, value);
				return true;
			} catch (NoSuchFieldException e) {
				// try the super class
			} catch (Exception e) {
				return false;
			}
		}
		return false;
	}
}
