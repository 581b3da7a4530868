/*
 * Kinds of metadata entity; MDEntityBase defaults to TABLE.
 */
package com.galnovex.uap.um.md;

public enum MDEntityType {
	TABLE, SERVICE;
}
