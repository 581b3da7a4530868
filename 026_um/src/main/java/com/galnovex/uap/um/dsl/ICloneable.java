/*
 * Lets an object produce a copy of itself, optionally including its children.
 */
package com.galnovex.uap.um.dsl;

/**
 * 可复制的对象
 */
public interface ICloneable<T> {
	T clone();

	T clone(boolean includeChilds);
}
