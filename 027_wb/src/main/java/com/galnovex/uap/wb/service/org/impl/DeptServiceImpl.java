/*
 * Maintains departments in the org_department table and mirrors each one into the org service as
 * an OrgEntity and into the org type service as an OrgTypeEntity. Creation validates the
 * department, fills in defaults, gives it a hierarchical inner code (the parent's code followed by
 * a new segment), inserts the row and then writes the mirrors. Update and delete take a
 * distributed lock through DistributeLock, change the row and its mirrors, and release the lock in
 * a finally block. Moving a department rewrites the inner codes of its whole subtree. Every query
 * is limited to the current tenant from CommonUtils, and subtrees are found by inner-code prefix.
 */
package com.galnovex.uap.wb.service.org.impl;

import com.galnovex.iuap.org.entity.OrgEntity;
import com.galnovex.iuap.org.entity.OrgTypeEntity;
import com.galnovex.iuap.org.service.IOrgService;
import com.galnovex.iuap.org.service.IOrgTypeService;
import com.galnovex.iuap.org.util.InnerCodeUtil;
import com.galnovex.iuap.persistence.bs.dao.DAOException;
import com.galnovex.iuap.persistence.bs.dao.MetadataDAO;
import com.galnovex.iuap.persistence.jdbc.framework.SQLParameter;
import com.galnovex.uap.wb.common.BusinessException;
import com.galnovex.uap.wb.entity.org.Dept;
import com.galnovex.uap.wb.entity.org.Organization;
import com.galnovex.uap.wb.lock.optimistic.WBOptimisticLockException;
import com.galnovex.uap.wb.lock.zookeeper.DistributeLock;
import com.galnovex.uap.wb.lock.zookeeper.exception.DistributeLockException;
import com.galnovex.uap.wb.service.org.IDeptService;
import com.galnovex.uap.wb.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class DeptServiceImpl implements IDeptService {
	
	private static final Logger log = LoggerFactory.getLogger(DeptServiceImpl.class);
	
	/**
	 * Table named in every hand-built SELECT below; rows are mapped back to Dept by the metadata
	 * DAO.
	 */
	private static final String TABLE_DEPT = "org_department";
	/**
	 * Persists and queries Dept rows; reached through the getter so a setter-injected DAO is used
	 * too.
	 */
	@Autowired
	private MetadataDAO metadataDao;
	/**
	 * Receives the OrgEntity mirror of each department; queryAllOrgs is also the source for
	 * code-uniqueness and inner-code collision checks.
	 */
	@Autowired
	private IOrgService orgService;
	/**
	 * Receives the OrgTypeEntity mirror, which is looked up by department code rather than by id.
	 */
	@Autowired
	private IOrgTypeService orgTypeService;
	
	public MetadataDAO getMetadataDao() {
		return metadataDao;
	}

	public void setMetadataDao(MetadataDAO metadataDao) {
		this.metadataDao = metadataDao;
	}

	@Override
	@Transactional
	public void create(Dept dept) throws BusinessException {
		try {
			beforeCreate(dept);
			String id = (String) getMetadataDao().insert(dept);
			afterCreate(id);
		} catch (DAOException e) {
			log.error("新建组织异常：", e);
			throw new BusinessException(e);
		}
	}

	@Override
	@Transactional
	public void update(Dept dept) throws BusinessException,DistributeLockException,WBOptimisticLockException {
		// Starts empty so the finally block does nothing when updateEntity throws; in that case
		// updateEntity has already released its own locks.
		Map<Boolean, List<String>> lockMap = new HashMap<Boolean, List<String>>();
		try {
			lockMap = updateEntity(dept);
		} catch (DAOException e) {
			log.error("更新组织异常：", e);
			throw new BusinessException(e);
		} catch (DistributeLockException e) {
			log.error("分布式锁异常！");
			throw new DistributeLockException(e.getLocalizedMessage());
		} finally {
			// The lock result is expected to hold one entry: key true carries the lock keys to
			// release, key false means the lock was not obtained and is reported as a
			// DistributeLockException.
			if(lockMap.size() == 1){
				for (Map.Entry<Boolean, List<String>> entry : lockMap.entrySet()) {
					if(entry.getKey()){
						List<String> lockList = entry.getValue();
						try {
							DistributeLock.rootUnlock(lockList.toArray(new String[lockList.size()]));
						} catch (DistributeLockException e) {
							throw new DistributeLockException(e.getLocalizedMessage());
						}
					}else{
						throw new DistributeLockException("分布式锁异常！");
					}
					break;
				}
			}
		}
	}

	@Override
	@Transactional
	public void delete(Dept dept) throws BusinessException,DistributeLockException,WBOptimisticLockException {
		Map<Boolean, List<String>> lockMap = new HashMap<Boolean, List<String>>();
		try {
			// Refuses a department that has descendants and then locks it; the returned map drives
			// the unlock in the finally block.
			lockMap = beforeDelete(dept);
			getMetadataDao().remove(dept);
			// Runs after the row removal so the org and org-type mirrors are cleared inside the
			// same transaction.
			afterDelete(dept);
		} catch (DAOException e) {
			log.error("删除组织异常：", e);
			throw new BusinessException(e);
		} catch (DistributeLockException e) {
			log.error("分布式锁异常！");
			throw new DistributeLockException(e.getLocalizedMessage());
		} finally {
			if(lockMap.size() == 1){
				for (Map.Entry<Boolean, List<String>> entry : lockMap.entrySet()) {
					if(entry.getKey()){
						List<String> lockList = entry.getValue();
						try {
							DistributeLock.rootUnlock(lockList.toArray(new String[lockList.size()]));
						} catch (DistributeLockException e) {
							throw new DistributeLockException(e.getLocalizedMessage());
						}
					}else{
						throw new DistributeLockException("分布式锁异常！");
					}
					break;
				}
			}
		}
	}

	@Override
	@Transactional
	public void batchDelete(List<Dept> deptList) throws BusinessException {
		try {
			getMetadataDao().remove(deptList);
			for (Dept entity : deptList) {
				afterDelete(entity);
			}
		} catch (DAOException e) {
			log.error("删除组织异常：", e);
			throw new BusinessException(e);
		}
	}

	@Override
	public List<Dept> getAll() throws BusinessException {
		List<Dept> results = new ArrayList<Dept>();
		StringBuffer sqlString = new StringBuffer();
		try {
			sqlString.append(" SELECT * FROM ");
			sqlString.append(TABLE_DEPT);
			sqlString.append(" dept WHERE dept.tenant_id = ? ");
			SQLParameter sqlParam = new SQLParameter();
			// The tenant filter is always the first bind parameter, so every query sees only the
			// current tenant's rows.
			sqlParam.addParam(CommonUtils.getTenantId());
			results = getMetadataDao().queryByClause(Dept.class, sqlString.toString(), sqlParam);
		} catch (DAOException e) {
			log.error("部门查询所有异常：", e);
			throw new BusinessException(e);
		}
		return results;
	}

	@Override
	public Dept getById(String id) throws BusinessException {
		StringBuffer sqlString = new StringBuffer();
		try {
			sqlString.append(" SELECT * FROM ");
			sqlString.append(TABLE_DEPT);
			sqlString.append(" dept WHERE dept.tenant_id = ? AND dept.id = ? ");
			SQLParameter sqlParam = new SQLParameter();
			sqlParam.addParam(CommonUtils.getTenantId());
			sqlParam.addParam(id);
			List<Dept> deptList = getMetadataDao().queryByClause(Dept.class, sqlString.toString(), sqlParam);
			// An unknown id within the tenant yields null rather than an exception; updateEntity
			// and the inner-code helpers depend on this.
			if (CollectionUtils.isEmpty(deptList)) {
				return null;
			}
			return deptList.get(0);
		} catch (DAOException e) {
			log.error("部门根据ID查询异常：", e);
			throw new BusinessException(e);
		}
	}
	
	@Override
	public List<Dept> getByIds(List<String> ids) throws BusinessException {
		StringBuffer sqlString = new StringBuffer();
		try {
			sqlString.append(" SELECT * FROM ");
			sqlString.append(TABLE_DEPT);
			sqlString.append(" dept WHERE dept.tenant_id = ? AND dept.id IN ");
			// One placeholder per id, bound in the same order by the loop below; an empty or null
			// list raises BusinessException from buildSQLParamIn.
			sqlString.append(buildSQLParamIn(ids));
			sqlString.append(" ");
			SQLParameter sqlParam = new SQLParameter();
			sqlParam.addParam(CommonUtils.getTenantId());
			for (String id : ids) {
				sqlParam.addParam(id);
			}
			return getMetadataDao().queryByClause(Dept.class, sqlString.toString(), sqlParam);
		} catch (DAOException e) {
			log.error("组织根据ID批量查询异常：", e);
			throw new BusinessException(e);
		}
	}

	@Override
	public Dept getByCode(String code) throws BusinessException {
		StringBuffer sqlString = new StringBuffer();
		try {
			sqlString.append(" SELECT * FROM ");
			sqlString.append(TABLE_DEPT);
			sqlString.append(" dept WHERE dept.tenant_id = ? AND dept.code = ? ");
			SQLParameter sqlParam = new SQLParameter();
			sqlParam.addParam(CommonUtils.getTenantId());
			sqlParam.addParam(code);
			List<Dept> deptList =  getMetadataDao().queryByClause(Dept.class, sqlString.toString(), sqlParam);
			if (CollectionUtils.isEmpty(deptList)) {
				return null;
			}
			return deptList.get(0);
		} catch (DAOException e) {
			log.error("部门根据CODE查询异常：", e);
			throw new BusinessException(e);
		}
	}

	@Override
	public List<Dept> getByParentId(String parentId) throws BusinessException {
		StringBuffer sqlString = new StringBuffer();
		try {
			sqlString.append(" SELECT * FROM ");
			sqlString.append(TABLE_DEPT);
			sqlString.append(" dept WHERE dept.tenant_id = ? AND dept.parent_id = ? ");
			SQLParameter sqlParam = new SQLParameter();
			sqlParam.addParam(CommonUtils.getTenantId());
			sqlParam.addParam(parentId);
			// A root department has the empty string as parent_id, since beforeCreate stores that
			// for a blank parent, so an empty parentId lists the roots.
			return getMetadataDao().queryByClause(Dept.class, sqlString.toString(), sqlParam);
		} catch (DAOException e) {
			log.error("部门根据父级ID查询异常：", e);
			throw new BusinessException(e);
		}
	}

	@Override
	public List<Dept> getByOrganizationId(String organizationId) throws BusinessException {
		StringBuffer sqlString = new StringBuffer();
		try {
			sqlString.append(" SELECT * FROM ");
			sqlString.append(TABLE_DEPT);
			sqlString.append(" dept WHERE dept.tenant_id = ? AND dept.organization_id = ? ");
			SQLParameter sqlParam = new SQLParameter();
			sqlParam.addParam(CommonUtils.getTenantId());
			sqlParam.addParam(organizationId);
			return getMetadataDao().queryByClause(Dept.class, sqlString.toString(), sqlParam);
		} catch (DAOException e) {
			log.error("部门根据组织ID查询异常：", e);
			throw new BusinessException(e);
		}
	}

	@Override
	public List<Dept> getByOrganizationIds(List<String> organizationIds) throws BusinessException {
		StringBuffer sqlString = new StringBuffer();
		try {
			sqlString.append(" SELECT * FROM ");
			sqlString.append(TABLE_DEPT);
			sqlString.append(" dept WHERE dept.tenant_id = ? AND dept.organization_id IN ");
			// Same placeholder scheme as getByIds, so an empty organizationIds list is rejected
			// before any query runs.
			sqlString.append(buildSQLParamIn(organizationIds));
			sqlString.append(" ");
			SQLParameter sqlParam = new SQLParameter();
			sqlParam.addParam(CommonUtils.getTenantId());
			for (String organizationId : organizationIds) {
				sqlParam.addParam(organizationId);
			}
			return getMetadataDao().queryByClause(Dept.class, sqlString.toString(), sqlParam);
		} catch (DAOException e) {
			log.error("组织根据ID批量查询异常：", e);
			throw new BusinessException(e);
		}
	}

	@Override
	public List<Dept> getByInnerCodeLike(String innerCode) throws BusinessException {
		StringBuffer sqlString = new StringBuffer();
		try {
			sqlString.append(" SELECT * FROM ");
			sqlString.append(TABLE_DEPT);
			sqlString.append(" dept WHERE dept.tenant_id = ? AND dept.inner_code LIKE ? ");
			SQLParameter sqlParam = new SQLParameter();
			sqlParam.addParam(CommonUtils.getTenantId());
			// Prefix match: because descendants' inner codes start with their ancestor's code, the
			// result is the department itself plus its entire subtree.
			sqlParam.addParam(innerCode + "%");
			return getMetadataDao().queryByClause(Dept.class, sqlString.toString(), sqlParam);
		} catch (DAOException e) {
			log.error("部门根据内部编码查询异常：", e);
			throw new BusinessException(e);
		}
	}

	@Override
	public List<Dept> likeSearch(String attribute, String keyword) throws BusinessException, NoSuchFieldException {
		List<Dept> resutls = new ArrayList<Dept>();
		StringBuffer sqlString = new StringBuffer();
		try {
			// The attribute text is placed in the SQL as a column name, so it is first required to
			// be a field declared directly on Dept.
			if (!isAttributeOfEntity(attribute)) {
				throw new NoSuchFieldException("属性不存在!");
			}
			sqlString.append(" SELECT * FROM ");
			sqlString.append(TABLE_DEPT);
			sqlString.append(" dept WHERE dept.tenant_id = ? AND dept.");
			sqlString.append(attribute);
			sqlString.append(" like ? ");
			SQLParameter sqlParam = new SQLParameter();
			sqlParam.addParam(CommonUtils.getTenantId());
			sqlParam.addParam("%" + keyword + "%");
			resutls = getMetadataDao().queryByClause(Dept.class, sqlString.toString(), sqlParam);
		} catch (DAOException e) {
			log.error("组织关键字查询异常：", e);
			throw new BusinessException(e);
		}
		return resutls;
	}
	
	/**
	 * Removes the single OrgEntity with the department's id and the OrgTypeEntity matching its
	 * code, if one exists.
	 */
	private void doDeleteWhenNodeHasNoChildren(Dept dept){
		orgService.deleteById(dept.getId());
		OrgTypeEntity orgTypeEntity = orgTypeService.queryOrgTypeByCode(dept.getCode());
		if(orgTypeEntity != null){
			orgTypeService.deleteById(orgTypeEntity.getId());
		}
	}
	
	/**
	 * Removes the Dept rows, OrgEntity records and OrgTypeEntity records for every org in the
	 * list. The types are looked up by code before any of them is deleted.
	 */
	private void doDeleteWhenNodeHasChildren(List<OrgEntity> orgEntities) throws DAOException, BusinessException{
		List<String> idList = new ArrayList<String>();
		List<String> codeList = new ArrayList<String>();
		for (OrgEntity orgEntity : orgEntities) {
			idList.add(orgEntity.getId());
			codeList.add(orgEntity.getCode());
		}
		// getByIds throws when idList is empty, but the only caller passes a list with more than
		// one entry.
		List<Dept> deptList = getByIds(idList);
		getMetadataDao().remove(deptList);
		
		for (String id : idList) {
			orgService.deleteById(id);
		}
		List<OrgTypeEntity> orgTypeEntities = new ArrayList<OrgTypeEntity>();
		for (String code : codeList) {
			OrgTypeEntity orgTypeEntity = orgTypeService.queryOrgTypeByCode(code);
			if(orgTypeEntity != null){
				orgTypeEntities.add(orgTypeEntity);
			}
		}
		for (OrgTypeEntity orgType : orgTypeEntities) {
			orgTypeService.deleteById(orgType.getId());
		}
	}

	/**
	 * Returns the lock result for the department; nothing is locked when the child check fails, so
	 * the caller's finally block sees an empty map.
	 */
	private Map<Boolean, List<String>> beforeDelete(Dept dept) throws BusinessException, DistributeLockException {
		Map<Boolean, List<String>> results = new HashMap<Boolean, List<String>>();
		List<Dept> deptList = getByInnerCodeLike(dept.getInner_code());
		// The prefix query always includes the department itself, so a size greater than one means
		// at least one descendant exists.
		if (CollectionUtils.isNotEmpty(deptList) && deptList.size() > 1) {
			throw new BusinessException("部门含有子节点，不允许删除！");
		}
		results = DistributeLock.rootLock(dept);
		return results;
	}

	private void afterDelete(Dept dept) throws BusinessException {
		try {
			List<OrgEntity> orgEntities = orgService.queryChildrenOrgs(dept.getId());
			// A result larger than one is treated as a subtree and deleted in bulk. A single
			// result is treated as a leaf only when it is this department itself; any other
			// outcome leaves the mirrors untouched.
			if (!CollectionUtils.isEmpty(orgEntities) && orgEntities.size() > 1) {
				doDeleteWhenNodeHasChildren(orgEntities);
			} else if (orgEntities.size() == 1 && orgEntities.get(0).getId().equals(dept.getId())) {
				doDeleteWhenNodeHasNoChildren(dept);
			}
		} catch (DAOException e) {
			log.error("删除后事件异常：", e);
			throw new BusinessException(e);
		}
	}

	/**
	 * Checks run in order: code unique across other orgs, parent not the department itself,
	 * department exists, parent not null. Then the lock and the update path are chosen by whether
	 * the parent changed.
	 */
	private Map<Boolean, List<String>> updateEntity(Dept entity) throws BusinessException, DAOException, DistributeLockException {
		Map<Boolean, List<String>> results = new HashMap<Boolean, List<String>>();
		String msg = repeatabilityValidation(entity, "update");
		if(StringUtils.isNotEmpty(msg)){
			throw new BusinessException(msg);
		}
		// Compared ignoring case; this dereferences entity.getId(), so the incoming department
		// must carry its id.
		if(entity.getId().equalsIgnoreCase(entity.getParent_id())){
			throw new BusinessException("上级部门不允许为自身！");
		}
		Dept oldDept = getById(entity.getId());
		if (oldDept == null) {
			throw new BusinessException("部门不存在！");
		}
		if (entity.getParent_id() == null) {
			throw new BusinessException("上级部门不能为空！");
		}
		// Same parent: only the department is locked and no inner codes change. A different parent
		// locks both the old and the new state, because the move rewrites the subtree.
		if (entity.getParent_id().equalsIgnoreCase(oldDept.getParent_id())) {
			results = DistributeLock.rootLock(entity);
			try {
				doUpdateWhenParentIdUnchanged(oldDept, entity);
			} catch (Exception e) {
				releaseLock(results);
				// Locks are released here and the exception is rethrown, so the map never reaches
				// update and its finally block has nothing to unlock.
				throw e;
			}
			return results;
		}
		results = DistributeLock.rootLock(oldDept,entity);
		try {
			doUpdateWhenParentIdChanged(oldDept, entity);
		} catch (Exception e) {
			releaseLock(results);
			throw e;
		}
		return results;
	}

	/**
	 * Best-effort unlock for error paths: failures are logged and not thrown, so they never hide
	 * the original exception. Entries with key false hold no lock and are skipped.
	 */
	private void releaseLock(Map<Boolean, List<String>> lockMap) {
		for (Map.Entry<Boolean, List<String>> entry : lockMap.entrySet()) {
			if (entry.getKey()) {
				List<String> lockList = entry.getValue();
				try {
					DistributeLock.rootUnlock(lockList.toArray(new String[lockList.size()]));
				} catch (DistributeLockException e) {
					log.error("分布式锁异常！", e);
				}
			}
		}
	}

	private void doUpdateWhenParentIdChanged(Dept oldDept, Dept newDept)throws BusinessException, DAOException { 
		// An empty parent id means the department becomes a root node; any other value names the
		// new parent.
		if (newDept.getParent_id().equals("")) {
			updateToRootNode(oldDept, newDept);
		} else {
			updateToChildNode(oldDept, newDept);
		}
	}
	
	private void updateToChildNode(Dept oldDept, Dept newDept)throws BusinessException, DAOException {
		// The new parent must exist within the tenant. Its inner code becomes the prefix of the
		// moved department's new code.
		Dept parentDept = getById(newDept.getParent_id());
		if (parentDept == null) {
			throw new BusinessException("上级部门不存在！");
		}
		String newInnerCode = getUniqueInnerCode(parentDept.getInner_code());
		newDept.setInner_code(newInnerCode);
		List<Dept> deptList = getByInnerCodeLike(oldDept.getInner_code());
		// More than one match means the department has descendants. The new parent must not be one
		// of them, or the subtree would become its own ancestor.
		if (!CollectionUtils.isEmpty(deptList) && deptList.size() > 1) {
			Dept dept = isParentIdIncluded(newDept, deptList);
			if(dept != null){
				throw new BusinessException("不可将父节点改到自身或自身子节点下！");
			}
			updateBatch(oldDept, newDept, deptList, newInnerCode);
		} else if (!CollectionUtils.isEmpty(deptList) && deptList.size() == 1 && deptList.get(0).getId().endsWith(oldDept.getId())) {
			updateSingle(oldDept, newDept);
		}
	}

	/**
	 * 修改单个节点
	 * @param oldDept
	 * @param newDept
	 * @throws DAOException
	 */
	private void updateSingle(Dept oldDept, Dept newDept) throws DAOException {
		// Writes the row, then replaces the OrgEntity so its inner code and parent follow the
		// move. The org type found under the old code takes the new code and name.
		getMetadataDao().update(newDept);
		orgService.deleteById(newDept.getId());
		createOrgEntity(newDept);
		OrgTypeEntity orgType = orgTypeService.queryOrgTypeByCode(oldDept.getCode());
		if(orgType != null){
			orgType.setCode(newDept.getCode());
			orgType.setName(newDept.getName());
			orgTypeService.save(orgType);
		}
	}

	/**
	 * 批量修改节点
	 * @param oldDept
	 * @param newDept
	 * @param deptList
	 * @param newInnerCode
	 * @throws DAOException
	 */
	private void updateBatch(Dept oldDept, Dept newDept, List<Dept> deptList, String newInnerCode) throws DAOException {
		// For every descendant, the leading old inner code is replaced once by the new one. With
		// old code P and new code Q, a descendant PX becomes QX and keeps its relative position.
		List<Dept> newDeptList = new ArrayList<Dept>();
		List<String> deptIdList = new ArrayList<String>();
		for (Dept entity : deptList) {
			// The stored version of the moved department is skipped; newDept, which already holds
			// the new inner code, is added after the loop instead.
			if (entity.getId().equals(oldDept.getId())) {
				continue;
			} else {
				entity.setInner_code(StringUtils.replaceOnce(entity.getInner_code(), oldDept.getInner_code(), newInnerCode));
				newDeptList.add(entity);
				deptIdList.add(entity.getId());
			}
		}
		newDeptList.add(newDept);
		deptIdList.add(newDept.getId());
		// All mirrors in the subtree are deleted before any is recreated, so a recreated entity
		// never collides with one that has not yet been deleted.
		for (String id : deptIdList) {
			orgService.deleteById(id);
		}
		for (Dept dept : newDeptList) {
			createOrgEntity(dept);
		}
		OrgTypeEntity orgType = orgTypeService.queryOrgTypeByCode(oldDept.getCode());
		if(orgType != null){
			orgType.setCode(newDept.getCode());
			orgType.setName(newDept.getName());
			orgTypeService.save(orgType);
		}
		// One DAO call writes the moved department and all its rewritten descendants together.
		getMetadataDao().update(newDeptList);
	}

	/**
	 * 修改为根节点
	 * @param oldDept
	 * @param newDept
	 * @throws BusinessException
	 * @throws DAOException
	 */
	private void updateToRootNode(Dept oldDept, Dept newDept)throws BusinessException, DAOException {
		// A root's inner code is a bare segment with no parent prefix. The subtree handling below
		// matches updateToChildNode.
		String newInnerCode = getUniqueInnerCode("");
		newDept.setInner_code(newInnerCode);
		List<Dept> deptList = getByInnerCodeLike(oldDept.getInner_code());
		if (!CollectionUtils.isEmpty(deptList) && deptList.size() > 1) {
			Dept dept = isParentIdIncluded(newDept, deptList);
			if(dept != null){
				throw new BusinessException("不可将父节点改到自身或自身子节点下！");
			}
			updateBatch(oldDept, newDept, deptList, newInnerCode);
		} else if (!CollectionUtils.isEmpty(deptList) && deptList.size() == 1 && deptList.get(0).getId().endsWith(oldDept.getId())) {
			updateSingle(oldDept, newDept);
		}
	}

	/**
	 * The inner code is left as the caller supplied it. Both mirrors are dropped and rebuilt from
	 * newDept, so a changed code or name reaches them.
	 */
	private void doUpdateWhenParentIdUnchanged(Dept oldDept, Dept newDept) throws DAOException {
		orgService.deleteById(oldDept.getId());
		OrgTypeEntity orgTypeEntity = orgTypeService.queryOrgTypeByCode(oldDept.getCode());
		if (orgTypeEntity != null) {
			orgTypeService.deleteById(orgTypeEntity.getId());
		}
		createOrgEntity(newDept);
		createOrgTypeEntity(newDept);
		getMetadataDao().update(newDept);
	}
	
	/**
	 * getDeclaredField sees only fields declared in Dept itself, not inherited ones, so an
	 * inherited attribute is reported as missing.
	 */
	private boolean isAttributeOfEntity(String attribute) {
		boolean flag = false;
		try {
			Dept.class.getDeclaredField(attribute);
			flag = true;
		} catch (NoSuchFieldException e) {
			log.error("属性不存在：", e);
		} catch (SecurityException e) {
			log.error(e.getMessage(), e);
		}
		return flag;
	}
	
	/*
	 * 生成 IN 子句的占位符，每个 ID 对应一个 ?
	 */
	private String buildSQLParamIn(List<String> ids) throws BusinessException{
		// For two ids the buffer holds " (  ?,  ?,  )"; removing the final comma gives " (  ?,  ?
		// )". An empty or null list is rejected because "IN ()" is not valid SQL.
		if(!CollectionUtils.isEmpty(ids)){
			StringBuffer sb = new StringBuffer();
			sb.append(" ( ");
			for (int i = 0; i < ids.size(); i++) {
				sb.append(" ?, ");
			}
			sb.append(" )");
			// 反转后去掉第一个逗号，即去掉原串中最后一个逗号
			String sql = new String(sb.reverse()).replaceFirst(",", "");
			return (new StringBuffer(sql).reverse()).toString(); 
		}else{
			throw new BusinessException("根据ID批量查询参数为空！");
		}
	}
	
	/**
	 * Required fields and code uniqueness are checked before any defaults are set, so a rejected
	 * department is never altered.
	 */
	private void beforeCreate(Dept entity) throws BusinessException {
		String rtn = noneBlankValidation(entity);
		if (StringUtils.isNoneBlank(rtn)) {
			throw new BusinessException(rtn);
		}
		String rtnVal = repeatabilityValidation(entity,"create");
		if (StringUtils.isNoneBlank(rtnVal)) {
			throw new BusinessException(rtnVal);
		}
		if (StringUtils.isBlank(entity.getTenant_id())) {
			entity.setTenant_id(CommonUtils.getTenantId());
		}
		if (StringUtils.isBlank(entity.getSys_id())) {
			entity.setSys_id(CommonUtils.getSysCode());
		}
		// A blank parent is stored as the empty string. generateCorrectInnerCode relies on this to
		// tell roots from children without a null check.
		if (StringUtils.isBlank(entity.getParent_id())) {
			entity.setParent_id("");
		}
		if (StringUtils.isBlank(entity.getType())) {
			entity.setType(Dept.class.getSimpleName());
		}
		if (entity.getCreate_date() == null) {
			entity.setCreate_date(new Date());
		}
		// A caller-supplied inner code is kept as given. If no code can be generated (the parent
		// is not found), the field stays blank.
		if (StringUtils.isBlank(entity.getInner_code())) {
			String newInnerCode= generateCorrectInnerCode(entity);
			if (StringUtils.isNotBlank(newInnerCode)) {
				entity.setInner_code(newInnerCode);
			}
		}
		if (entity.getTs() == null) {
			entity.setTs(new Date());
		}
	}

	/**
	 * Reloads by the id the insert returned, so the mirrors get the stored values, including
	 * defaults. Nothing is mirrored if the row is not visible under the current tenant.
	 */
	private void afterCreate(String id) throws BusinessException {
		Dept dept = getById(id);
		if(dept != null){
			createOrgTypeEntity(dept);
			createOrgEntity(dept);
		}
	}
	
	private void createOrgEntity(Dept dept) {
		OrgEntity orgEntity = new OrgEntity();
		orgEntity.setId(dept.getId());
		orgEntity.setName(dept.getName());
		orgEntity.setCode(dept.getCode());
		orgEntity.setTenantid(dept.getTenant_id());
		orgEntity.setSysid(dept.getSys_id());
		orgEntity.setFatherid(dept.getParent_id());
		orgEntity.setInnercode(dept.getInner_code());
		orgEntity.setDescription(dept.getDescription());
		// Every department mirror is written with orgtype1 set to "Y"; the org type entry records
		// "orgtype2" as its field name.
		orgEntity.setOrgtype1("Y");
		orgService.create(orgEntity);
	}

	private void createOrgTypeEntity(Dept dept) {
		OrgTypeEntity orgType = new OrgTypeEntity();
		orgType.setCode(dept.getCode());
		orgType.setName(dept.getName());
		orgType.setTenantid(dept.getTenant_id());
		orgType.setSysid(dept.getSys_id());
		// The class names stored here link the org type entry back to Dept and IDeptService.
		orgType.setEntityclassname(Dept.class.getName());
		orgType.setFieldname("orgtype2");
		orgType.setServiceclass(IDeptService.class.getName());
		orgTypeService.save(orgType);
	}

	private String generateCorrectInnerCode(Dept entity) throws BusinessException {
		// Safe to call only after beforeCreate has replaced a blank parent with "", since a null
		// parent id would throw here.
		if (entity.getParent_id().equalsIgnoreCase("")) {
			return generateInnerCodeOfRootNode();
		} 
		return generateInnerCodeOfChildNode(entity);
	}

	private String generateInnerCodeOfRootNode() throws BusinessException {
		return getUniqueInnerCode("");
	}

	private String generateInnerCodeOfChildNode(Dept entity) throws BusinessException {
		Dept parentDept = getById(entity.getParent_id());
		if (parentDept != null) {
			// When the parent's prefix query returns a single row whose inner code equals the
			// entity's own, a segment is appended without a collision check. Otherwise a unique
			// code is drawn under the parent. A missing parent yields null.
			List<Dept> deptList = getByInnerCodeLike(parentDept.getInner_code());
			if (deptList != null && deptList.size() == 1 && deptList.get(0).getInner_code().equalsIgnoreCase(entity.getInner_code())) {
				return parentDept.getInner_code() + InnerCodeUtil.getInnerCode();
			}
			return getUniqueInnerCode(parentDept.getInner_code());
		}
		return null;
	}
	
	/**
	 * Collects inner codes from every org that queryAllOrgs returns, not only departments, so
	 * collisions are checked against all org kinds.
	 */
	private List<String> getAllInnerCodeList() throws BusinessException {
		List<String> results = new ArrayList<String>();
		List<OrgEntity> orgEntityList = orgService.queryAllOrgs();
		if (!CollectionUtils.isEmpty(orgEntityList)) {
			for (OrgEntity orgEntity : orgEntityList) {
				results.add(orgEntity.getInnercode());
			}
		}
		return results;
	}
	
	private String getUniqueInnerCode(String parentInnerCode) throws BusinessException {
		List<String> allInnerCodeList = getAllInnerCodeList();
		// With no existing codes there is nothing to collide with, and a bare segment is returned
		// even when a parent code was given.
		if(CollectionUtils.isEmpty(allInnerCodeList)){
			return InnerCodeUtil.getInnerCode();
		}
		String innerCode = null;
		// New segments are drawn until the full code (prefix plus segment) is absent from the
		// list; the loop ends only when InnerCodeUtil produces an unused value.
		if (StringUtils.isBlank(parentInnerCode)) {
			do {
				innerCode = InnerCodeUtil.getInnerCode();
			} while (allInnerCodeList.contains(innerCode));
		} else {
			do {
				innerCode = parentInnerCode + InnerCodeUtil.getInnerCode();
			} while (allInnerCodeList.contains(innerCode));
		}
		return innerCode;
	}
	
	/*
	 * 校验不可为空的字段
	 */
	private String noneBlankValidation(Dept entity) {
		// Only the first failing check is reported, in this order: code, name, effective date,
		// principal.
		if (StringUtils.isBlank(entity.getCode())) {
			return "编码不能为空！";
		} else if (StringUtils.isBlank(entity.getName())) {
			return "名称不能为空！";
		} else if (entity.getEffective_date() == null) {
			return "生效时间不能为空！";
		}  else if (StringUtils.isBlank(entity.getPrincipal())) {
			return "负责人不能为空！";
		}
		return null;
	}
	
	/**
	 * Codes are compared against all orgs from the org service. On create any match fails. On
	 * update a match fails only when it belongs to a different id, so keeping one's own code
	 * passes. Any exception is logged and null is returned, which callers treat as passing.
	 */
	private String repeatabilityValidation(Dept entity, String type) {
		try {
			List<String> codeList = new ArrayList<String>();
			Map<String,String> idCodeMap = new HashMap<String,String>();
			List<OrgEntity> orgEntities = orgService.queryAllOrgs();
			if(!CollectionUtils.isEmpty(orgEntities)){
				for (OrgEntity orgEntity : orgEntities) {
					codeList.add(orgEntity.getCode());
					// If two orgs share a code, the later one's id is kept in this map.
					idCodeMap.put(orgEntity.getCode(), orgEntity.getId());
				}
			}
			if ("create".equals(type)) {
				if (codeList.contains(entity.getCode())) {
					return "编码已被注册！";
				}
			} else if ("update".equals(type)) {
				if(idCodeMap.containsKey(entity.getCode())){
					if(!idCodeMap.get(entity.getCode()).equals(entity.getId())){
						return "编码已被注册！";
					}
				}
			}
		} catch (Exception e) {
			log.error("查询异常：", e);
		}
		return null;
	}
	
	/**
	 * Returns the member of the moved subtree that is the requested new parent, or null when the
	 * new parent lies outside the subtree.
	 */
	private Dept isParentIdIncluded(Dept newDept, List<Dept> deptList){
		for (Dept dept : deptList) {
			if(newDept.getParent_id().equals(dept.getId())){
				return dept;
			}
		}
		return null;
	}
}
