/*
 * Keeps organizations in the org_organization table and mirrors each one into the org registry
 * (IOrgService) and the org type registry (IOrgTypeService), with all table queries limited to the
 * current tenant. Hierarchy is held in inner codes: a child's inner code is its parent's inner
 * code plus a segment from InnerCodeUtil, so a prefix LIKE query on a node's inner code returns
 * that node and every descendant. Create validates, fills defaults and an inner code, inserts,
 * then reloads the row and registers it. Update and delete take distributed locks through
 * DistributeLock, do the work, and release the locked keys in a finally block. Inner codes are
 * checked for uniqueness against the registry's inner codes, and org codes against the registry's
 * codes.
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
import com.galnovex.uap.wb.aop.BpmSynchroAuto;
import com.galnovex.uap.wb.aop.SynchroEnum;
import com.galnovex.uap.wb.common.BusinessException;
import com.galnovex.uap.wb.entity.org.Dept;
import com.galnovex.uap.wb.entity.org.Organization;
import com.galnovex.uap.wb.lock.optimistic.WBOptimisticLockException;
import com.galnovex.uap.wb.lock.zookeeper.DistributeLock;
import com.galnovex.uap.wb.lock.zookeeper.exception.DistributeLockException;
import com.galnovex.uap.wb.service.org.IDeptService;
import com.galnovex.uap.wb.service.org.IOrganizationService;
import com.galnovex.uap.wb.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class OrganizationServiceImpl implements IOrganizationService {
	
	private static final Logger log = LoggerFactory.getLogger(OrganizationServiceImpl.class);

	/**
	 * 表名
	 */
	private static final String TABLE_ORGANIZATION = "org_organization";
	
	/**
	 * Every table read and write in this class goes through getMetadataDao(), so a DAO set through
	 * setMetadataDao is the one used.
	 */
	@Autowired
	private MetadataDAO metadataDao;
	
	@Autowired
	private IDeptService deptService;
	
	@Autowired
	private IOrgService orgService;
	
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
	@BpmSynchroAuto(target = SynchroEnum.ORG, method = "save")
	public void create(Organization entity) throws BusinessException {
		try {
			// Validation and defaulting run before the insert; a failed check throws
			// BusinessException and nothing is written.
			beforeCreate(entity);
			String id = (String) getMetadataDao().insert(entity);
			// The id returned by insert is used to reload the stored row, so the registry entries
			// are built from the persisted values rather than the caller's object.
			afterCreate(id);
		} catch (DAOException e) {
			log.error("新建组织异常：", e);
			throw new BusinessException("新建组织异常！");
		}
	}

	@Override
	@BpmSynchroAuto(target = SynchroEnum.ORG, method = "update")
	@Transactional
	public Organization update(Organization entity) throws BusinessException, DistributeLockException, WBOptimisticLockException {
		// The map stays empty if updateEntity throws, because the assignment never happens; the
		// finally block then unlocks nothing, which is why updateEntity releases its own locks
		// before rethrowing.
		Map<Boolean, List<String>> map = new HashMap<Boolean, List<String>>();
		try {
			map = updateEntity(entity);
		} catch (DAOException e) {
			log.error("更新组织异常：", e);
			throw new BusinessException("更新组织异常！");
		} catch (DistributeLockException e) {
			log.error("分布式锁异常！");
			throw new DistributeLockException(e.getLocalizedMessage());
		} finally {
			// A single TRUE entry holds the lock keys taken in updateEntity, and they are released
			// here whether the update succeeded or not; a single FALSE entry is turned into a
			// DistributeLockException.
			if (map.size() == 1) {
				Iterator<Map.Entry<Boolean, List<String>>> iterator = map.entrySet().iterator();
				while (iterator.hasNext()) {
					Map.Entry<Boolean, List<String>> mapItem = iterator.next();
					if (mapItem.getKey().booleanValue()) {
						List<String> lockList = mapItem.getValue();
						try {
							DistributeLock.rootUnlock(lockList.toArray(new String[lockList.size()]));
						} catch (DistributeLockException e) {
							throw new DistributeLockException(e.getLocalizedMessage());
						}
					} else {
						throw new DistributeLockException("分布式锁异常！");
					}
				}
			}
		}
		return null;
	}

	@Transactional
	@Override
	@BpmSynchroAuto(target = SynchroEnum.ORG, method = "delete")
	public void delete(Organization entity) throws BusinessException, DistributeLockException, WBOptimisticLockException {
		Map<Boolean, List<String>> map = new HashMap<Boolean, List<String>>();
		try {
			// beforeDelete takes the lock only after all its checks pass, so a rejected delete
			// leaves the map empty and nothing to release.
			map = beforeDelete(entity);
			if (map.containsKey(Boolean.FALSE)) {
				throw new DistributeLockException("分布式锁异常！");
			}
			getMetadataDao().remove(entity);
			// Registry and org type cleanup runs after the table row is removed, inside the same
			// transaction.
			afterDelete(entity);
		} catch (DAOException e) {
			log.error("删除组织异常：", e);
			throw new BusinessException(e);
		} catch (BusinessException e) {
			log.error(e.getMessage(), e);
			throw new BusinessException(e.getLocalizedMessage());
		} catch (DistributeLockException e) {
			log.error("分布式锁异常！");
			throw new DistributeLockException(e.getLocalizedMessage());
		} finally {
			// Releases the keys locked by beforeDelete after removal, on success and on failure
			// alike.
			if (map.size() == 1) {
				Iterator<Map.Entry<Boolean, List<String>>> iterator = map.entrySet().iterator();
				while (iterator.hasNext()) {
					Map.Entry<Boolean, List<String>> mapItem = iterator.next();
					if (mapItem.getKey().booleanValue()) {
						List<String> lockList = mapItem.getValue();
						try {
							DistributeLock.rootUnlock(lockList.toArray(new String[lockList.size()]));
						} catch (DistributeLockException e) {
							throw new DistributeLockException(e.getLocalizedMessage());
						}
					} else {
						throw new DistributeLockException("分布式锁异常！");
					}
				}
			}
		}
	}

	@Override
	public List<Organization> getAll() throws BusinessException {
		List<Organization> results = new ArrayList<Organization>();
		try {
			// Every query in this class binds the current tenant from CommonUtils as its first
			// parameter.
			StringBuffer sql = new StringBuffer(" SELECT * FROM " + TABLE_ORGANIZATION + " org ");
			sql.append(" WHERE org.tenant_id = ? ");
			SQLParameter sqlParam = new SQLParameter();
			sqlParam.addParam(CommonUtils.getTenantId());
			results = getMetadataDao().queryByClause(Organization.class, sql.toString(), sqlParam);
		} catch (DAOException e) {
			log.error("组织查询所有异常：", e);
			throw new BusinessException(e);
		}
		return results;
	}

	@Override
	public Organization getByCode(String code) throws BusinessException {
		try {
			StringBuffer sql = new StringBuffer(" SELECT * FROM " + TABLE_ORGANIZATION + " org ");
			sql.append(" WHERE org.tenant_id = ? AND org.code = ? ");
			SQLParameter sqlParam = new SQLParameter();
			sqlParam.addParam(CommonUtils.getTenantId());
			sqlParam.addParam(code);
			List<Organization> organizationList = getMetadataDao().queryByClause(Organization.class, sql.toString(), sqlParam);
			if (CollectionUtils.isEmpty(organizationList)) {
				return null;
			}
			// If several rows share the code, only the first one returned is used.
			return organizationList.get(0);
		} catch (DAOException e) {
			log.error("组织根据CODE查询异常：", e);
			throw new BusinessException(e);
		}
	}

	@Override
	public Organization getById(String id) throws BusinessException {
		try {
			StringBuffer sql = new StringBuffer(" SELECT * FROM " + TABLE_ORGANIZATION + " org ");
			sql.append(" WHERE org.tenant_id = ? AND org.id = ? ");
			SQLParameter sqlParam = new SQLParameter();
			sqlParam.addParam(CommonUtils.getTenantId());
			sqlParam.addParam(id);
			List<Organization> organizationList = getMetadataDao().queryByClause(Organization.class, sql.toString(), sqlParam);
			if (CollectionUtils.isEmpty(organizationList)) {
				return null;
			}
			return organizationList.get(0);
		} catch (DAOException e) {
			log.error("组织根据ID查询异常：", e);
			throw new BusinessException(e);
		}
	}

	@Override
	public List<Organization> getByIds(String tenantId, List<String> ids) throws BusinessException {
		try {
			StringBuffer sql = new StringBuffer(" SELECT * FROM " + TABLE_ORGANIZATION + " org ");
			// Placeholders are generated to match ids one to one, and the loop below binds ids in
			// the same order; an empty or null list throws in buildSQLParamIn before any query
			// runs.
			sql.append(" WHERE org.tenant_id = ? AND org.id IN " + buildSQLParamIn(ids) + " ");
			SQLParameter sqlParam = new SQLParameter();
			sqlParam.addParam(CommonUtils.getTenantId());
			for (String id : ids) {
				sqlParam.addParam(id);
			}
			return getMetadataDao().queryByClause(Organization.class, sql.toString(), sqlParam);
		} catch (DAOException e) {
			log.error("组织根据ID批量查询异常：", e);
			throw new BusinessException(e);
		}
	}

	@Override
	public List<Organization> getByParentId(String parentId) throws BusinessException {
		try {
			StringBuffer sql = new StringBuffer(" SELECT * FROM " + TABLE_ORGANIZATION + " org ");
			sql.append(" WHERE org.tenant_id = ? AND org.parent_id = ? ");
			SQLParameter sqlParam = new SQLParameter();
			sqlParam.addParam(CommonUtils.getTenantId());
			sqlParam.addParam(parentId);
			return getMetadataDao().queryByClause(Organization.class, sql.toString(), sqlParam);
		} catch (DAOException e) {
			log.error("组织根据父级ID查询异常：", e);
			throw new BusinessException(e);
		}
	}

	@Override
	public List<Organization> getByInnerCodeLike(String innerCode) throws BusinessException {
		try {
			StringBuffer sql = new StringBuffer(" SELECT * FROM " + TABLE_ORGANIZATION + " org ");
			sql.append(" WHERE org.tenant_id = ? AND org.inner_code LIKE ? ");
			SQLParameter sqlParam = new SQLParameter();
			sqlParam.addParam(CommonUtils.getTenantId());
			// Prefix match: for a node with inner code P this returns the node itself and each row
			// whose inner code starts with P, that is all its descendants.
			sqlParam.addParam(innerCode + "%");
			return getMetadataDao().queryByClause(Organization.class, sql.toString(), sqlParam);
		} catch (DAOException e) {
			log.error("组织根据内部编码查询异常：", e);
			throw new BusinessException(e);
		}
	}

	@Override
	public List<Organization> likeSearch(String attribute, String keyword)
			throws BusinessException, NoSuchFieldException {
		List<Organization> resutls = new ArrayList<Organization>();
		try {
			// The attribute is concatenated into the SQL, so it is first checked against the
			// fields declared on Organization; a column name that is not such a field is refused
			// with NoSuchFieldException.
			boolean flag = isAttributeOfEntity(attribute);
			if (!flag) {
				throw new NoSuchFieldException("属性不存在!");
			}
			StringBuffer sql = new StringBuffer(" SELECT * FROM " + TABLE_ORGANIZATION + " org ");
			sql.append(" WHERE org.tenant_id = ? AND org." + attribute + " like ? ");
			SQLParameter sqlParam = new SQLParameter();
			sqlParam.addParam(CommonUtils.getTenantId());
			sqlParam.addParam("%" + keyword + "%");
			resutls = getMetadataDao().queryByClause(Organization.class, sql.toString(), sqlParam);
		} catch (DAOException e) {
			log.error("组织关键字查询异常：", e);
			throw new BusinessException(e);
		}
		return resutls;
	}

	@Override
	public List<Organization> likeSearch(String[] attrs, String keyword) throws BusinessException, NoSuchFieldException {
		List<Organization> results = new ArrayList<Organization>();
		try {
			// Every attribute must pass the field check; the first one that fails stops the
			// search.
			for (String attr : attrs) {
				boolean flag = isAttributeOfEntity(attr);
				if (!flag) {
					throw new NoSuchFieldException("属性不存在!");
				}
			}
			StringBuffer sql = new StringBuffer(" SELECT * FROM " + TABLE_ORGANIZATION + " org ");
			sql.append(" WHERE org.tenant_id = ? ");
			SQLParameter sqlParam = new SQLParameter();
			sqlParam.addParam(CommonUtils.getTenantId());
			String orPredicate = buildSQLParamOr(attrs, "org");
			// One keyword parameter is bound per attribute, matching the one placeholder per
			// attribute in the OR clause; with no attributes only the tenant filter applies.
			if (StringUtils.isNotEmpty(orPredicate)) {
				sql.append(orPredicate);
				for (int i = 0; i < attrs.length; i++) {
					sqlParam.addParam("%" + keyword + "%");
				}
			}
			results = getMetadataDao().queryByClause(Organization.class, sql.toString(), sqlParam);
		} catch (DAOException e) {
			log.error("组织关键字多属性模糊查询异常：", e);
			throw new BusinessException(e);
		}
		return results;
	}

	@Override
	public List<Dept> hasDeptChild(String id) throws BusinessException {
		List<Dept> results = new ArrayList<Dept>();
		Organization organization = getById(id);
		// An unknown id yields an empty list rather than an error.
		if (organization != null) {
			List<Organization> organizationList = getByParentId(organization.getId());
			// With no direct child organizations only this node's departments are fetched;
			// otherwise the node and all its descendants are found by inner-code prefix and their
			// departments fetched in one batch.
			if (CollectionUtils.isEmpty(organizationList)) {
				results = deptService.getByOrganizationId(organization.getId());
			} else {
				List<String> idList = new ArrayList<String>();
				List<Organization> nodeList = getByInnerCodeLike(organization.getInner_code());
				if (!CollectionUtils.isEmpty(nodeList)) {
					for (Organization entity : nodeList) {
						idList.add(entity.getId());
					}
				}
				results = deptService.getByOrganizationIds(idList);
			}
		}
		return results;
	}

	@Override
	public boolean isHasDeptChild(String id) throws BusinessException {
		List<Dept> results = hasDeptChild(id);
		if (!CollectionUtils.isEmpty(results)) {
			return true;
		}
		return false;
	}
	
	/**
	 * 判断属性是否为组织实体中声明的字段
	 * @param attribute
	 * @return
	 */
	private boolean isAttributeOfEntity(String attribute) {
		boolean flag = false;
		try {
			// getDeclaredField sees only fields declared on Organization itself, not inherited
			// ones, so inherited fields are reported as missing.
			Organization.class.getDeclaredField(attribute);
			flag = true;
		} catch (NoSuchFieldException e) {
			log.error("属性不存在：", e);
		} catch (SecurityException e) {
			log.error(e.getMessage(), e);
		}
		return flag;
	}
	
	/**
	 * 组织删除前判断是否可以删除：组织下存在子节点或部门时不可删除，可删除时加锁
	 * @param entity
	 * @return
	 * @throws BusinessException
	 * @throws DistributeLockException
	 */
	private Map<Boolean, List<String>> beforeDelete(Organization entity) throws BusinessException, DistributeLockException {
		Map<Boolean, List<String>> results = new HashMap<Boolean, List<String>>();
		if (getById(entity.getId()) == null) {
			throw new BusinessException("组织不存在！");
		}
		List<Organization> orgList = getByInnerCodeLike(entity.getInner_code());
		// The prefix query always includes the node itself, so more than one result means at least
		// one descendant exists.
		if (CollectionUtils.isNotEmpty(orgList) && orgList.size() > 1) {
			throw new BusinessException("组织含有子节点，不允许删除！");
		}
		boolean flag = isHasDeptChild(entity.getId());
		if (flag) {
			throw new BusinessException("该组织下存在部门，不可删除！");
		}
		// Locking is the last step, so each earlier throw leaves no lock held.
		results = DistributeLock.rootLock(entity);
		return results;
	}
	
	/**
	 * 组织删除后逻辑：同时删除权限系统中的机构及组织类型
	 * @param organization
	 * @throws BusinessException
	 */
	private void afterDelete(Organization organization) throws BusinessException {
		try {
			List<OrgEntity> orgEntities = orgService.queryChildrenOrgs(organization.getId());
			// More than one registry entry means the registry still lists children under this id;
			// exactly one entry that is the node itself means only the node remains to be removed.
			if (!CollectionUtils.isEmpty(orgEntities) && orgEntities.size() > 1) {
				doDeleteWhenNodeHasChildren(orgEntities);
			} else if (orgEntities.size() == 1 && orgEntities.get(0).getId().equals(organization.getId())) {
				doDeleteWhenNodeHasNoChildren(organization);
			}
		} catch (DAOException e) {
			log.error("删除后事件异常：", e);
			throw new BusinessException(e);
		}
	}
	
	@BpmSynchroAuto(target = SynchroEnum.ORG, method = "deletenochild")
	private void doDeleteWhenNodeHasNoChildren(Organization organization) {
		// Removes the registry entry and then the org type registered under the organization's
		// code, if one exists.
		orgService.deleteById(organization.getId());
		OrgTypeEntity orgTypeEntity = orgTypeService.queryOrgTypeByCode(organization.getCode());
		if (orgTypeEntity != null) {
			orgTypeService.deleteById(orgTypeEntity.getId());
		}
	}
	
	@BpmSynchroAuto(target = SynchroEnum.ORG, method = "deletehaschild")
	private void doDeleteWhenNodeHasChildren(List<OrgEntity> orgEntities) throws DAOException, BusinessException {
		List<String> idList = new ArrayList<String>();
		List<String> codeList = new ArrayList<String>();
		for (OrgEntity orgEntity : orgEntities) {
			idList.add(orgEntity.getId());
			codeList.add(orgEntity.getCode());
		}
		// Table rows for every returned registry id are removed, then each registry entry, then
		// the org types found by each code.
		List<Organization> organizationList = getByIds(CommonUtils.getTenantId(), idList);
		getMetadataDao().remove(organizationList);
		for (String id : idList) {
			orgService.deleteById(id);
		}
		List<OrgTypeEntity> orgTypeEntities = new ArrayList<OrgTypeEntity>();
		for (String code : codeList) {
			OrgTypeEntity orgTypeEntity = orgTypeService.queryOrgTypeByCode(code);
			if (orgTypeEntity != null) {
				orgTypeEntities.add(orgTypeEntity);
			}
		}
		for (OrgTypeEntity orgType : orgTypeEntities) {
			orgTypeService.deleteById(orgType.getId());
		}
	}
	
	/**
	 * 组织创建前逻辑
	 * @param entity
	 * @throws BusinessException
	 */
	private void beforeCreate(Organization entity) throws BusinessException {
		String rtn = noneBlankValidation(entity);
		// noneBlankValidation returns the first missing-field message, so only one problem is
		// reported per call.
		if (StringUtils.isNoneEmpty(rtn)) {
			throw new BusinessException(rtn);
		}
		// Code must not already be registered; any code present in the registry rejects the
		// create.
		String rtnVal = repeatabilityValidation(entity, "create");
		if (StringUtils.isNotBlank(rtnVal)) {
			throw new BusinessException(rtnVal);
		}
		// Tenant always comes from the current context, overriding any value the caller set.
		entity.setTenant_id(CommonUtils.getTenantId());
		if (StringUtils.isBlank(entity.getSys_id())) {
			entity.setSys_id(CommonUtils.getSysCode());
		}
		if (StringUtils.isBlank(entity.getParent_id())) {
			// A blank parent is normalized to the empty string, which marks a root node;
			// generateCorrectInnerCode relies on this because it calls equalsIgnoreCase on the
			// parent id.
			entity.setParent_id("");
		}
		if (StringUtils.isBlank(entity.getType())) {
			entity.setType("Organization");
		}
		if (entity.getCreate_date() == null) {
			entity.setCreate_date(new Date());
		}
		// A caller-supplied inner code is kept as is; otherwise one is generated, and if the
		// parent cannot be found the generator returns null and the inner code stays blank.
		if (StringUtils.isBlank(entity.getInner_code())) {
			String newInnerCode = generateCorrectInnerCode(entity);
			if (StringUtils.isNotBlank(newInnerCode)) {
				entity.setInner_code(newInnerCode);
			}
		}
		if (entity.getTs() == null) {
			entity.setTs(new Date());
		}
	}
	
	/**
	 * 非空校验
	 * @param entity
	 * @return
	 */
	private String noneBlankValidation(Organization entity) {
		// Checks run in the order code, name, effective date, principal.
		if (StringUtils.isBlank(entity.getCode())) {
			return "编码不能为空！";
		}
		if (StringUtils.isBlank(entity.getName())) {
			return "名称不能为空！";
		}
		if (entity.getEffective_date() == null) {
			return "生效时间不能为空！";
		}
		if (StringUtils.isBlank(entity.getPrincipal())) {
			return "负责人不能为空！";
		}
		return null;
	}
	
	/**
	 * 唯一性校验（编码注册性）
	 * @param entity
	 * @param type
	 * @return
	 */
	private String repeatabilityValidation(Organization entity, String type) {
		try {
			List<String> codeList = new ArrayList<String>();
			Map<String, String> idCodeMap = new HashMap<String, String>();
			// Codes come from the registry, not from org_organization, so an organization present
			// only in the table does not block a code.
			List<OrgEntity> orgEntities = orgService.queryAllOrgs();
			if (!CollectionUtils.isEmpty(orgEntities)) {
				for (OrgEntity orgEntity : orgEntities) {
					codeList.add(orgEntity.getCode());
					idCodeMap.put(orgEntity.getCode(), orgEntity.getId());
				}
			}
			if ("create".equals(type)) {
				// On create, any existing registry entry with this code is a conflict.
				if (codeList.contains(entity.getCode())) {
					return "编码已被注册！";	
				}
			} else if ("update".equals(type)) {
				// On update the code is a conflict only if it belongs to a different id; for
				// example with code X registered to id 1, updating id 1 with X passes and id 2
				// with X is rejected. If codes repeat in the registry the map keeps the last id
				// seen.
				if (idCodeMap.containsKey(entity.getCode()) && !idCodeMap.get(entity.getCode()).equals(entity.getId())) {
					return "编码已被注册！";	
				}
			}
		} catch (Exception e) {
			log.error("查询异常：", e);
		}
		return null;
	}

	/**
	 * 组织新建后事件
	 * @param id
	 * @throws BusinessException 
	 */
	private void afterCreate(String id) throws BusinessException {
		Organization organization = getById(id);
		// Nothing is registered if the reload finds no row.
		if (organization != null) {
			createOrgTypeEntity(organization);
			createOrgEntity(organization);
		}
	}
	
	private void createOrgTypeEntity(Organization organization) {
		OrgTypeEntity orgType = new OrgTypeEntity();
		orgType.setCode(organization.getCode());
		orgType.setName(organization.getName());
		orgType.setTenantid(organization.getTenant_id());
		orgType.setSysid(organization.getSys_id());
		orgType.setEntityclassname(Organization.class.getName());
		// The type is tied to this entity class and service by name, with orgtype1 as the field
		// name; createOrgEntity sets orgtype1 to Y to match.
		orgType.setFieldname("orgtype1");
		orgType.setServiceclass(IOrganizationService.class.getName());
		orgTypeService.save(orgType);
	}
	
	private void createOrgEntity(Organization organization) {
		OrgEntity orgEntity = new OrgEntity();
		// The registry entry reuses the organization's id, which lets update and delete find and
		// remove it by the same id.
		orgEntity.setId(organization.getId());
		orgEntity.setName(organization.getName());
		orgEntity.setCode(organization.getCode());
		orgEntity.setTenantid(organization.getTenant_id());
		orgEntity.setSysid(organization.getSys_id());
		orgEntity.setFatherid(organization.getParent_id());
		orgEntity.setInnercode(organization.getInner_code());
		orgEntity.setDescription(organization.getDescription());
		orgEntity.setOrgtype1("Y");
		orgService.create(orgEntity);
	}
	
	/**
	 * 计算创建后的编码
	 * @param entity
	 * @return
	 * @throws BusinessException
	 */
	private String generateCorrectInnerCode(Organization entity) throws BusinessException {
		// Requires a non-null parent id; beforeCreate sets blank parents to the empty string
		// before this is reached.
		if (entity.getParent_id().equalsIgnoreCase("")) {
			return generateInnerCodeOfRootNode();
		}
		return generateInnerCodeOfChildNode(entity);
	}
	
	/**
	 * 生成根节点编码
	 * @return
	 * @throws BusinessException
	 */
	private String generateInnerCodeOfRootNode() throws BusinessException {
		return getUniqueInnerCode("");
	}
	
	/**
	 * 生成非根节点编码
	 * @param entity
	 * @return
	 * @throws BusinessException
	 */
	private String generateInnerCodeOfChildNode(Organization entity) throws BusinessException {
		Organization parentOrganization = getById(entity.getParent_id());
		if (parentOrganization != null) {
			List<Organization> organizationList = getByInnerCodeLike(parentOrganization.getInner_code());
			// If the parent's prefix matches only the parent itself it has no children yet, so a
			// new segment is appended without a uniqueness check; otherwise getUniqueInnerCode
			// retries against the registry's inner codes.
			if (organizationList != null && organizationList.size() == 1 && organizationList.get(0).getInner_code().equalsIgnoreCase(parentOrganization.getInner_code())) {
				return parentOrganization.getInner_code() + InnerCodeUtil.getInnerCode();
			}
			return getUniqueInnerCode(parentOrganization.getInner_code());
		}
		// A missing parent yields null, leaving the inner code unset.
		return null;
	}
	
	/**
	 * 更新逻辑
	 * 考虑：变更父节点为自身或变更父节点为自身子节点的情况
	 * @param entity
	 * @return
	 * @throws BusinessException, DAOException 
	 * @throws DistributeLockException 
	 */
	private Map<Boolean, List<String>> updateEntity(Organization entity) throws BusinessException, DAOException, DistributeLockException {
		Map<Boolean, List<String>> results = new HashMap<Boolean, List<String>>();
		//唯一性校验
		String msg = repeatabilityValidation(entity, "update");
		// Checked first so a code clash fails before any lock is taken.
		if (StringUtils.isNotEmpty(msg)) {
			throw new BusinessException(msg);
		}
		//节点的父节点不允许为自身
		if (entity.getId().equalsIgnoreCase(entity.getParent_id())) {
			throw new BusinessException("上级组织不允许为自身！");
		}
		Organization oldOrganization = getById(entity.getId());
		if (oldOrganization == null) {
			throw new BusinessException("组织不存在！");
		}
		// Tenant is copied from the stored row so an update cannot move an organization to another
		// tenant.
		entity.setTenant_id(oldOrganization.getTenant_id());
		//父组织不变
		if (entity.getParent_id().equalsIgnoreCase(oldOrganization.getParent_id())) {
			// With the parent unchanged only this organization is locked; a FALSE entry means
			// locking failed and nothing has been changed yet.
			results = DistributeLock.rootLock(entity);
			if (results.containsKey(Boolean.FALSE)) {
				throw new DistributeLockException("分布式锁异常！");
			}
			try {
				doUpdateWhenParentIdUnchanged(oldOrganization, entity);
			} catch (Exception e) {
				releaseLock(results);
				// Locks are released here because the caller's finally only sees the map after a
				// normal return.
				throw e;
			}
			return results;
		}
		// A parent change locks by both the old and new state of the organization before any
		// change is made.
		results = DistributeLock.rootLock(oldOrganization, entity);
		if (results.containsKey(Boolean.FALSE)) {
			throw new DistributeLockException("分布式锁异常！");
		}
		try {
			doUpdateWhenParentIdChanged(oldOrganization, entity);
		} catch (Exception e) {
			releaseLock(results);
			throw e;
		}
		return results;
	}

	private void releaseLock(Map<Boolean, List<String>> lockMap) {
		for (Map.Entry<Boolean, List<String>> entry : lockMap.entrySet()) {
			if (entry.getKey()) {
				List<String> lockList = entry.getValue();
				try {
					// Unlock failures are only logged so that the exception that caused the
					// release is the one that propagates.
					DistributeLock.rootUnlock(lockList.toArray(new String[lockList.size()]));
				} catch (DistributeLockException e) {
					log.error("分布式锁异常！", e);
				}
			}
		}
	}
	
	/**
	 * 父组织不变时，重新注册组织及组织类型后更新组织
	 * @param oldOrganization
	 * @param newOrganization
	 * @throws DAOException
	 */
	private void doUpdateWhenParentIdUnchanged(Organization oldOrganization, Organization newOrganization) throws DAOException {
		// Registry entry and the org type under the old code are removed first, then both are
		// re-created from the new values, so a code or name change is carried into the registry;
		// the inner code stays as passed in.
		orgService.deleteById(oldOrganization.getId());
		//同时删除掉之前的组织类型
		OrgTypeEntity orgTypeEntity = orgTypeService.queryOrgTypeByCode(oldOrganization.getCode());
		if (orgTypeEntity != null) {
			orgTypeService.deleteById(orgTypeEntity.getId());
		}
		createOrgEntity(newOrganization);
		createOrgTypeEntity(newOrganization);
		getMetadataDao().update(newOrganization);
	}
	
	/**
	 * 父组织改变
	 * 	1、改成根节点
	 * 	2、改成某节点
	 * @param oldOrganization
	 * @param newOrganization
	 * @throws BusinessException 
	 * @throws DAOException 
	 */
	private void doUpdateWhenParentIdChanged(Organization oldOrganization, Organization newOrganization) throws BusinessException, DAOException {
		// An empty parent id means the node becomes a root; otherwise it moves under the given
		// parent.
		if (newOrganization.getParent_id().equals("")) {
			updateToRootNode(oldOrganization, newOrganization);
		} else {
			updateToChildNode(oldOrganization, newOrganization);
		}
	}
	
	private void updateSingle(Organization oldOrganization, Organization newOrganization) throws DAOException {
		// Used when the node has no descendants: only its own row and registry entry change, and
		// its org type, found by the old code, is renamed.
		getMetadataDao().update(newOrganization);
		orgService.deleteById(newOrganization.getId());
		createOrgEntity(newOrganization);
		OrgTypeEntity orgType = orgTypeService.queryOrgTypeByCode(oldOrganization.getCode());
		if (orgType != null) {
			orgType.setCode(newOrganization.getCode());
			orgType.setName(newOrganization.getName());
			orgTypeService.save(orgType);
		}
	}
	
	private void updateBatch(Organization oldOrganization, Organization newOrganization, List<Organization> organizationList, String newInnerCode) throws DAOException {
		List<Organization> newOrganizationList = new ArrayList<Organization>();
		List<String> organizationIdList = new ArrayList<String>();
		// The node's own stored row is skipped here because the new version is added below with
		// its new inner code.
		for (Organization entity : organizationList) {
			if (!entity.getId().equals(oldOrganization.getId())) {
				// Each descendant's old prefix is replaced once by the new inner code; for example
				// with old node code P and new code N, a descendant P+s becomes N+s. Rows are
				// changed in place.
				entity.setInner_code(StringUtils.replaceOnce(entity.getInner_code(), oldOrganization.getInner_code(), newInnerCode));
				newOrganizationList.add(entity);
				organizationIdList.add(entity.getId());
			}
		}
		newOrganizationList.add(newOrganization);
		organizationIdList.add(newOrganization.getId());
		// Registry entries for the node and all descendants are deleted and re-created so they
		// carry the new inner codes.
		for (String id : organizationIdList) {
			orgService.deleteById(id);
		}
		for (Organization organization : newOrganizationList) {
			createOrgEntity(organization);
		}
		OrgTypeEntity orgType = orgTypeService.queryOrgTypeByCode(oldOrganization.getCode());
		if (orgType != null) {
			orgType.setCode(newOrganization.getCode());
			orgType.setName(newOrganization.getName());
			orgTypeService.save(orgType);
		}
		// One update writes the descendants and the node to the table.
		getMetadataDao().update(newOrganizationList);
	}
	
	private void updateToChildNode(Organization oldOrganization, Organization newOrganization) throws BusinessException, DAOException {
		Organization parentOrganization = getById(newOrganization.getParent_id());
		if (parentOrganization == null) {
			throw new BusinessException("上级组织不存在！");
		}
		// A fresh inner code under the new parent is assigned before the subtree is examined; the
		// updates below use it as the new prefix.
		String newInnerCode = getUniqueInnerCode(parentOrganization.getInner_code());
		newOrganization.setInner_code(newInnerCode);
		List<Organization> organizationList = getByInnerCodeLike(oldOrganization.getInner_code());
		// More than one prefix match means the node has descendants; the new parent must not be
		// the node or any of them, because that would make the tree a cycle.
		if (!CollectionUtils.isEmpty(organizationList) && organizationList.size() > 1) {
			//判断是否存在更改为自身或自身节点情况
			Organization organization = isParentIdIncluded(newOrganization, organizationList);
			if (organization != null) {
				throw new BusinessException("不可将父节点改到自身或自身子节点下！");
			}
			updateBatch(oldOrganization, newOrganization, organizationList, newInnerCode);
		}  else if (!CollectionUtils.isEmpty(organizationList) && organizationList.size() == 1 && organizationList.get(0).getId().endsWith(oldOrganization.getId())) {
			updateSingle(oldOrganization, newOrganization);
		}
	}
	
	private void updateToRootNode(Organization oldOrganization, Organization newOrganization) throws BusinessException, DAOException {
		// A root gets an inner code with no parent prefix, drawn until it differs from every
		// registered inner code.
		String newInnerCode = getUniqueInnerCode("");
		newOrganization.setInner_code(newInnerCode);
		List<Organization> organizationList = getByInnerCodeLike(oldOrganization.getInner_code());
		if (!CollectionUtils.isEmpty(organizationList) && organizationList.size() > 1) {
			//判断是否存在更改为自身或自身节点情况
			Organization organization = isParentIdIncluded(newOrganization, organizationList);
			if (organization != null) {
				throw new BusinessException("不可将父节点改到自身或自身子节点下！");
			}
			updateBatch(oldOrganization, newOrganization, organizationList, newInnerCode);
		}  else if (!CollectionUtils.isEmpty(organizationList) && organizationList.size() == 1 && organizationList.get(0).getId().endsWith(oldOrganization.getId())) {
			updateSingle(oldOrganization, newOrganization);
		}
	}
	
	/**
	 * 获取所有已注册组织的内部编码
	 * @return
	 * @throws BusinessException
	 */
	private List<String> getAllInnerCodeList() throws BusinessException {
		List<String> results = new ArrayList<String>();
		// Inner codes come from the registry entries, which createOrgEntity fills from the table
		// rows.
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
		if (CollectionUtils.isEmpty(allInnerCodeList)) {
			// If the registry holds no inner codes the first generated segment is returned without
			// a collision check.
			return InnerCodeUtil.getInnerCode();
		}
		String innerCode = null;
		//处理根节点
		if (StringUtils.isBlank(parentInnerCode)) {
			// Draws new segments until the result is not already registered, so the loop runs as
			// long as InnerCodeUtil keeps returning taken codes.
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
	
	/**
	 * 构造IN的SQL过滤条件（占位符）
	 * @param ids
	 * @return
	 * @throws BusinessException
	 */
	private String buildSQLParamIn(List<String> ids) throws BusinessException {
		if (!CollectionUtils.isEmpty(ids)) {
			StringBuffer sb = new StringBuffer();
			sb.append(" ( ");
			for (int i = 0; i < ids.size(); i++) {
				sb.append(" ?, ");
			}
			sb.append(" )");
			// Reversing turns the last comma into the first, so replaceFirst removes only the
			// trailing one; for two ids " (  ?,  ?,  )" becomes " (  ?,  ?  )".
			String sql = new String(sb.reverse()).replaceFirst(",", "");
			return new StringBuffer(sql).reverse().toString();
		}
		// An empty or null list is refused, since an empty IN list would not be valid SQL.
		throw new BusinessException("根据ID批量查询参数为空！");
	}
	
	/**
	 * 构造属性OR为SQL过滤条件
	 * @param attr
	 * @param alias
	 * @return
	 */
	private String buildSQLParamOr(String[] attr, String alias) {
		if (!ArrayUtils.isEmpty(attr)) {
			if (attr.length == 1) {
				// A single attribute needs no OR, so the clause is built directly.
				return " AND ( " + alias + "." + attr[0] + " like ? ) ";
			}
			String sqlPart = " AND ( ";
			for (String string : attr) {
				sqlPart += (alias + "." + string + " like ? OR ");
			}
			sqlPart += ") ";
			//去除最右侧的OR（反转后为RO）
			String sql = new String(new StringBuffer(sqlPart).reverse()).replaceFirst("RO", "");
			return new StringBuffer(sql).reverse().toString();
		}
		// Null tells likeSearch to add no clause and bind no keyword parameters.
		return null;
	}
	
	/**
	 * 判断当前父节点ID是否包含在更改的子节点下
	 * @param newOrganization
	 * @param organizationList
	 * @return
	 */
	private Organization isParentIdIncluded(Organization newOrganization, List<Organization> organizationList) {
		// The list holds the node and its descendants, so a match means the requested parent lies
		// inside the subtree being moved.
		for (Organization organization : organizationList) {
			if (newOrganization.getParent_id().equals(organization.getId())) {
				return organization;
			}
		}
		return null;
	}

}
