/*
 * Manages department records: each write validates its input, persists through the DAO and copies
 * the result into the department cache. Departments form a tree held in inner codes, where a
 * child's code is generated from its parent's code, so subtree lookups, delete checks and
 * re-parenting all query by inner code. Creation fills defaults and a new inner code before
 * saving. Updates branch on whether the parent changed, and a move regenerates inner codes for the
 * whole subtree. Data-access failures are logged and rethrown as BusinessException, so the
 * transactional methods roll back.
 */
package com.galnovex.uap.basedoc.dept.service.impl;

import com.galnovex.iuap.persistence.bs.dao.DAOException;
import com.galnovex.uap.basedoc.dept.cache.DeptCacheDetail;
import com.galnovex.uap.basedoc.dept.repository.DeptDao;
import com.galnovex.uap.basedoc.dept.service.IDeptService;
import com.galnovex.uap.basedoc.org.servcie.IOrganizationService;
import com.galnovex.uap.cache.DefaultCacheManager;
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
public class DeptServiceImpl implements IDeptService {

	private static final Logger log = LoggerFactory
			.getLogger(DeptServiceImpl.class);

	/**
	 * Table and column names passed to innerCodeUtils.getRedisKey together with a parent's inner
	 * code whenever a new inner code is generated, both at creation and on a move.
	 */
	private final static String TABLE_DEPT = "org_department";
	private final static String INNER_CODE_NAME = "inner_code";
	@Autowired
	private DeptDao deptDao;
	@Autowired
	private IOrganizationService organizationService;
	@Autowired
	private InnerCodeUtils innerCodeUtils;
	/**
	 * Department cache, written after each successful save or update and cleared on delete.
	 */
	@Autowired
	private DefaultCacheManager cacheManager;

	/**
	 * All of beforeCreate's checks and defaults run before saving, so an invalid department throws
	 * before anything is written. DAOException is wrapped because the transaction rolls back on
	 * BusinessException.
	 */
	@Override
	@Transactional(rollbackFor = BusinessException.class)
	public void create(Dept dept) throws BusinessException {

		try {
			beforeCreate(dept);
			deptDao.save(dept);
			cacheManager.getCacheDetail(DeptCacheDetail.class).save(dept.getId(), dept);

		} catch (DAOException e) {
			log.error("新建组织异常：", e);
			throw new BusinessException(e);
		}

	}

	/**
	 * Order matters: required fields first, then code uniqueness, then defaults, then a new inner
	 * code from the parent, with the organization check last. Each failure throws
	 * BusinessException carrying the first failing message.
	 */
	private void beforeCreate(Dept entity) throws BusinessException {
		String rtn = noneBlankValidation(entity);

		if (StringUtils.isNoneBlank(rtn)) {
			throw new BusinessException(rtn);
		}

		String rtnVal = repeatabilityValidation(entity, "create");

		if (StringUtils.isNoneBlank(rtnVal)) {
			throw new BusinessException(rtnVal);
		}

		if (StringUtils.isBlank(entity.getTenant_id())) {
			entity.setTenant_id(CommonUtils.getTenantId());
		}

		if (StringUtils.isBlank(entity.getSys_id())) {
			entity.setSys_id(CommonUtils.getSysCode());
		}

		if (StringUtils.isBlank(entity.getParent_id())) {
			entity.setParent_id("");
		}

		if (StringUtils.isBlank(entity.getType())) {
			entity.setType("Dept");
		}

		if (entity.getCreate_date() == null) {
			entity.setCreate_date(new Date());
		}

		if (entity.getTs() == null) {
			entity.setTs(new Date());
		}

		// A blank parent id, or a parent id that matches no department, yields a root-level code,
		// because getRedisKey then receives null.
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

		if (StringUtils.isBlank(entity.getDescription())) {
			entity.setDescription("");
		}

		if (StringUtils.isBlank(entity.getParent_id())) {
			entity.setParent_id("");
		}

		if (StringUtils.isBlank(entity.getPrincipal())) {
			entity.setPrincipal("");
		}

		// An empty organization id and an id that organizationService cannot resolve give the same
		// error.
		if (StringUtils.isEmpty(entity.getOrganization_id())) {
			throw new BusinessException("上级组织不存在");
		}

		Organization organization = organizationService.getById(entity
				.getOrganization_id());
		if (organization == null) {
			throw new BusinessException("上级组织不存在");
		}
	}

