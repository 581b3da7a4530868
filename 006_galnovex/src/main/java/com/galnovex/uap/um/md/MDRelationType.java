/*
 * Relation kinds; row type code 0 is Composition, and any other code is Association.
 */
package com.galnovex.uap.um.md;

public enum MDRelationType {
	Composition, Association;
}
