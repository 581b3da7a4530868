/*
 * Manages user accounts scoped to the current tenant: paged listing with filters, lookups by id,
 * email, phone or login name, and save, update and delete, each wrapped in before and after hooks.
 * Each specification built in this class restricts results to the tenant from
 * CommonUtils.getTenantId. When IntegrationVerifyUtils reports permission verification, getOne,
 * getByLoginName and getByCode read from the user-center adapter instead of the local DAO. New
 * users receive defaults and an encrypted default password in beforeSave. Deleting users also
 * deletes their layout preferences through IWBUserLayoutperference.
 */
package com.galnovex.uap.wb.service.impl;

import com.galnovex.iuap.sdk.PasswordPolicyUtils;
import com.galnovex.iuap.utils.CookieUtil;
import com.galnovex.uap.wb.aop.BpmSynchroAuto;
import com.galnovex.uap.wb.aop.SynchroEnum;
import com.galnovex.uap.wb.common.BusinessException;
import com.galnovex.uap.wb.common.UserCenterIntegException;
import com.galnovex.uap.wb.entity.management.WBUser;
import com.galnovex.uap.wb.entity.management.WBUserLayoutperference;
import com.galnovex.uap.wb.repository.WBUserDao;
import com.galnovex.uap.wb.service.IWBUserLayoutperference;
import com.galnovex.uap.wb.service.IWBUserService;
import com.galnovex.uap.wb.service.management.adapter.IUserCenterAdapterService;
import com.galnovex.uap.wb.service.passwordpolicy.IWBPasswordPolicyService;
import com.galnovex.uap.wb.service.permission.IUserRoleService;
import com.galnovex.uap.wb.utils.CommonUtils;
import com.galnovex.uap.wb.utils.DynamicSpecifications;
import com.galnovex.uap.wb.utils.IValidationConst;
import com.galnovex.uap.wb.utils.IntegrationVerifyUtils;
import com.galnovex.uap.wb.utils.PasswordUtils;
import com.galnovex.uap.wb.utils.SearchFilter;
import com.galnovex.uap.wb.utils.WBUserSpecifications;

import iuap.portal.context.ViewProcessService;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;
import javax.transaction.Transactional;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springside.modules.utils.Clock;

/**
 *
 * ClassName: WBUserService <br/>
 *
 */
@SuppressWarnings("serial")
public class WBUserService implements IWBUserService {

	/**
	 * This is the time source for the registerDate and createDate that beforeSave sets on new
	 * users.
	 */
	Clock clock = Clock.DEFAULT;
	private static final Logger log = LoggerFactory.getLogger(WBUserService.class);

	@Autowired
	private WBUserDao dao;

	@Autowired
	private IWBUserLayoutperference userLayoutService;

	@Autowired
	private PasswordPolicyUtils passwordPolicyUtils;

	@Autowired
	private IUserCenterAdapterService userCenterAdapter;

	@Autowired
	private IWBPasswordPolicyService wbPasswordPolicyService;

	@Autowired
	private IUserRoleService userRoleService;
	@Autowired
    private ViewProcessService viewProcessService;

	/**
	 * @return the dao
	 */
	public WBUserDao getDao() {
		return dao;
	}

	/**
	 * @param dao
	 *            the dao to set
	 */
	public void setDao(WBUserDao dao) {
		this.dao = dao;
	}

	@Override
	public Page<WBUser> getPage(int pageNum, int pageSize, String sortColumn, Map<String, Object> queryParam)
			throws BusinessException {
		// The page request and the filter specification are built separately and then combined in
		// a single findAll, so sorting and filtering never depend on each other.
		PageRequest pageRequest = buildPageRequest(pageNum, pageSize, sortColumn);
		Specification<WBUser> spec = buildSpecification(queryParam);
		return getDao().findAll(spec, pageRequest);
	}

	@Override
	public PageRequest buildPageRequest(int pageNum, int pageSize, String sortColumn) {
		Sort sort = null;
		// A sortColumn of "auto" in any letter case, or an empty one, sorts by loginName. Any
		// other value is used as the entity property name. Every sort is ascending.
		if ("auto".equalsIgnoreCase(sortColumn) || StringUtils.isEmpty(sortColumn)) {
			sort = new Sort(Sort.Direction.ASC, "loginName");
		} else {
			sort = new Sort(Sort.Direction.ASC, sortColumn);
		}

		// Callers pass a 1-based page number, but PageRequest counts from 0, so pageNum 1 asks for
		// page index 0.
		return new PageRequest(pageNum - 1, pageSize, sort);

	}