	/**
	 * Deletes only a leaf. beforeDelete rejects a department with descendants; the row is then
	 * removed, and afterDelete clears anything still matching its inner code and evicts the cache.
	 */
	@Override
	@Transactional(rollbackFor = BusinessException.class)
	public void delete(Dept dept) throws BusinessException {
		try {
			beforeDelete(dept);
			deptDao.remove(dept);
			afterDelete(dept);
		} catch (DAOException e) {
			log.error("删除部门异常：", e);
			throw new BusinessException(e);
		}

	}

	/**
	 * A single match is accepted as the department itself; two or more are taken as descendants
	 * and block the delete.
	 */
	private void beforeDelete(Dept dept) throws BusinessException {
		List<Dept> deptList = getByInnerCodeLike(dept.getInner_code());

		if (CollectionUtils.isNotEmpty(deptList) && deptList.size() > 1) {
			throw new BusinessException("部门含有子节点，不允许删除！");
		}
	}

	@Override
	public List<Dept> getByInnerCodeLike(String innerCode) {
		return deptDao.findChildrenByInnerCode(innerCode);
	}

	/**
	 * Re-queries by inner code after the main row is gone and deletes whatever still matches. It
	 * then evicts both the department's own cache entry and the entries of the matched
	 * departments.
	 */
	private void afterDelete(Dept dept) throws BusinessException {
		try {
			List<Dept> depts = deptDao.findChildrenByInnerCode(dept
					.getInner_code());
			doascadingDelete(depts);

			cacheManager.getCacheDetail(DeptCacheDetail.class).
					del(null, dept.getId());
			cacheManager.getCacheDetail(DeptCacheDetail.class).
					hdel(depts);
			
		} catch ( DAOException e) {
			log.error("删除后事件异常：", e);
			throw new BusinessException(e);
		}
	}

	/**
	 * 级联删除内码下的部门
	 *
	 * @param depts 待删除的部门
	 */
	private void doascadingDelete(List<Dept> depts) {
		deptDao.remove(depts);
	}

	/**
	 * Unlike delete, no child check is made. Each department is removed, and afterDelete then
	 * deletes every department still matching its inner code, so whole subtrees go.
	 */
	@Override
	@Transactional(rollbackFor = BusinessException.class)
	public void batchDelete(List<Dept> deptList) throws BusinessException {
		try {
			deptDao.remove(deptList);
			for (Dept entity : deptList) {
				afterDelete(entity);
			}
		} catch (DAOException e) {
			log.error("删除组织异常：", e);
			throw new BusinessException(e);
		}
	}

	@Override
	@Transactional(rollbackFor = BusinessException.class)
	public void update(Dept dept) throws BusinessException {
		updateEntity(dept);
	}

