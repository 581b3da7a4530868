/*
 * Pairs a source and a target IUMContext; subclasses define mapping and remapping between them,
 * reaching both ends through the fields held here.
 */
package com.galnovex.uap.um.context;

import com.galnovex.uap.um.context.exception.ContextMappingException;

/**
 * 上下文对象之间的参照系统
 *
 */
public abstract class UMContextMapping {
	/**
	 * Either end can be replaced through the setters before mapping or remapping is called;
	 * neither the constructor nor the setters check for null.
	 */
	protected IUMContext fromObject = null;
	protected IUMContext toObject = null;
	
	public UMContextMapping(IUMContext from, IUMContext to){
		this.fromObject = from;
		this.toObject = to;
	}

	public IUMContext getFromObject() {
		return fromObject;
	}

	public void setFromObject(IUMContext fromObject) {
		this.fromObject = fromObject;
	}

	public IUMContext getToObject() {
		return toObject;
	}

	public void setToObject(IUMContext toObject) {
		this.toObject = toObject;
	}
	
	/**
	 * 实现参照系统
	 * @throws ContextMappingException
	 */
	public abstract void mapping() throws ContextMappingException;
	/**
	 * 实现反向参照系统
	 * @throws ContextMappingException
	 */
	public abstract void remapping() throws ContextMappingException;
}
