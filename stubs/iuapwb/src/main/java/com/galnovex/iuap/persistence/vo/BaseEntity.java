package com.galnovex.iuap.persistence.vo;

import com.galnovex.iuap.persistence.jdbc.framework.annotation.Column;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Stand-in for the platform ORM's entity base: attribute access by field name. */
public abstract class BaseEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	public String getMetaDefinedName() { return getClass().getSimpleName(); }
	public String getNamespace() { return ""; }

	/** Names of the mapped (column) fields, superclass fields first. */
	public List<String> getAllAttributeNames() {
		List<String> names = new ArrayList<String>();
		for (Field f : fields(getClass())) names.add(f.getName());
		return names;
	}
	public Object getAttribute(String name) {
		Field f = field(getClass(), name);
		if (f == null) return null;
		try {
			return f.get(this);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}
	public void setAttribute(String name, Object value) {
		Field f = field(getClass(), name);
		if (f == null) return;
		try {
			f.set(this, value);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}
	public static List<Field> fields(Class<?> c) {
		List<Field> l = new ArrayList<Field>();
		if (c == null || c == Object.class) return l;
		l.addAll(fields(c.getSuperclass()));
		for (Field f : c.getDeclaredFields())
			if (f.isAnnotationPresent(Column.class)) {
				f.setAccessible(true);
				l.add(f);
			}
		return l;
	}
	static Field field(Class<?> c, String name) {
		for (Field f : fields(c)) if (f.getName().equals(name)) return f;
		return null;
	}
}