	/**
	 * 产生查询条件：创建Specification
	 * 
	 * @param queryParam
	 * @return
	 * @throws BusinessException
	 */
	@SuppressWarnings("rawtypes")
	protected Specification<WBUser> buildSpecification(Map<String, Object> queryParam) throws BusinessException {

		Map<String, Object> searchParams = new HashMap<String, Object>();
		// Static exclusions are added first, then the caller's parameters, and the tenant filter
		// last. Because putAll replaces equal keys, a caller key that matches an exclusion or the
		// tenant key is overridden by whatever comes later.
		initStaticParam(searchParams);

		if (queryParam != null && queryParam.size() > 0) {
			searchParams.putAll(buildQueryParam(queryParam));
		}

		// This looks up the current user with getOne, so in integration mode it goes to the
		// user-center adapter.
		WBUser user = getOne(com.galnovex.uap.wb.utils.CommonUtils.getUserId());
		searchParams.putAll(staffToShow(user.getType()));

		Map<String, SearchFilter> filters = SearchFilter.parse(searchParams);
		return DynamicSpecifications.bySearchFilter(filters.values(), WBUser.class);
	}

	/**
	 * Keeps two kinds of user out of the listing: users that userRoleService returns for the label
	 * code "syssource", and the logged-in user. The logged-in user's id is read from the
	 * "_A_P_userId" request cookie.
	 */
	private void initStaticParam(final Map<String, Object> searchParams) throws BusinessException {
		
		List<String> sysUserIds = null;
		
		// 需要排除当前用户，防止出现自己删除自己的高危操作
        String userId = CookieUtil.findCookieValue(viewProcessService.getRequest().getCookies(), "_A_P_userId");
        
        try {
        	sysUserIds = userRoleService.getUserIdsByLabelCode("syssource");
        } catch (Exception e) {
        	throw new BusinessException("error for queryuser ---> initStaticParam", e);
        }
        // Each key joins an operator with a field name, and SearchFilter.parse turns the pair into
        // a filter on the id property.
        searchParams.put(SearchFilter.Operator.NOTIN + "_id", sysUserIds);
        searchParams.put(SearchFilter.Operator.NOTEQ + "_id", userId);
        
	}

	private Map<String, Object> staffToShow(String userType) {

		Map<String, Object> results = new LinkedHashMap<String, Object>();

		// This returns only the tenant equality filter, so the user type passed in does not change
		// the result.
		results.put(SearchFilter.Operator.EQ + "_tenantId", CommonUtils.getTenantId());
		return results;
	}

	private Map<String, Object> buildQueryParam(Map<String, Object> queryParam) {

		// The LinkedHashMap copy keeps the caller's iteration order and the original values.
		Map<String, Object> results = new LinkedHashMap<>();
		for (Map.Entry<String, Object> i : queryParam.entrySet()) {
			results.put(i.getKey(), i.getValue());
		}
		return results;
	}

	@Override
	public List<WBUser> getByIds(final List<String> ids) throws BusinessException {

		return getDao().findAll(new Specification<WBUser>() {

			@Override
			public Predicate toPredicate(Root<WBUser> root, CriteriaQuery<?> query, CriteriaBuilder cb) {

				// An IN list over the given ids is combined with tenant equality. Ids that belong
				// to another tenant are left out, so the returned list can be shorter than ids.
				CriteriaBuilder.In<String> in = cb.in(root.get("id").as(String.class));

				for (String i : ids) {
					in.value(i);
				}
				Predicate p1 = cb.equal(root.get("tenantId").as(String.class), CommonUtils.getTenantId());

				return cb.and(in, p1);
			}
		});
	}

