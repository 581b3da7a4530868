package com.galnovex.uap.um.context;

import com.galnovex.uap.um.context.exception.ContextMappingException;

/**
 * UM 上下文对象的规则
 *
 */
public interface IUMContext {
	/**
	 * 获取数据项
	 * @param path
	 * @return
	 * @throws ContextMappingException
	 */
	public Object getValue(String path) throws ContextMappingException;
	/**
	 * 设置数据项
	 * @param path
	 * @param value
	 * @throws ContextMappingException
	 */
	public void setValue(String path, Object value) throws ContextMappingException;
}
