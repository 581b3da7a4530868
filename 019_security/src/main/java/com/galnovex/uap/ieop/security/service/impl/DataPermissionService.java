/*
 * Serves data-permission lookups, paging and writes by handing each call to the injected
 * IDataPermissionStrategy, while the repository is exposed only through getJpaRepository for the
 * inherited base operations. Checked exceptions from the strategy pass straight through on the
 * query methods but are wrapped in RuntimeException on save and both delete methods, whose
 * signatures declare none.
 */
package com.galnovex.uap.ieop.security.service.impl;

import com.galnovex.uap.ieop.security.entity.DataPermission;
import com.galnovex.uap.ieop.security.repository.DataPermissionDao;
import com.galnovex.uap.ieop.security.service.IDataPermissionService;
import com.galnovex.uap.ieop.security.service.impl.datapermission.IDataPermissionStrategy;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.stereotype.Service;

/**
 * Queries and writes go through IDataPermissionStrategy; get, update and findAll use the repository.
 */
@Service
public class DataPermissionService extends BaseServiceImpl<DataPermission,String> implements IDataPermissionService{
	/**
	 * The injected implementation decides how permissions are looked up and persisted; every query
	 * and write here depends on it.
	 */
	@Autowired
	protected IDataPermissionStrategy permStrategy;
	@Autowired
	protected DataPermissionDao jpaRepository;

	@Override
	protected DataPermissionDao getJpaRepository() {
		return jpaRepository;
	}
	
	@Override
	public List<DataPermission> findAllRoleByPermId(String Id)throws Exception{
		// Lookup by permission id returns the matching entries; the Sql variant below returns the
		// strategy's String result instead of a list.
		return permStrategy.findAllRoleByPermId(Id);
	}
	
	@Override
	public String findAllRoleByPermIdSql(String Id)throws Exception{
		return permStrategy.findAllRoleByPermIdSql(Id);
	}
	
	@Override
	public List<DataPermission> findAllPermByRoleId(String roleId,String resourceType)throws Exception{
		// resourceType narrows the role's permissions to one kind of resource; how it is matched
		// is left to the strategy.
		return permStrategy.findAllPermByRoleId(roleId,resourceType);
	}
	
	@Override
	public String findAllPermByRoleIdSql(String roleId,String resourceType)throws Exception{
		return permStrategy.findAllPermByRoleIdSql(roleId,resourceType);
	}
	
	@Override
	public List<DataPermission> findAllPermByUserId(String UserId,String resourceType)throws Exception{
		return permStrategy.findAllPermByUserId(UserId,resourceType);
	}
	
	@Override
	public List<DataPermission> findAllPermByOperate(String UserId,String resourceType,String operate)throws Exception{
		return null;
	}
	
	@Override
	public String findAllPermByUserIdSql(String UserId,String resourceType)throws Exception{
		return permStrategy.findAllPermByUserIdSql(UserId,resourceType);
	}

	@Override
	public Page<DataPermission> getDataPermPage(Map<String, Object> searchParams, PageRequest pageRequest)throws Exception {
		// The raw search map and page request go to the strategy unchanged; no SearchFilter
		// parsing happens here.
		return permStrategy.getDataPermPage(searchParams, pageRequest);
	}
	/**
	 * Replaces the base save, so beforeSave/afterSave are not called; on failure the exception
	 * is rethrown as a RuntimeException.
	 */
	@Override
	public DataPermission save(DataPermission entity){
		try {
			return permStrategy.save(entity);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	/**
	 * Keeps the base delete hooks but routes the removal to the strategy; exceptions are logged
	 * and rethrown.
	 */
	@Override
	public void delete(String id){
		try{
			beforeDelete(id);
			permStrategy.delete(id);
			afterDelete(id);
		}catch(Exception e){
			// Logged before wrapping so the cause is recorded even if a caller swallows the
			// RuntimeException.
			logger.error("删除实体时发生异常.",e);
			throw new RuntimeException(e);
		}
	}

	@Override
	public void deleteByEntity(DataPermission entity) {
		try {
			permStrategy.deleteByEntity(entity);
		} catch (Exception e) {
			logger.error("删除实体时发生异常.",e);
			throw new RuntimeException(e);
		}
	}

	@Override
	public String findAllPermByOperateSql(String UserId, String resourceType,String operate) throws Exception {
		return null;
	}

}
