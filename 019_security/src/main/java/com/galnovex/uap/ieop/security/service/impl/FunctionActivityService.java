/*
 * Service for function activities that clears the RBAC cache entry for an activity's tenant,
 * system and function after a write. The inherited save reaches the afterSave hook here, which
 * does the clearing. delete loads the row first so it knows which entry to clear once the row is
 * gone. Reads go to the JPA repository for lookups by id array, URL, function id and active state.
 * Per-user and temp-table queries go to the JDBC DAO.
 */
package com.galnovex.uap.ieop.security.service.impl;

import com.galnovex.iuap.iweb.exception.BusinessException;
import com.galnovex.uap.ieop.security.cache.RbacCacheManager;
import com.galnovex.uap.ieop.security.entity.FunctionActivity;
import com.galnovex.uap.ieop.security.repository.FunctionActivityDao;
import com.galnovex.uap.ieop.security.repository.jdbc.FunctionActivityJdbcDao;
import com.galnovex.uap.ieop.security.service.IFunctionActivityService;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;
import org.springside.modules.persistence.DynamicSpecifications;
import org.springside.modules.persistence.SearchFilter;

@Service
public class FunctionActivityService<T, ID extends Serializable> extends BaseServiceImpl<FunctionActivity,String> implements IFunctionActivityService {

	/**
	 * Hides the base field; the overridden getJpaRepository returns it, so the inherited save, get
	 * and delete use this repository.
	 */
	@Autowired
	protected FunctionActivityDao jpaRepository;
	@Autowired
	private FunctionActivityJdbcDao activityJdbcDao;

	@Override
	public List<FunctionActivity> findByCondition(String[] ids) {
		return jpaRepository.findByCondition(ids);
	}

	/**
	 * 创建动态查询条件组合.
	 */
	@Override
	public Specification<FunctionActivity> buildSpecification(Map<String, Object> searchParams) {
		Map<String, SearchFilter> filters = SearchFilter.parse(searchParams);
		return DynamicSpecifications.bySearchFilter(filters.values(), FunctionActivity.class);
	}

	@Override
	public Page<FunctionActivity> getDemoPage(Map<String, Object> searchParams, PageRequest pageRequest) {
		// Builds the specification from searchParams with buildSpecification above, then lets the
		// repository apply it with the page request.
		Specification<FunctionActivity> spec = buildSpecification(searchParams);
		return jpaRepository.findAll(spec, pageRequest);
	}
	@Override
	public List<FunctionActivity> getFuncActivityByUser(String userId){
		return activityJdbcDao.findAllFuncsByUserId(userId);
	}

	@Override
	protected FunctionActivityDao getJpaRepository() {
		return jpaRepository;
	}

	protected void setJpaRepository(FunctionActivityDao jpaRepository) {
		this.jpaRepository = jpaRepository;
	}

	@Override
	protected void beforeSave(FunctionActivity entity) {
		// A new id is a random UUID with its dashes removed; an id already set is kept.
		if (entity.getId() == null) {
			entity.setId(UUID.randomUUID().toString().replaceAll("-","").toString());
		}
	}

	@Override
	public List<FunctionActivity> getFuncActivityByActivityUrl(String activityUrl) throws Exception {
		return jpaRepository.findByActivityUrl(activityUrl);
	}

	@Override
	public List<FunctionActivity> getFuncActivityByFuncID(String funcID) throws Exception {
		return jpaRepository.findByFuncID(funcID);
	}

	@Override
	public List<FunctionActivity> getActiveFuncActivity() throws Exception {
		return jpaRepository.findActiveFuncActivity();
	}

	@Override
	protected void afterSave(FunctionActivity entity) throws BusinessException {
		// The base hook has an empty body, so the work of this hook is the cache clear that
		// follows.
		super.afterSave(entity);
		// Runs inside the base save's try block, so a failure here is logged and rethrown.
		RbacCacheManager.getInstance().clearFuncActivity(entity.getTenantId(),entity.getSysId(), entity.getFuncID());
	}

	@Override
	public void delete(String id) {
		// the entity has to be loaded before it is deleted to know which cache entry to clear
		FunctionActivity entity = get(id);
		// The base delete logs and rethrows failures, so the cache is cleared only after a delete.
		super.delete(id);
		// entity is null when get found no row or its lookup failed, and in that case no cache
		// entry is cleared.
		if (entity != null) {
			RbacCacheManager.getInstance().clearFuncActivity(entity.getTenantId(),entity.getSysId(), entity.getFuncID());
		}
	}

	@Override
	public void deleteByEntity(FunctionActivity entity) throws Exception {
		super.deleteByEntity(entity);
		// Runs only after the inherited deleteByEntity returns, using the entity's tenant, system
		// and function id as the cache key.
		RbacCacheManager.getInstance().clearFuncActivity(entity.getTenantId(),entity.getSysId(), entity.getFuncID());
	}

	@Override
	public List<FunctionActivity> findFunctionActivityByTempTable(String tempTableName, String resType) {
		// Calls the two-argument overload of findAllFuncsByUserId, passing the temp table name and
		// the resource type.
		return activityJdbcDao.findAllFuncsByUserId(tempTableName,resType);
	}
}