	private Map<Boolean, List<String>> updateEntity(Dept entity)
			throws BusinessException, DAOException {
		Map<Boolean, List<String>> rtnMap = new HashMap<>();

		String msg = repeatabilityValidation(entity, "update");

		if (StringUtils.isNotEmpty(msg)) {
			throw new BusinessException(msg);
		}

		// The comparison ignores case, so an id that differs from the parent id only in letter
		// case is also rejected.
		if (entity.getId().equalsIgnoreCase(entity.getParent_id())) {
			throw new BusinessException("上级部门不允许为自身！");
		}

		Dept oldDept = getById(entity.getId());
		if (oldDept == null) {
			throw new BusinessException("部门不存在！");
		}
		// Null and empty parent ids count as the same. For example, old parent "" and new parent
		// null take the unchanged path because both are empty.
		try {
			// 判断父节点id变没变，没变做普通更新，变了则按父节点变更处理
			if (StringUtils.equalsIgnoreCase(entity.getParent_id(), oldDept.getParent_id())
					|| (StringUtils.isEmpty(entity.getParent_id()) && StringUtils
							.isEmpty(oldDept.getParent_id()))) {
				doUpdateWhenParentIdUnchanged(oldDept, entity);
			} else {
				doUpdateWhenParentIdChanged(oldDept, entity);
			}
		} catch ( DAOException e) {
			log.error("更新组织异常：", e);
			throw new BusinessException(e);
		}
		return null;
	}

	/**
	 * Writes the caller's department as given, including its inner_code, and only refreshes ts; no
	 * inner code is regenerated on this path.
	 */
	private void doUpdateWhenParentIdUnchanged(Dept oldDept, Dept newDept)
			throws DAOException {
		newDept.setTs(new Date());
		deptDao.update(newDept);
		cacheManager.getCacheDetail(DeptCacheDetail.class).
				save(newDept.getId(), newDept);
	}

	/**
	 * The subtree is read under the old inner code. If the new parent's id appears anywhere in it,
	 * the department itself included, the move would create a cycle and is rejected.
	 */
	private void doUpdateWhenParentIdChanged(Dept oldDept, Dept newDept)
			throws BusinessException, DAOException {
		List<Dept> deptList = getByInnerCodeLike(oldDept.getInner_code());
		if (isParentIdIncluded(newDept, deptList) != null) {
			throw new BusinessException("不可将父节点改到自身或自身子节点下！");
		}
		// 新父节点不在自身子树内，重新生成内码后更新
		updateToChildNode(oldDept, newDept);
	}

	/**
	 * Returns the first department whose id equals the new parent id exactly (case-sensitive), or
	 * null when none does.
	 */
	private Dept isParentIdIncluded(Dept newDept, List<Dept> deptList) {
		for (Dept dept : deptList) {
			if (newDept.getParent_id().equals(dept.getId())) {
				return dept;
			}
		}
		return null;
	}

	/**
	 * Generates the new inner code under the new parent, then reloads the subtree under the old
	 * code. Two or more entries go through updateBatch, with the cycle check repeated; exactly one
	 * entry whose id ends with the old id goes through updateSingle. An empty result writes
	 * nothing.
	 */
	private void updateToChildNode(Dept oldDept, Dept newDept)
			throws BusinessException, DAOException {
		Dept parentDept = getById(newDept.getParent_id());

		String newInnerCode = innerCodeUtils.getRedisKey(
				parentDept == null ? null : parentDept.getInner_code(),
				TABLE_DEPT, INNER_CODE_NAME);

		newDept.setInner_code(newInnerCode);

		List<Dept> deptList = getByInnerCodeLike(oldDept.getInner_code());

		if (CollectionUtils.isNotEmpty(deptList) && deptList.size() > 1) {
			Dept dept = isParentIdIncluded(newDept, deptList);

			if (dept != null) {
				throw new BusinessException("不可将父节点改到自身或自身子节点下！");
			} else {
				updateBatch(oldDept, newDept, deptList, newInnerCode);
			}
		} else if (!CollectionUtils.isEmpty(deptList) && deptList.size() == 1
				&& deptList.get(0).getId().endsWith(oldDept.getId())) {
			updateSingle(oldDept, newDept);
		}
	}

