/*
 * Generic CRUD service that wraps each repository call in overridable before and after hooks, for
 * subclasses that supply the repository through setJpaRepository. Write methods run in a
 * transaction and log, then rethrow, failures. Read methods log failures and return null instead.
 * The paged findAll converts the module's Page into a Spring Pageable and hands the Spring result
 * back through PageUtils.
 */
package com.galnovex.uap.wb.service.impl;

import com.galnovex.uap.wb.common.BusinessException;
import com.galnovex.uap.wb.service.IBaseService;
import com.galnovex.uap.wb.utils.Page;
import com.galnovex.uap.wb.utils.PageUtils;

import java.io.Serializable;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.repository.PagingAndSortingRepository;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springside.modules.utils.Clock;

/**
 * 基础服务实现
 */
@Service
public class BaseServiceImpl<T, ID extends Serializable> implements
		IBaseService<T, ID> {
	protected Clock clock = Clock.DEFAULT;
	/**
	 * Static, so every subclass logs under BaseServiceImpl's category.
	 */
	protected static Logger logger = LoggerFactory
			.getLogger(BaseServiceImpl.class);

	/**
	 * Stays null until a subclass calls setJpaRepository; until then every operation that uses it
	 * fails.
	 */
	protected PagingAndSortingRepository<T, ID> jpaRepository;

	@Override
	@Transactional
	public T save(T entity) throws BusinessException {
		T t = null;
		try {
			beforeSave(entity);
			t = getJpaRepository().save(entity);
			// afterSave receives the entity passed in, not the instance the repository returned.
			afterSave(entity);
		} catch (Exception e) {
			logger.error("保存实体时发生异常.", e);
			// Rethrowing lets the failure reach the caller and the surrounding transaction.
			throw e;
		}
		return t;
	}

	protected void beforeSave(T entity) {
	}

	protected void afterSave(T entity) {
	}

	@Override
	@Transactional
	public void update(T entity) throws BusinessException {
		try {
			beforeUpdate(entity);
			getJpaRepository().save(entity);
			aftetUpdate(entity);
		} catch (Exception e) {
			logger.error("更新实体时发生异常.", e);
			throw e;
		}
	}

	protected void beforeUpdate(T entity) {
	}

	protected void aftetUpdate(T entity) {
	}

	@Override
	@Transactional
	public void delete(ID id) throws BusinessException {
		try {
			beforeDelete(id);
			getJpaRepository().delete(id);
			afterDelete(id);
		} catch (Exception e) {
			logger.error("删除实体时发生异常.", e);
			throw e;
		}
	}

	protected void beforeDelete(ID id) {
	}

	protected void afterDelete(ID id) throws BusinessException {
	}

	@Override
	public T get(ID id) throws BusinessException {
		T result = null;
		try {
			beforeGet(id);
			// Failures here, including those from the hooks, are logged and yield null, so callers
			// cannot tell a missing row from an error.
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

	@Override
	public List<T> findAll() {
		List<T> results = null;
		try {
			beforeFindAll();
			results = (List<T>) getJpaRepository().findAll();
			afterFindAll();
		} catch (Exception e) {
			logger.error("批量查询实体时发生异常.", e);
		}
		return results;
	}

	/**
	 * Private, so subclasses cannot hook findAll the way they can hook the other operations.
	 */
	private void beforeFindAll() {
	}

	private void afterFindAll() {
	}

	@Override
	public List<T> findAll(Page page) {
		try {
			org.springframework.data.domain.Page<T> springDataPage = getJpaRepository()
					.findAll(PageUtils.createPageable(page));
			// The caller's Page is passed the Spring result after the query, and only the content
			// list is returned; on error the method returns null.
			PageUtils.injectPageProperties(page, springDataPage);
			return springDataPage.getContent();
		} catch (Exception e) {
			logger.error("批量查询实体时发生异常.", e);
			return null;
		}
	}

	protected PagingAndSortingRepository<T, ID> getJpaRepository() {
		return jpaRepository;
	}

	protected void setJpaRepository(JpaRepository<T, ID> jpaRepository) {
		this.jpaRepository = jpaRepository;
	}
	
    @Override
	public <S extends T> Iterable<S> save(Iterable<S> entities) {
    	// Unlike the other operations there is no catch here, so repository failures propagate
    	// unlogged; afterBatchSave sees the entities the repository returned.
    	beforeBatchSave(entities);
		entities = getJpaRepository().save(entities);
		afterBatchSave(entities);
		return entities;
	}

	protected   <S extends T> void beforeBatchSave(Iterable<S> entities) {
	}
	
	protected   <S extends T>  void afterBatchSave(Iterable<S> entities) {
	}

	@Override
	public void deleteByEntity(T entity) throws BusinessException {
	}
}
