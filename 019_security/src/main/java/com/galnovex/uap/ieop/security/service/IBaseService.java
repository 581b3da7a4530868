package com.galnovex.uap.ieop.security.service;

import com.galnovex.iuap.iweb.exception.BusinessException;
import com.galnovex.uap.ieop.security.util.Page;

import java.io.Serializable;
import java.util.List;

/**
 * 
 * @Description : 服务接口基类，封装基本增删改查接口
 *
 */
public abstract interface IBaseService<T, ID extends Serializable> {

    /**
     * 保存对象
     */
    T save(T entity) throws Exception;

    /**
     * 批量保存对象
     */
    <S extends T> Iterable<S> save(Iterable<S> entities) throws BusinessException;

    /**
     * 更新对象
     */
    void update(T entity) throws Exception;

    /**
     * 删除对象
     */
    void delete(ID id) throws Exception;

    /**
     * 删除对象
     */
    void deleteByEntity(T entity) throws Exception;

    /**
     * 根据Id查询对象
     */
    T get(ID id) throws Exception;

    /**
     * 查询所有对象
     */
    List<T> findAll() throws Exception;

    /**
     * 分页查询所有对象
     */
    List<T> findAll(Page page) throws Exception;

}