	/**
	 * Cache-aside read: a non-empty cache answer is returned directly. Otherwise the DAO is read,
	 * and the cache is filled only when rows were found, so an empty table is queried on every
	 * call.
	 */
	@Override
	public List<Dept> getAll() throws BusinessException {
		List<Dept> results = new ArrayList<>();
		try {
			results = cacheManager.getCacheDetail(DeptCacheDetail.class).getAll();
			if (results != null && results.size() > 0) {
				return results;
			} else {
				results = deptDao.getAll();

				if (results != null && results.size() > 0) {
					cacheManager.getCacheDetail(DeptCacheDetail.class).save(results);
				}
			}
		} catch (DAOException e) {
			log.error("部门查询所有异常：", e);
			throw new BusinessException(e);
		}
		return results;
	}

	/**
	 * Reads straight from the DAO, not the cache, so update checks see stored values.
	 */
	@Override
	public Dept getById(String id) throws BusinessException {
		try {
			return deptDao.queryByID(id);
		} catch (DAOException e) {
			log.error("部门根据ID查询异常：", e);
			throw new BusinessException(e);
		}
	}

	@Override
	public List<Dept> getByIds(List<String> ids) throws BusinessException {
		try {
			return deptDao.getByIds(ids);
		} catch (DAOException e) {
			log.error("组织根据ID批量查询异常：", e);
			throw new BusinessException(e);
		}
	}

