/*
 * Implements the organization service, keeping the database and the organization cache in step.
 * Creation validates required fields and code uniqueness, fills defaults, and takes a hierarchical
 * inner code from InnerCodeUtils derived from the parent's inner code, then saves through the DAO
 * and writes the same entity to the cache. Deletion is refused while other inner-code matches or
 * departments exist; otherwise the row, any inner-code children and the cache entry are removed.
 * Updates split on whether the parent changed: a move gets a fresh inner code under the new parent
 * and rewrites the codes of the moved subtree in one batch. Reads go straight to the DAO, except
 * getAll, which serves from the cache and refills it on a miss.
 */
package com.galnovex.uap.basedoc.org.servcie.impl;

import com.galnovex.iuap.persistence.bs.dao.DAOException;
import com.galnovex.uap.basedoc.dept.service.IDeptService;
import com.galnovex.uap.basedoc.org.cache.OrganizitionCacheDetail;
import com.galnovex.uap.basedoc.org.repository.OrganizationDao;
import com.galnovex.uap.basedoc.org.servcie.IOrganizationService;
import com.galnovex.uap.cache.DefaultCacheManager;
import com.galnovex.uap.wb.aop.BpmSynchroAuto;
import com.galnovex.uap.wb.aop.SynchroEnum;
import com.galnovex.uap.wb.common.BusinessException;
import com.galnovex.uap.wb.entity.org.Dept;
import com.galnovex.uap.wb.entity.org.Organization;
import com.galnovex.uap.wb.utils.CommonUtils;
import com.galnovex.uap.wb.utils.innercode.InnerCodeUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class OrganizationServiceImpl implements IOrganizationService {
	private static final Logger log = LoggerFactory.getLogger(OrganizationServiceImpl.class);
	private static final String TABLE_ORGANIZATION = "org_organization";
	private static final String INNER_CODE_NAME = "inner_code";

	@Autowired
	private IDeptService deptService;

	@Autowired
	private OrganizationDao organizationDao;

	@Autowired
	private InnerCodeUtils innerCodeUtils;

	@Autowired
	private DefaultCacheManager cacheManager;

	/**
	 * DAO failures are rethrown as BusinessException, so the rollback rule covers them too. The
	 * cache is written only after the database save succeeds.
	 */
	@Override
	@Transactional(rollbackFor = { BusinessException.class })
	@BpmSynchroAuto(target = SynchroEnum.ORG, method = "save")
	public void create(Organization entity) throws BusinessException {
		try {
			beforeCreate(entity);

			organizationDao.save(entity);

			this.cacheManager.getCacheDetail(OrganizitionCacheDetail.class).save(
					entity.getId(), entity);
		} catch (DAOException e) {
			log.error("新建组织异常：", e);
			throw new BusinessException("新建组织异常！");
		}
	}

	/**
	 * Runs validation before any defaulting, so a rejected entity is left unchanged. Required
	 * fields are checked first, then code uniqueness, and only then are the blanks filled.
	 */
	private void beforeCreate(Organization entity) throws BusinessException {
		String rtn = noneBlankValidation(entity);
		// noneBlankValidation returns null when every required field is present, so only a real
		// message triggers the exception.
		if (StringUtils.isNoneEmpty(new CharSequence[] { rtn })) {
			throw new BusinessException(rtn);
		}

		// repeatabilityValidation swallows lookup errors and returns null, so a failed code lookup
		// does not block creation.
		String rtnVal = repeatabilityValidation(entity, "create");
		if (StringUtils.isNotBlank(rtnVal)) {
			throw new BusinessException(rtnVal);
		}

		if (StringUtils.isBlank(entity.getTenant_id())) {
			entity.setTenant_id(CommonUtils.getTenantId());
		}

		if (StringUtils.isBlank(entity.getSys_id())) {
			entity.setSys_id(CommonUtils.getSysCode());
		}

		// Parent id must be non-null before generateCorrectInnerCode, which calls equalsIgnoreCase
		// on it; an empty string marks a root node.
		if (StringUtils.isBlank(entity.getParent_id())) {
			entity.setParent_id("");
		}

		if (StringUtils.isBlank(entity.getType())) {
			entity.setType("Organization");
		}

		if (entity.getCreate_date() == null) {
			entity.setCreate_date(new Date());
		}
		if (entity.getTs() == null) {
			entity.setTs(new Date());
		}

		// A null result (parent id given but not found) leaves whatever inner code the caller
		// supplied.
		String newInnerCode = generateCorrectInnerCode(entity);

		if (StringUtils.isNotBlank(newInnerCode)) {
			entity.setInner_code(newInnerCode);
		}

		if (entity.getTs() == null) {
			entity.setTs(new Date());
		}

		if (StringUtils.isBlank(entity.getShort_name())) {
			entity.setShort_name("");
		}

		if (StringUtils.isBlank(entity.getContact())) {
			entity.setContact("");
		}

		if (StringUtils.isBlank(entity.getContact_phone())) {
			entity.setContact_phone("");
		}
		if (StringUtils.isBlank(entity.getContact_address())) {
			entity.setContact_address("");
		}
		if (StringUtils.isBlank(entity.getDescription())) {
			entity.setDescription("");
		}
		if (StringUtils.isBlank(entity.getPrincipal())) {
			entity.setPrincipal("");
		}
		if (StringUtils.isBlank(entity.getParent_id()))
			entity.setParent_id("");
	}

	/**
	 * Deletion runs in three steps: beforeDelete rejects the call while children or departments
	 * exist, then the row is removed, then afterDelete clears inner-code children and the cache.
	 */
	@Override
	@Transactional(rollbackFor = { BusinessException.class })
	@BpmSynchroAuto(target = SynchroEnum.ORG, method = "delete")
	public void delete(Organization entity) throws BusinessException {
		try {
			beforeDelete(entity);
			this.organizationDao.remove(entity);
			afterDelete(entity);
		} catch (DAOException e) {
			log.error("删除组织异常：", e);
			throw new BusinessException(e);
		}
	}

	/**
	 * Looks up children by the deleted node's inner code, removes them from the database and
	 * cache, then evicts the node's own cache entry by id.
	 */
	private void afterDelete(Organization organization) throws BusinessException {
		try {
			List<Organization> organizations = this.organizationDao.findChildrenByInnerCode(organization
					.getInner_code());

			doascadingDelete(organizations);

			this.cacheManager.getCacheDetail(OrganizitionCacheDetail.class).del(null,
					organization.getId());
		} catch (DAOException e) {
			log.error("删除后事件异常：", e);
			throw new BusinessException(e);
		}
	}

	/**
	 * Removes the whole list from the database and then deletes the same entries from the cache
	 * hash.
	 */
	private void doascadingDelete(List<Organization> organizations) {
		this.organizationDao.remove(organizations);

		this.cacheManager.getCacheDetail(OrganizitionCacheDetail.class)
				.hdel(organizations);
	}

	private void beforeDelete(Organization entity) throws BusinessException {
		// The inner-code match includes the node itself, so any second entry is treated as a child
		// and blocks the delete.
		List<Organization> orgList = getByInnerCodeLike(entity.getInner_code());
		if ((CollectionUtils.isNotEmpty(orgList)) && (orgList.size() > 1)) {
			throw new BusinessException("组织含有子节点，不允许删除！");
		}
		// hasDeptChild looks at departments of this organization and of every inner-code match
		// beneath it.
		boolean flag = isHasDeptChild(entity.getId());
		if (flag)
			throw new BusinessException("该组织下存在部门，不可删除！");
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
	 * A null or empty parent id returns the first level of the tree; any other value returns that
	 * parent's direct children.
	 */
	@Override
	public List<Organization> treeListBylevel(String parentId) {
		if (StringUtils.isEmpty(parentId)) {
			return this.organizationDao.getFirstLevel();
		}
		return this.organizationDao.getByParentId(parentId);
	}

	/**
	 * The map returned by updateEntity is discarded; failures surface only as exceptions.
	 */
	@Override
	@BpmSynchroAuto(target = SynchroEnum.ORG, method = "update")
	@Transactional(rollbackFor = { BusinessException.class })
	public void update(Organization entity) throws BusinessException {
		updateEntity(entity);
	}

	/**
	 * A non-empty cache is returned as-is. Otherwise the DAO result is returned and is cached only
	 * when non-empty, so an empty table is re-queried on every call.
	 */
	@Override
	public List<Organization> getAll() throws BusinessException {
		List<Organization> results = new ArrayList<Organization>();
		try {
			results = this.cacheManager.getCacheDetail(OrganizitionCacheDetail.class)
					.getAll();
			if ((results != null) && (results.size() > 0)) {
				return results;
			}

			results = this.organizationDao.getAll();
			if ((results != null) && (results.size() > 0)) {
				this.cacheManager.getCacheDetail(OrganizitionCacheDetail.class)
						.save(results);
			}
			return results;
		} catch (DAOException e) {
			log.error("组织查询所有异常：", e);
			throw new BusinessException(e);
		}
	}

	/**
	 * Returns null when no row matches, and only the first row when several share the code.
	 */
	@Override
	public Organization getByCode(String code) throws BusinessException {
		try {
			List<Organization> organizationList = this.organizationDao.getByCode(code);
			if (CollectionUtils.isEmpty(organizationList)) {
				return null;
			}
			return organizationList.get(0);
		} catch (DAOException e) {
			log.error("组织根据CODE查询异常：", e);
			throw new BusinessException(e);
		}
	}

	@Override
	public Organization getById(String id) throws BusinessException {
		try {
			return this.organizationDao.queryByID(id);
		} catch (DAOException e) {
			log.error("组织根据ID查询异常：", e);
			throw new BusinessException(e);
		}
	}

	@Override
	public List<Organization> getByIds(String tenantId, List<String> ids) throws BusinessException {
		try {
			return this.organizationDao.getByIds(tenantId, ids);
		} catch (DAOException e) {
			log.error("组织根据ID批量查询异常：", e);
			throw new BusinessException(e);
		}
	}

	@Override
	public List<Organization> getByParentId(String parentId) throws BusinessException {
		try {
			return this.organizationDao.getByParentId(parentId);
		} catch (DAOException e) {
			log.error("组织根据父级ID查询异常：", e);
			throw new BusinessException(e);
		}
	}

	@Override
	public List<Organization> getByParentIdRef(String parentId) throws BusinessException {
		try {
			return this.organizationDao.getByParentIdRef(parentId);
		} catch (DAOException e) {
			log.error("组织根据父级ID查询异常：", e);
			throw new BusinessException(e);
		}
	}

	@Override
	public List<Organization> getByInnerCodeLike(String innerCode) throws BusinessException {
		try {
			return this.organizationDao.getByInnerCodeLike(innerCode);
		} catch (DAOException e) {
			log.error("组织根据内部编码查询异常：", e);
			throw new BusinessException(e);
		}
	}

	/**
	 * The attribute is checked with getDeclaredField, so only fields declared directly on
	 * Organization pass, not inherited ones.
	 */
	@Override
	public List<Organization> likeSearch(String attribute, String keyword) throws BusinessException,
			NoSuchFieldException {
		List<Organization> resutls = new ArrayList<Organization>();
		try {
			if (!isAttributeOfEntity(attribute)) {
				throw new NoSuchFieldException("属性不存在!");
			}
			resutls = this.organizationDao.likeSearch(attribute, keyword);
			return resutls;
		} catch (DAOException e) {
			log.error("组织关键字查询异常：", e);
			throw new BusinessException(e);
		}
	}

	@Override
	public List<Organization> likeSearch(String[] attrs, String keyword) throws BusinessException,
			NoSuchFieldException {
		List<Organization> results = new ArrayList<Organization>();
		try {
			// All names are checked before the query runs, so a single unknown attribute fails the
			// whole search.
			for (String attr : attrs) {
				boolean flag = isAttributeOfEntity(attr);
				if (!flag) {
					throw new NoSuchFieldException("属性不存在!");
				}
			}
			results = this.organizationDao.likeSearch(attrs, keyword);
			return results;
		} catch (DAOException e) {
			log.error("组织关键字多属性模糊查询异常：", e);
			throw new BusinessException(e);
		}
	}

	/**
	 * Returns an empty list for an unknown id. With no child organizations, only this
	 * organization's departments are queried. Otherwise the ids of every inner-code match, the
	 * node itself included, are collected, and departments are fetched for all of them in one
	 * call.
	 */
	@Override
	public List<Dept> hasDeptChild(String id) throws BusinessException {
		List<Dept> results = new ArrayList<Dept>();
		Organization organization = getById(id);
		if (organization != null) {
			List<Organization> organizationList = getByParentId(organization.getId());
			if (CollectionUtils.isEmpty(organizationList)) {
				results = this.deptService.getByOrganizationId(organization.getId());

				return results;
			}
			List<String> idList = new ArrayList<String>();
			List<Organization> nodeList = getByInnerCodeLike(organization.getInner_code());
			if (!CollectionUtils.isEmpty(nodeList)) {
				for (Organization entity : nodeList) {
					idList.add(entity.getId());
				}
			}
			results = this.deptService.getByOrganizationIds(idList);
		}
		return results;
	}

	/**
	 * Reports a missing or inaccessible field as false and logs it instead of propagating the
	 * exception.
	 */
	private boolean isAttributeOfEntity(String attribute) {
		boolean flag = false;
		try {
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
	 * Returns the message for the first missing field, checking code, then name, then effective
	 * date, or null when all are present.
	 */
	private String noneBlankValidation(Organization entity) {
		if (StringUtils.isBlank(entity.getCode())) {
			return "编码不能为空！";
		}
		if (StringUtils.isBlank(entity.getName())) {
			return "名称不能为空！";
		}
		if (entity.getEffective_date() == null) {
			return "生效时间不能为空！";
		}
		return null;
	}

	/**
	 * For "create", any existing organization with the same code is a conflict. For "update", a
	 * conflict exists only when the code belongs to a different id: updating org A with its own
	 * unchanged code finds A itself and passes. Any exception yields null, which means no
	 * conflict.
	 */
	private String repeatabilityValidation(Organization entity, String type) {
		try {
			Organization organization = getByCode(entity.getCode());
			if ("create".equals(type)) {
				if (organization != null) {
					return "编码已被注册！";
				}
			}

			if ("update".equals(type) && (organization != null) && (!organization.getId().equals(entity.getId()))) {
				return "编码已被注册！";
			}

			return null;
		} catch (Exception e) {
			log.error("查询异常：", e);
		}
		return null;
	}

	/**
	 * An empty parent id asks for a root-level code with a null prefix; anything else derives the
	 * code from the parent.
	 */
	private String generateCorrectInnerCode(Organization entity) throws BusinessException {
		if (entity.getParent_id().equalsIgnoreCase("")) {
			return generateInnerCodeOfRootNode();
		}
		return generateInnerCodeOfChildNode(entity);
	}

	private String generateInnerCodeOfRootNode() throws BusinessException {
		return this.innerCodeUtils.getRedisKey(null, "org_organization", "inner_code");
	}

	/**
	 * Returns null when the parent id does not resolve. Both branches request a key under the
	 * parent's inner code, so the result does not depend on whether the parent already has
	 * children.
	 */
	private String generateInnerCodeOfChildNode(Organization entity) throws BusinessException {
		Organization parentOrganization = getById(entity.getParent_id());
		if (parentOrganization != null) {
			List<Organization> organizationList = getByInnerCodeLike(parentOrganization.getInner_code());
			if ((organizationList != null) && (organizationList.size() == 1)
					&& (organizationList.get(0).getInner_code()
							.equalsIgnoreCase(parentOrganization.getInner_code())))
				return this.innerCodeUtils.getRedisKey(
						parentOrganization == null ? "" : parentOrganization.getInner_code(), "org_organization",
						"inner_code");
			return this.innerCodeUtils.getRedisKey(
					parentOrganization == null ? "" : parentOrganization.getInner_code(), "org_organization",
					"inner_code");
		}
		return null;
	}

	/**
	 * Checks run in order: code conflict, then self-parenting, then loading the stored record to
	 * compare parent ids. The returned map is always empty.
	 */
	private Map<Boolean, List<String>> updateEntity(Organization entity) throws BusinessException, DAOException {
		Map<Boolean, List<String>> results = new HashMap<Boolean, List<String>>();

		String msg = repeatabilityValidation(entity, "update");
		if (StringUtils.isNotEmpty(msg)) {
			throw new BusinessException(msg);
		}

		if (entity.getId().equalsIgnoreCase(entity.getParent_id())) {
			throw new BusinessException("上级组织不允许为自身！");
		}

		Organization oldOrganization = getById(entity.getId());
		try {
			// The parent counts as unchanged when the two ids are equal ignoring case (e.g. "P1"
			// and "p1") or when both are null or empty.
			if ((entity.getParent_id().equalsIgnoreCase(oldOrganization.getParent_id()))
					|| ((StringUtils.isEmpty(entity.getParent_id())) && (StringUtils.isEmpty(oldOrganization
							.getParent_id())))) {
				doUpdateWhenParentIdUnchanged(oldOrganization, entity);
			} else {
				doUpdateWhenParentIdChanged(oldOrganization, entity);
			}
			return results;
		} catch (DAOException e) {
			log.error("更新组织异常：", e);
			throw new BusinessException("更新组织异常！");
		}
	}

	/**
	 * Inner code is left untouched because the node keeps its position; only the timestamp is
	 * refreshed before the row and cache are written.
	 */
	private void doUpdateWhenParentIdUnchanged(Organization oldOrganization, Organization newOrganization)
			throws DAOException {
		Date date = new Date();
		newOrganization.setTs(date);
		this.organizationDao.update(newOrganization);

		this.cacheManager.getCacheDetail(OrganizitionCacheDetail.class).save(
				newOrganization.getId(), newOrganization);
	}

	private void doUpdateWhenParentIdChanged(Organization oldOrganization, Organization newOrganization)
			throws BusinessException, DAOException {
		// The old inner-code matches form the node's own subtree, so a new parent found among them
		// would create a cycle.
		List<Organization> orgList = getByInnerCodeLike(oldOrganization.getInner_code());
		if (isParentIdIncluded(newOrganization, orgList) != null) {
			throw new BusinessException("不可将父节点改到自身或自身子节点下！");
		}
		updateToChildNode(oldOrganization, newOrganization);
	}

	/**
	 * The new code comes from the new parent's inner code, or from an empty prefix when the parent
	 * id does not resolve. More than one match means descendants must be rewritten in a batch. A
	 * lone match is updated singly only when its id ends with the old id; otherwise nothing is
	 * written.
	 */
	private void updateToChildNode(Organization oldOrganization, Organization newOrganization)
			throws BusinessException, DAOException {
		Organization parentOrganization = getById(newOrganization.getParent_id());
		String newInnerCode = this.innerCodeUtils.getRedisKey(
				parentOrganization == null ? "" : parentOrganization.getInner_code(), "org_organization",
				"inner_code");

		newOrganization.setInner_code(newInnerCode);
		List<Organization> organizationList = getByInnerCodeLike(oldOrganization.getInner_code());
		if ((CollectionUtils.isNotEmpty(organizationList)) && (organizationList.size() > 1)) {
			Organization organization = isParentIdIncluded(newOrganization, organizationList);
			if (organization != null)
				throw new BusinessException("不可将父节点改到自身或自身子节点下！");
			updateBatch(oldOrganization, newOrganization, organizationList, newInnerCode);
		} else {
			if ((!CollectionUtils.isEmpty(organizationList)) && (organizationList.size() == 1)
					&& (organizationList.get(0).getId().endsWith(oldOrganization.getId())))
				updateSingle(oldOrganization, newOrganization);
		}
	}

	private void updateSingle(Organization oldOrganization, Organization newOrganization) throws DAOException {
		Date date = new Date();
		newOrganization.setTs(date);
		this.organizationDao.update(newOrganization);

		this.cacheManager.getCacheDetail(OrganizitionCacheDetail.class).save(
				newOrganization.getId(), newOrganization);
	}

	/**
	 * Every descendant's inner code has its first occurrence of the old code replaced by the new
	 * one. For example, old "0001", new "0003" and child "00010002" give "00030002". The stored
	 * copy of the moved node is skipped and the incoming entity is appended in its place, so its
	 * new values are what get saved. All rewritten rows share one timestamp.
	 */
	private void updateBatch(Organization oldOrganization, Organization newOrganization,
			List<Organization> organizationList, String newInnerCode) throws DAOException {
		Date date = new Date();
		List<Organization> newOrganizationList = new ArrayList<Organization>();

		for (Organization entity : organizationList) {
			if (!entity.getId().equals(oldOrganization.getId())) {
				entity.setInner_code(StringUtils.replaceOnce(entity.getInner_code(), oldOrganization.getInner_code(),
						newInnerCode));

				entity.setTs(date);
				newOrganizationList.add(entity);
			}
		}

		newOrganizationList.add(newOrganization);
		this.organizationDao.update(newOrganizationList);

		this.cacheManager.getCacheDetail(OrganizitionCacheDetail.class)
				.save(newOrganizationList);
	}

	/**
	 * Returns the first list entry whose id equals the new parent id, or null when none does;
	 * callers treat a non-null result as a cycle.
	 */
	private Organization isParentIdIncluded(Organization newOrganization, List<Organization> organizationList) {
		for (Organization organization : organizationList) {
			if (newOrganization.getParent_id().equals(organization.getId())) {
				return organization;
			}
		}

		return null;
	}

	/**
	 * Same path as create, except that a random UUID is assigned when no id is given, after the
	 * defaults and inner code are set. The id that was stored is returned.
	 */
	@Override
	@Transactional(rollbackFor = { BusinessException.class })
	@BpmSynchroAuto(target = SynchroEnum.ORG, method = "save")
	public String createWithPk(Organization entity) throws BusinessException {
		try {
			beforeCreate(entity);
			if (StringUtils.isEmpty(entity.getId())) {
				entity.setId(UUID.randomUUID().toString());
			}
			this.organizationDao.save(entity);

			this.cacheManager.getCacheDetail(OrganizitionCacheDetail.class).save(
					entity.getId(), entity);
			return entity.getId();
		} catch (DAOException e) {
			log.error("新建组织异常：", e);
			throw new BusinessException("新建组织异常！");
		}
	}
}
