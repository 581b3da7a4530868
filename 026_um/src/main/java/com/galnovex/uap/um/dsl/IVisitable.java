/*
 * Lets an object accept a visitor and return a result of type T.
 */
package com.galnovex.uap.um.dsl;

import com.galnovex.uap.um.dsl.exception.TemplateException;

/**
 * 可被访问者遍历的对象
 */
public interface IVisitable<T> {
	T accept(IVisitor visitor) throws TemplateException;
}
