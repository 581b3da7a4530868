/*
 * Stores and serves data permission records and keeps a cache section, DataPermissionCacheDetail
 * from DefaultCacheManager, in step with the database. Saves and deletes write to the database
 * first, then update or evict the cache. The per-user lookup reads the cache first and fills it
 * from the JDBC DAO on a miss. Paged queries build springside equality filters from system,
 * tenant, role and resource type code and run them through the JPA repository. Resource-id lookups
 * go straight to the JDBC DAO.
 */
package com.galnovex.uap.authorization.dataPermission.service.impl;

import com.galnovex.uap.authorization.dataPermission.cache.DataPermissionCacheDetail;
import com.galnovex.uap.authorization.dataPermission.repository.DataPermissionDao;
import com.galnovex.uap.authorization.dataPermission.repository.jdbc.DataPermissionJdbcDao;
import com.galnovex.uap.authorization.dataPermission.service.IDataPermissionService;
import com.galnovex.uap.cache.DefaultCacheManager;
import com.galnovex.uap.ieop.security.entity.DataPermission;
import com.galnovex.uap.ieop.security.service.impl.BaseServiceImpl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.IterableUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;
import org.springside.modules.persistence.DynamicSpecifications;
import org.springside.modules.persistence.SearchFilter;

@Service("dataPermissionService")
public class DataPermissionServiceImpl extends BaseServiceImpl<DataPermission, String> implements IDataPermissionService{
	protected static Logger logger = LoggerFactory.getLogger(DataPermissionServiceImpl.class);
	
	@Autowired
	protected DataPermissionDao jpaRepository;
	
	@Autowired
	private DataPermissionJdbcDao dataJdbcDao;
	
	/**
	 * Cache manager. Each method fetches the DataPermissionCacheDetail section from it when needed
	 * instead of keeping it in a field.
	 */
	@Autowired
	private DefaultCacheManager cacheManager;
	
	/**
	 * The database is written first and the cache second. Any exception is logged and rethrown
	 * to the caller.
	 */
	@Override
	public DataPermission save(DataPermission entity) {
		try {
			DataPermission dataPermission = jpaRepository.save(entity);
			DataPermissionCacheDetail cacheDetail = cacheManager.getCacheDetail(DataPermissionCacheDetail.class);
			cacheDetail.save(entity);
			return dataPermission;
		} catch (Exception e) {
			logger.error("保存时异常",e);
			throw new RuntimeException("保存时异常", e);
		} 
	}
	
	@Override
	public void delete(String id) {
		try {
			beforeDelete(id);
			
			// The record is loaded before its row is deleted because cache eviction needs its
			// resource type code and role id, which cannot be read afterwards.
			DataPermission dataPermission = this.get(id);
			jpaRepository.delete(id);
			
			DataPermissionCacheDetail cacheDetail = cacheManager.getCacheDetail(DataPermissionCacheDetail.class);
			// The id is passed to the cache as a one-element array together with that resource
			// type code and role id.
			cacheDetail.del(dataPermission.getResourcetypecode(),dataPermission.getRoleId(),new String[] {id});
			
			// Exceptions from any step are logged and rethrown, so the caller is told when a
			// delete fails.
			afterDelete(id);
		} catch (Exception e) {
			logger.error("删除实体时发生异常.", e);
			throw new RuntimeException("删除实体时发生异常.", e);
		}		
	}

	@Override
	protected void afterDelete(String id) {
	}
	
	public List<DataPermission> findAllPermByOperate(String UserId,
			String resourceType, String operate) throws Exception {
		return null;
	}

	public String findAllPermByOperateSql(String UserId, String resourceType,
			String operate) throws Exception {
		return null;
	}

	@Override
	public List<DataPermission> save(List<DataPermission> permissions) {
		Iterable<DataPermission> dataPermissions = jpaRepository.save(permissions);
		List<DataPermission> dataPermissionsReturn = null;
		// When the repository returns null, the method returns null and the cache is not touched.
		// Otherwise the stored records, not the input list, go to the cache and back to the
		// caller.
		if(dataPermissions != null){
			dataPermissionsReturn = IterableUtils.toList(dataPermissions);
			DataPermissionCacheDetail cacheDetail = cacheManager.getCacheDetail(DataPermissionCacheDetail.class);
			cacheDetail.save(dataPermissionsReturn);
		}
		return dataPermissionsReturn;
	}