	@Override
	public WBUser getByEmail(final String email) throws BusinessException {
		// findOne returns null when no user in the tenant has this email. getByLoginName and
		// repeatabilityValidation depend on that null.
		return getDao().findOne(new Specification<WBUser>() {

			@Override
			public Predicate toPredicate(Root<WBUser> root, CriteriaQuery<?> query, CriteriaBuilder cb) {
				Predicate p1 = cb.equal(root.get("tenantId").as(String.class), CommonUtils.getTenantId());
				Predicate p2 = cb.equal(root.get("email").as(String.class), email);
				return cb.and(p1, p2);
			}
		});
	}

	@Override
	public WBUser getByPhone(final String phone) throws BusinessException {
		return getDao().findOne(new Specification<WBUser>() {

			@Override
			public Predicate toPredicate(Root<WBUser> root, CriteriaQuery<?> query, CriteriaBuilder cb) {

				Predicate p1 = cb.equal(root.get("tenantId").as(String.class), CommonUtils.getTenantId());
				Predicate p2 = cb.equal(root.get("phone").as(String.class), phone);
				return cb.and(p1, p2);
			}
		});
	}

	@Override
	public List<WBUser> getAll() throws BusinessException {

		return getDao().findAll(new Specification<WBUser>() {

			@Override
			public Predicate toPredicate(Root<WBUser> root, CriteriaQuery<?> query, CriteriaBuilder cb) {
				return cb.equal(root.get("tenantId").as(String.class), CommonUtils.getTenantId());
			}
		});
	}

	@Override
	public WBUser getOne(final String id) throws BusinessException {
		// In integration mode the adapter's UserCenterIntegException is wrapped in a
		// BusinessException with the same message. Otherwise the user is read locally, filtered by
		// both tenant and id.
		if (IntegrationVerifyUtils.isPermissionVerified()) {
			try {
				return userCenterAdapter.getById(id);
			} catch (UserCenterIntegException e) {
				throw new BusinessException(e.getMessage(), e);
			}
		} else {
			return getDao().findOne(new Specification<WBUser>() {

				@Override
				public Predicate toPredicate(Root<WBUser> root, CriteriaQuery<?> query, CriteriaBuilder cb) {
					Predicate p1 = cb.equal(root.get("tenantId").as(String.class), CommonUtils.getTenantId());
					Predicate p2 = cb.equal(root.get("id").as(String.class), id);
					return cb.and(p1, p2);
				}
			});
		}
	}

	@Override
	public List<WBUser> likeSearchBySingleAttr(final String attribute, final String keyword) throws BusinessException {

		return getDao().findAll(new Specification<WBUser>() {

			@Override
			public Predicate toPredicate(Root<WBUser> root, CriteriaQuery<?> query, CriteriaBuilder cb) {
				// attribute is used as the entity property name, and the keyword is wrapped in %
				// for a contains match; for example, keyword "ann" matches "Joanna".
				Predicate p1 = cb.like(root.get(attribute).as(String.class), "%" + keyword + "%");
				Predicate p2 = cb.equal(root.get("tenantId").as(String.class), CommonUtils.getTenantId());

				return cb.and(p1, p2);
			}
		});
	}

	@Override
	@Transactional
	@BpmSynchroAuto(target=SynchroEnum.USER, method="save")
	public WBUser save(WBUser user) throws BusinessException {

		WBUser results = null;
		// 1.校验+补全
		beforeSave(user);
		// 2.保存用户
		results = getDao().save(user);
		// 3.后置处理
		afterSave(user);
		// 4.返回结果
		return results;
	}

	@Override
	@Transactional
	public List<WBUser> batchSave(List<WBUser> userList) throws BusinessException {
		// A null or empty list returns null, not an empty list.
		if (userList == null || userList.isEmpty()) {
			return null;
		}
		for (WBUser user : userList) {
			// Each user goes through beforeSave before any is written, so a failure part-way stops
			// the whole batch before saving.
			beforeSave(user);
		}
		return (List<WBUser>) getDao().save(userList);
	}

