/*
 * Generic CRUD service over a Spring Data paging repository that wraps each save, update, delete
 * and read in before/after hook methods subclasses can override. Every operation gets its
 * repository through getJpaRepository, which subclasses override to return their own repository
 * field. Single-entity save, update and delete are transactional, and they log failures and
 * rethrow them as unchecked exceptions. Single and list reads instead log the failure and return
 * null. The paged read converts the project's Page into a Spring Pageable and copies the result
 * back into that same Page object.
 */
package com.galnovex.uap.ieop.security.service.impl;

import com.galnovex.iuap.iweb.exception.BusinessException;
import com.galnovex.uap.ieop.security.service.IBaseService;
import com.galnovex.uap.ieop.security.util.Page;
import com.galnovex.uap.ieop.security.util.PageUtils;

import java.io.Serializable;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.repository.PagingAndSortingRepository;
import org.springframework.transaction.annotation.Transactional;
import org.springside.modules.utils.Clock;

/**
 * 封装基础的增删查改方法
 */
public class BaseServiceImpl<T, ID extends Serializable> implements
		IBaseService<T, ID> {
	/* 时间处理器 */
	protected Clock clock = Clock.DEFAULT;

	/**
	 * Static and created for BaseServiceImpl, so subclasses that use it log under this class's
	 * name.
	 */
	protected static Logger logger = LoggerFactory.getLogger(BaseServiceImpl.class);

	/**
	 * The inherited methods read this only through getJpaRepository, which subclasses override to
	 * return their own repository field.
	 */
	protected PagingAndSortingRepository<T, ID> jpaRepository;
	/**
	 * 保存（新增/修改）一个实体
	 */
	@Override
	@Transactional
	public T save(T entity) {
		// Any exception from the hooks or the repository is logged and rethrown, so the
		// transaction rolls back and the caller sees the failure.
		T t = null;
		try {
			beforeSave(entity);
			t = getJpaRepository().save(entity);
			// The hook receives the entity that was passed in, not the instance returned by the
			// repository, which can differ when the repository merges the entity.
			afterSave(entity);
		} catch (Exception e) {
			logger.error("保存实体时发生异常.", e);
			if (e instanceof RuntimeException) {
				throw (RuntimeException) e;
			}
			throw new RuntimeException(e);
		}
		return t;
	}
	
	protected void beforeSave(T entity) {
		
	}
	
	protected void afterSave(T entity) throws BusinessException {
	}

	/**
	 * 更新实体，取决于具体jpaRepository仓库的实现
	 */
	@Override
	@Transactional
	public void update(T entity) {
		try {
			beforeUpdate(entity);
			getJpaRepository().save(entity);
			aftetUpdate(entity);
		} catch (Exception e) {
			logger.error("更新实体时发生异常.", e);
			if (e instanceof RuntimeException) {
				throw (RuntimeException) e;
			}
			throw new RuntimeException(e);
		}
	}

	protected void beforeUpdate(T entity) {
		
	}
	
	protected void aftetUpdate(T entity) {
		
	}
	/**
	 * 删除实体
	 */
	@Override
	@Transactional
	public void delete(ID id) {
		try {
			beforeDelete(id);
			getJpaRepository().delete(id);
			afterDelete(id);
		} catch (Exception e) {
			logger.error("删除实体时发生异常.", e);
			if (e instanceof RuntimeException) {
				throw (RuntimeException) e;
			}
			throw new RuntimeException(e);
		}
	}
	
	protected void beforeDelete(ID id) {
		
	}
	
	protected void afterDelete(ID id) {
		
	}
	/**
	 * 获取单个实体
	 */
	@Override
	public T get(ID id) {
		T result = null;
		try {
			beforeGet(id);
			// findOne returns null when no row has the id; a failure in a hook or in the lookup is
			// logged and also gives null, so callers see both cases the same way.
			result = getJpaRepository().findOne(id);
			afterGet(id);
		} catch (Exception e) {
			logger.error("删除实体时发生异常.", e);
		}
		return result;
	}
	
	protected void beforeGet(ID id) {
		
	}
	
	protected void afterGet(ID id) {
		
	}
	/**
	 * 获取所有实体
	 */
	@Override
	public List<T> findAll() {
		List<T> results = null;
		try {
			beforeFindAll();
			// The cast relies on the repository returning a List, as a JpaRepository does; on any
			// failure results stays null.
			results = (List<T>) getJpaRepository().findAll();
			afterFindAll();
		} catch (Exception e) {
			logger.error("批量查询实体时发生异常.", e);
		}
		return results;
	}
	
	/**
	 * Private, so unlike the other hooks subclasses cannot override these two.
	 */
	private void beforeFindAll() {
		
	}
	
	private void afterFindAll() {
		
	}
	/**
	 * 获取分页数据
	 */
	@Override
	public List<T> findAll(Page page) {
		try {
			// PageUtils.createPageable builds a Spring Pageable from the caller's page, and
			// injectPageProperties then copies properties of the Spring result back into that page
			// object.
			org.springframework.data.domain.Page<T> springDataPage =
					getJpaRepository().findAll(PageUtils.createPageable(page));
			PageUtils.injectPageProperties(page, springDataPage);
			return springDataPage.getContent();
		} catch (Exception e) {
			logger.error("批量查询实体时发生异常.", e);
		}
		// Reached only when the query or the page conversion throws.
		return null;
	}
	
	protected PagingAndSortingRepository<T, ID> getJpaRepository() {
		return jpaRepository;
	}

	protected void setJpaRepository(JpaRepository<T, ID> jpaRepository) {
		this.jpaRepository = jpaRepository;
	}

	@Override
	public <S extends T> Iterable<S> save(Iterable<S> entities) throws BusinessException {
		// This batch save has no try block and no transaction annotation of its own, so hook
		// exceptions, including the checked BusinessException, reach the caller unchanged. The
		// Iterable returned by the repository replaces the argument, so afterBatchSave and the
		// caller get the saved instances.
		beforeBatchSave(entities);
		entities = getJpaRepository().save(entities);
		afterBatchSave(entities);
		return entities;
	}
	
	protected <S extends T> void beforeBatchSave(Iterable<S> entities) {
		
	}
	
	protected <S extends T> void afterBatchSave(Iterable<S> entities) throws BusinessException{
	}

	@Override
	public void deleteByEntity(T entity) throws Exception {

	}

}