	/**
	 * Order matters: the rows are read before the JDBC delete because cache eviction needs the
	 * full records. As in delete(String), exceptions here propagate to the caller.
	 */
	@Override
	public void delete(String[] ids) {
		//查询即将删除的数据
		List<DataPermission> dataPermissions = jpaRepository.findByIds(ids);
		//根据ids删除数据
		dataJdbcDao.delete(ids);
		//删除缓存中已经删除数据库的数据
		DataPermissionCacheDetail cacheDetail = cacheManager.getCacheDetail(DataPermissionCacheDetail.class);
		cacheDetail.del(dataPermissions);
	}

	
	@Override
	public Page<DataPermission> queryDataPermissions(String sysId, String tenantId, String roleId,
			String resourcetypecode, int currentPage, int pageSize) {
		Map<String, Object> searchParams = getFixParams(sysId, tenantId);
		// roleId and resourcetypecode must both be non-null, otherwise null is returned without a
		// query. Example: sysId s1, tenantId null, roleId r1 and code c1 filter on EQ_sysId,
		// EQ_roleId and EQ_resourcetypecode, with no tenant restriction.
		if(roleId!=null && resourcetypecode !=null){
			searchParams.put(SearchFilter.Operator.EQ + "_roleId", roleId);//固定条件roleId
			searchParams.put(SearchFilter.Operator.EQ + "_resourcetypecode", resourcetypecode);//固定条件resourcetypecode
			PageRequest pageRequest = new PageRequest(currentPage, pageSize);
			Page<DataPermission> pages = null;
			// A query failure is logged and not rethrown, so the caller receives null just as for
			// missing arguments.
			try {
				pages = this.getAllProfileRegPages(searchParams, pageRequest);
			} catch (Exception e) {
				logger.error(e.getMessage(),e);
			}
			return pages;
		}
		return null;		
	}
	
	/**
	 * Applies equality filters only, with no free-text term. It is public but not declared in
	 * IDataPermissionService.
	 */
	public Page<DataPermission> getAllProfileRegPages(
			Map<String, Object> searchParams, PageRequest pageRequest)
			throws Exception {
		Specification<DataPermission> spec = buildSpecification(searchParams);
		return jpaRepository.findAll(spec, pageRequest);
	}

	private Specification<DataPermission> buildSpecification(
			Map<String, Object> searchParams) {
		Map<String, SearchFilter> filters = SearchFilter.parse(searchParams);
        // Each parsed key becomes one predicate on DataPermission, and an empty map places no
        // restriction.
        return DynamicSpecifications.bySearchFilter(filters.values(), DataPermission.class);
	}
	@Override
	protected DataPermissionDao getJpaRepository() {
		return jpaRepository;
	}
	
	/**
	 * Builds keys the same way as in DPProfileServiceImpl: a null id adds no filter.
	 */
	private Map<String, Object> getFixParams(String sysId, String tenantId) {
		Map<String, Object> searchParams = new HashMap<String, Object>();
		if(sysId!=null){
			searchParams.put(SearchFilter.Operator.EQ + "_sysId", sysId);//固定条件sysid
		}
		if(tenantId!=null){
			searchParams.put(SearchFilter.Operator.EQ + "_tenantId", tenantId);//固定条件tenantid
		}
		return searchParams;
	}

	@Override
	public List<DataPermission> findAllPermByByResourceIds(String[] resourceids, String sysId, String tenantId,
			String resourceTypeCode, String roleId) {
		// Goes straight to the JDBC DAO, so this lookup neither reads nor fills the cache.
		return dataJdbcDao.findAllPermByByResourceIds(resourceids,sysId,tenantId,resourceTypeCode,roleId);
	}

	@Override
	public List<DataPermission> findPermsByUserIdAndResourceTypeCode(String userId, String resourceTypeCode,
			String sysId, String tenantId) {
		List<DataPermission> dataPermissions = null;
		//先从缓存中获取权限数据
		DataPermissionCacheDetail cacheDetail = cacheManager.getCacheDetail(DataPermissionCacheDetail.class);
		dataPermissions = cacheDetail.listDataPermissionByUserId(sysId, tenantId, userId, resourceTypeCode);
		// A null or empty cached list counts as a miss. An empty database result is still saved to
		// the cache, but the next call misses again and queries the database.
		if(dataPermissions!=null && dataPermissions.size()>0){
			return dataPermissions;
		}
		//从数据库中查询
		dataPermissions = dataJdbcDao.findAllPermByUserIdAndResourceTypeCode(userId,resourceTypeCode, sysId, tenantId);
		//将数据缓存
		cacheDetail.save(dataPermissions);
		return dataPermissions;
	}
	
}