	protected void beforeSave(WBUser entity) throws BusinessException {

		// Id为空，新增时补全相关信息
		if (StringUtils.isBlank(entity.getId())) {
			entity.setId(CommonUtils.getEntityId());
			entity.setRegisterDate(clock.getCurrentDate());
			entity.setCreateDate(clock.getCurrentDate());
			// The creator name comes from the current user through getOne, so the current user
			// must be resolvable when a new user is created.
			entity.setCreatePerson(getOne(CommonUtils.getUserId()).getName());
			entity.setRoles("user");
			entity.setStates("1");
			entity.setTenantId(CommonUtils.getTenantId());
			entity.setIslock("false");
			if (StringUtils.isEmpty(entity.getAvator())) {
				entity.setAvator("./images/pic.jpg");
			}
			// 加密password
			encryptPassword(entity);
		}

	}

	protected void afterSave(WBUser entity) throws BusinessException {
		// 对于上述操作下的数据，比如有些非字段属性，但是和主键关联，需要获取主键信息再进行的丰富
	}

	@Override
	@Transactional
	@BpmSynchroAuto(target=SynchroEnum.USER, method="update")
	public void update(WBUser user) throws BusinessException {
		beforeUpdate(user);
		getDao().save(user);
		afterUpdate(user);
	}

	protected void afterUpdate(WBUser user) throws BusinessException {
		// 对于上述操作下的数据，比如有些非字段属性，但是和主键关联，需要获取主键信息再进行的丰富
	}

	protected void beforeUpdate(WBUser user) throws BusinessException {
		// A null user, or one with an empty id, skips the existence check and the modification
		// stamps, but update still calls save with it.
		if (user != null && StringUtils.isNotEmpty(user.getId())) {
			WBUser oldUser = getOne(user.getId());
			if (oldUser == null) {
				// If the stored user has gone, for example because someone else deleted it, the
				// update stops with a message asking the caller to refresh.
				throw new BusinessException("当前数据已被他人操作，请刷新后重试！");
			}
			user.setModifyPerson(getOne(com.galnovex.uap.wb.utils.CommonUtils.getUserId()).getName());
			user.setModifyDate(new Timestamp(new Date().getTime()));
		}
	}

	@Override
	@Transactional
	@BpmSynchroAuto(target=SynchroEnum.USER, method="delete")
	public void delete(String id) throws BusinessException {
		// 1.校验
		beforeDelete(id);
		// 2.删除数据
		getDao().delete(id);
		// 3.后置操作
		afterDelete(id);
	}

	@SuppressWarnings("unused")
	protected void beforeDelete(String id) throws BusinessException {

		// 根据id获取entity
		WBUser user = getOne(id);
		// Deleting an id that getOne cannot find fails here, before anything is removed.
		if (user == null) {
			throw new BusinessException("当前数据已被他人操作，请刷新后重试！");
		}
	}

	protected void afterDelete(String id) throws BusinessException {
		
		// userLayout
		List<WBUserLayoutperference> userLayout = userLayoutService.getByUserid(id);
		if (userLayout != null && userLayout.size() > 0) {
			userLayoutService.deleteEntities(userLayout);
		}

	}

	@Override
	@Transactional(rollbackOn = BusinessException.class)
	public void batchDelete(List<String> ids) throws BusinessException {
		beforeBatchDelete(ids);
		List<String> deletedIds = new ArrayList<String>();
		if (ids != null && !ids.isEmpty()) {
			// getByIds keeps only users of the current tenant, so only those are deleted, and only
			// their layouts are cleaned up.
			List<WBUser> userList = getByIds(ids);
			if (userList != null && userList.size() > 0) {
				for (WBUser user : userList) {
					deletedIds.add(user.getId());
				}
				getDao().delete(userList);
			}
		}
		// afterBatchDelete runs only when at least one user was actually deleted, and it receives
		// only those ids, not the full input list.
		if (!deletedIds.isEmpty()) {
			afterBatchDelete(deletedIds);
		}
	}

	protected void beforeBatchDelete(List<String> ids) {
	}

	protected void afterBatchDelete(List<String> ids) throws BusinessException {

		try {
			List<WBUserLayoutperference> userLayouts = userLayoutService.getByUserid(ids);
	        if (userLayouts != null && !userLayouts.isEmpty()) {
	          userLayoutService.deleteEntities(userLayouts);
	        }
		} catch (Exception e) {
			// Any exception is logged and rethrown as a BusinessException so that the rollbackOn
			// rule above applies.
			log.error("删除角色用户关联出错！", e);
			throw new BusinessException("删除角色用户关联出错！", e);
		}
	}

