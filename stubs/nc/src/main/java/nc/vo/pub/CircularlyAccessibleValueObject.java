/* Stand-in for nc.vo.pub.CircularlyAccessibleValueObject: a value object whose attributes are read and
 * written by name (through the bean's getter/setter, else a field of that name). */
package nc.vo.pub;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public abstract class CircularlyAccessibleValueObject implements Serializable {
	private static final long serialVersionUID = 1L;

	private static String cap(String n) {
		return n.substring(0, 1).toUpperCase() + n.substring(1);
	}

	public Object getAttributeValue(String name) {
		try {
			for (Method m : getClass().getMethods()) {
				if (m.getParameterTypes().length == 0
						&& (m.getName().equalsIgnoreCase("get" + name) || m.getName().equalsIgnoreCase("is" + name))) {
					return m.invoke(this);
				}
			}
			Field f = field(name);
			return f == null ? null : f.get(this);
		} catch (Exception e) {
			throw new IllegalStateException("cannot read " + name, e);
		}
	}

	public void setAttributeValue(String name, Object value) {
		try {
			for (Method m : getClass().getMethods()) {
				if (m.getParameterTypes().length == 1 && m.getName().equalsIgnoreCase("set" + cap(name))
						&& (value == null || wrap(m.getParameterTypes()[0]).isInstance(value))) {
					m.invoke(this, value);
					return;
				}
			}
			Field f = field(name);
			if (f != null) {
				f.set(this, value);
			}
		} catch (Exception e) {
			throw new IllegalStateException("cannot write " + name, e);
		}
	}

	private Field field(String name) {
		for (Class<?> c = getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				if (f.getName().equalsIgnoreCase(name)) {
					f.setAccessible(true);
					return f;
				}
			}
		}
		return null;
	}

	private static Class<?> wrap(Class<?> c) {
		if (!c.isPrimitive()) {
			return c;
		}
		if (c == int.class) return Integer.class;
		if (c == long.class) return Long.class;
		if (c == boolean.class) return Boolean.class;
		if (c == double.class) return Double.class;
		if (c == float.class) return Float.class;
		if (c == short.class) return Short.class;
		if (c == byte.class) return Byte.class;
		return Character.class;
	}
}
