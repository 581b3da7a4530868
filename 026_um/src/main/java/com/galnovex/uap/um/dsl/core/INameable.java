/*
 * Exposes the name by which lists look up an element.
 */
package com.galnovex.uap.um.dsl.core;

/**
 * 有名称的元素（StdList/DoubleList 按名称查找）
 */
public interface INameable {
	String getName();
}