	@Override
	public WBUser getByLoginName(String loginName) throws BusinessException {

		WBUser user = null;
		if (IntegrationVerifyUtils.isPermissionVerified()) {
			try {
				// In integration mode the adapter is always queried by login name, whatever the
				// form of the string.
				return userCenterAdapter.getByLoginName(loginName);
			} catch (UserCenterIntegException e) {
				throw new BusinessException(e.getMessage(), e);
			}
		} else {
			if (IValidationConst.isEmailMatches(loginName)) {
				user = getByEmail(loginName);
			} else if (IValidationConst.isMobileMatches(loginName)) {
				user = getByPhone(loginName);
			} else {
				user = getByCode(loginName);
			}
		}

		return user;
	}

	@Override
	public WBUser getByCode(String code) throws BusinessException {
		if (IntegrationVerifyUtils.isPermissionVerified()) {
			try {
				// In integration mode the code is treated as a login name at the user-center
				// adapter.
				return userCenterAdapter.getByLoginName(code);
			} catch (UserCenterIntegException e) {
				throw new BusinessException(e.getMessage(), e);
			}
		} else {
			return getDao().findOne(new Specification<WBUser>() {

				@Override
				public Predicate toPredicate(Root<WBUser> root, CriteriaQuery<?> query, CriteriaBuilder cb) {
					Predicate p1 = cb.equal(root.get("tenantId").as(String.class), CommonUtils.getTenantId());
					Predicate p2 = cb.equal(root.get("loginName").as(String.class), code);
					return cb.and(p1, p2);
				}
			});
		}
	}

	@Override
	public String nonBlankValidation(WBUser user) throws BusinessException {

		// Fields are checked in the order loginName, phone, email, name, and the message for the
		// first blank one is returned. null means all four are present.
		if (StringUtils.isBlank(user.getLoginName())) {
			return "用户编码不能为空！";
		}
		if (StringUtils.isBlank(user.getPhone())) {
			return "手机号不能为空！";
		}
		if (StringUtils.isBlank(user.getEmail())) {
			return "邮箱不能为空！";
		}
		if (StringUtils.isBlank(user.getName())) {
			return "用户名不能为空！";
		}

		return null;

	}

	@Override
	public String repeatabilityValidation(WBUser user) throws BusinessException {
		// code
		if (getByCode(user.getLoginName()) != null
				&& !getByCode(user.getLoginName()).getId().equalsIgnoreCase(user.getId())) {
			return "用户编码已存在！";
		}
		// email
		if (getByEmail(user.getEmail()) != null
				&& !getByEmail(user.getEmail()).getId().equalsIgnoreCase(user.getId())) {
			return "邮箱已被注册！";
		}
		// phone
		if (getByPhone(user.getPhone()) != null
				&& !getByPhone(user.getPhone()).getId().equalsIgnoreCase(user.getId())) {
			return "手机号已被注册！";
		}

		return null;
	}

	private boolean isSupervisor(String id) {
		return "1".equals(id);
	}

	/*
	 * 加密密码
	 */
	private void encryptPassword(WBUser entity) throws BusinessException {
		// The salt is set first, so the entity passed to encryptPasswordById already carries it
		// when the tenant's default password is encrypted.
		PasswordUtils.setSalt(entity);

		// 从policy获取默认password
		String defaultPassword = passwordPolicyUtils.getUserDefaultPassword(CommonUtils.getTenantId());

		entity.setPassword(wbPasswordPolicyService.encryptPasswordById(entity, defaultPassword));
	}

	@Override
	public Page<WBUser> getPageByRoleCode(int pageNum, int pageSize, String sortColumn, String roleCode, String keyword,
			int in) throws BusinessException {

		PageRequest pageRequest = buildPageRequest(pageNum, pageSize, sortColumn);
		// The filter comes entirely from WBUserSpecifications. The cookie and syssource exclusions
		// and the caller's parameter map that getPage uses are not applied here.
		Specification<WBUser> spec = WBUserSpecifications.userRoleSearchFilter(keyword, "", roleCode, in);
		Page<WBUser> result = dao.findAll(spec, pageRequest);

		return result;
	}

}