	/**
	 * When several rows share a code, the first one returned by the DAO wins; null means the code
	 * is unused.
	 */
	@Override
	public Dept getByCode(String code) throws BusinessException {
		try {
			List<Dept> deptList = deptDao.getByCode(code);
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
		try {
			return deptDao.getByParentId(parentId);
		} catch (DAOException e) {
			log.error("部门根据父级ID查询异常：", e);
			throw new BusinessException(e);
		}
	}

	@Override
	public List<Dept> getByOrganizationId(String organizationId)
			throws BusinessException {
		try {
			return deptDao.getByOrganizationId(organizationId);
		} catch (DAOException e) {
			log.error("部门根据组织ID查询异常：", e);
			throw new BusinessException(e);
		}
	}

	@Override
	public List<Dept> getByOrganizationIds(List<String> organizationIds)
			throws BusinessException {
		try {
			return deptDao.getByOrganizationIds(organizationIds);
		} catch (DAOException e) {
			log.error("组织根据ID批量查询异常：", e);
			throw new BusinessException(e);
		}
	}

	/**
	 * The attribute is checked against Dept's declared fields before it reaches the DAO. An
	 * unknown name raises NoSuchFieldException, which is not caught here and reaches the caller
	 * unwrapped.
	 */
	@Override
	public List<Dept> likeSearch(String attribute, String keyword)
			throws BusinessException, NoSuchFieldException {
		List<Dept> resutls = new ArrayList<>();
		try {
			if (!isAttributeOfEntity(attribute)) {
				throw new NoSuchFieldException("属性不存在!");
			}
			resutls = deptDao.likeSearch(attribute, keyword);
		} catch (DAOException e) {
			log.error("组织关键字查询异常：", e);
			throw new BusinessException(e);
		}
		return resutls;
	}

	/**
	 * Used when the moved department has no descendants; its new inner code was already set by
	 * updateToChildNode.
	 */
	private void updateSingle(Dept oldDept, Dept newDept) throws DAOException {

		Date date = new Date();
		newDept.setTs(date);
		deptDao.update(newDept);
		cacheManager.getCacheDetail(DeptCacheDetail.class).
				save(newDept.getId(), newDept);
	}

	/**
	 * Rewrites each descendant's inner code by replacing the first occurrence of the old code with
	 * the new one. For example, with old code "001" and new code "005", a child "001003" becomes
	 * "005003". The moved department is skipped in the loop and appended as newDept, which already
	 * carries its new code, and the whole list is updated and cached in one call.
	 */
	private void updateBatch(Dept oldDept, Dept newDept, List<Dept> deptList,
			String newInnerCode) throws DAOException {
		Date data = new Date();
		List<Dept> newDeptList = new ArrayList<>();
		for (Dept entity : deptList) {
			// 当id相同时，新节点的的inenrCode已经在本方法之前赋予了
			if (!entity.getId().equals(oldDept.getId())) {
				entity.setInner_code(StringUtils.replaceOnce(entity.getInner_code(),
						oldDept.getInner_code(), newInnerCode));
				entity.setTs(data);
				newDeptList.add(entity);
			}
		}
		newDeptList.add(newDept);
		deptDao.update(newDeptList);
		cacheManager.getCacheDetail(DeptCacheDetail.class).
				save(newDeptList);
	}

	/**
	 * Returns false after logging when the field is missing or reflection is denied, so callers
	 * see only a boolean.
	 */
	private boolean isAttributeOfEntity(String attribute) {
		boolean flag = false;
		try {
			// Only fields declared directly on Dept are accepted; inherited fields throw
			// NoSuchFieldException.
			Dept.class.getDeclaredField(attribute);
			flag = true;
		} catch (NoSuchFieldException e) {
			log.error("属性不存在：", e);
		} catch (SecurityException e) {
			log.error(e.getMessage(), e);
		}
		return flag;
	}

	/**
	 * Root departments, and departments whose parent id matches no record, both get a root-level
	 * code. Otherwise the code is generated under the parent's inner code.
	 */
	private String generateCorrectInnerCode(Dept entity) throws BusinessException {
		if (StringUtils.isBlank(entity.getParent_id())) {
			return innerCodeUtils.getRedisKey(null,
					TABLE_DEPT, INNER_CODE_NAME);
		}
		Dept parentDept = getById(entity.getParent_id());
		log.warn("dept父节点信息：{}", parentDept);
		return innerCodeUtils.getRedisKey( parentDept == null ? null
				: parentDept.getInner_code(), TABLE_DEPT,
				INNER_CODE_NAME);
	}

	/**
	 * Returns the message for the first failing check, in the order code, name, effective date, or
	 * null when all are present.
	 */
	private String noneBlankValidation(Dept entity) {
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
	 * Returns an error message or null. Any exception during the lookup becomes a validation
	 * failure message instead of propagating. A type other than "create" or "update" performs no
	 * check.
	 */
	private String repeatabilityValidation(Dept entity, String type) {
		Dept dept;
		try {
			dept = getByCode(entity.getCode());

			if ("create".equals(type)) {
				if (dept != null) {
					return "编码已被注册！";
				} else {
					return null;
				}
			} else if ("update".equals(type)) {
				if (dept != null && (!dept.getId().equals(entity.getId()))) {
					return "编码已被注册！";
				}
				return null;
			}

		} catch (Exception e) {
			log.error("查询异常：", e);
			return "编码校验失败！";
		}
		return null;
	}

	/**
	 * beforeCreate runs before any id is assigned, so its checks rely on code and parent only. The
	 * id actually stored is returned.
	 */
	@Override
	@Transactional(rollbackFor = BusinessException.class)
	public String createWithPk(Dept dept) throws BusinessException {
		try {
			beforeCreate(dept);
			// An id is generated only when the caller supplies none. As in create, the saved
			// department is written to the cache.
			if (StringUtils.isEmpty(dept.getId())) {
				dept.setId(UUID.randomUUID().toString());
			}
			deptDao.save(dept);
			cacheManager.getCacheDetail(DeptCacheDetail.class).save(dept.getId(), dept);
			return dept.getId();
		} catch (DAOException e) {
			log.error("新建组织异常：", e);
			throw new BusinessException(e);
		}
	}
	
	/**
	 * Filtering by params is left to the DAO; errors are wrapped the same way as in the other
	 * lookups.
	 */
	@Override
	public List<Dept> getByOrganizationIdAndParams(String organizationId,Map<String, String> params) throws BusinessException {
		try {
			return deptDao.getByOrganizationIdAndParams(organizationId,params);
		} catch (DAOException e) {
			log.error("部门根据组织ID查询异常：", e);
			throw new BusinessException(e);
		}
	}

}
