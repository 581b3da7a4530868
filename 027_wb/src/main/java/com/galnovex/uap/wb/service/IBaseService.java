package com.galnovex.uap.wb.service;

import com.galnovex.uap.wb.common.BusinessException;
import com.galnovex.uap.wb.utils.Page;

import java.io.Serializable;
import java.util.List;

/**
 * 基础服务定义
 */
public interface IBaseService<T, ID extends Serializable>{

	/**
	 * 保存实体
	 * @param entity  实体
	 * @return
	 * @throws BusinessException
	 */
	public T save(T entity) throws BusinessException;
	
	/**
	 * 批量保存实体
	 * @param entities
	 * @throws BusinessException
	 */
	public <S extends T> Iterable<S> save(Iterable<S>  entities) throws BusinessException;
	
	/**
	 * 修改实体
	 * @param entity
	 * @throws BusinessException
	 */
	public void update (T entity)throws BusinessException;
	
	/**
	 * 以ID删除实体
	 * @param id
	 * @throws BusinessException
	 */
	public void delete(ID id)throws BusinessException;
	
	/**
	 * 删除实体
	 * @param entity
	 * @throws BusinessException
	 */
	public void deleteByEntity(T entity)throws BusinessException;
	
	/**
	 * 以ID Load实体
	 * @param id
	 * @return
	 * @throws BusinessException
	 */
	public T get(ID id) throws BusinessException;
	
	/**
	 * 批量load实体
	 * @return
	 * @throws BusinessException
	 */
	public List<T> findAll() throws BusinessException;
	
	/**
	 * 分页查询
	 * @param page
	 * @return
	 * @throws BusinessException
	 */
	public List<T> findAll(Page page) throws BusinessException;
	
}
