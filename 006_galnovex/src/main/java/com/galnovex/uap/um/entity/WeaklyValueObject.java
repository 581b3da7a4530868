/*
 * Package-private contract for string-keyed values that can be read, written and cleared.
 */
package com.galnovex.uap.um.entity;

import java.io.Serializable;

interface WeaklyValueObject extends Serializable {
	public Object getValue(String key);

	public void setValue(String key, Object value);

	public void clear();
}
