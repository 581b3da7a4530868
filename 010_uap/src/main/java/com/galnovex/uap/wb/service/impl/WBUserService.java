/*
 * Implements the user service over the WBUser JPA repository: tenant-scoped lookups, paged
 * searches, create, update and delete with before/after hook methods, duplicate and blank-field
 * checks, and a verified password change. Lookups by id, login name or code go to the user-center
 * adapter when IntegrationVerifyUtils reports permission verification; otherwise they build JPA
 * Specifications filtered by tenant. Writes run the hook methods in a fixed order around the
 * repository call, and deletes also remove the user's layout preferences. The password change flow
 * verifies a phone code, email code or old password held in or compared against the cache and
 * stored data, enforces a daily limit counted in the cache, checks the password policy, saves, and
 * then clears the related cache keys.
 */
package com.galnovex.uap.wb.service.impl;

import com.alibaba.fastjson.JSON;
import com.galnovex.iuap.cache.CacheManager;
import com.galnovex.iuap.context.InvocationInfoProxy;
import com.galnovex.iuap.sdk.PasswordPolicyUtils;
import com.galnovex.iuap.service.itf.IUserExstatusService;
import com.galnovex.iuap.utils.CookieUtil;
import com.galnovex.uap.passwordpolicy.service.IWBPasswordPolicyService;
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
import com.galnovex.uap.wb.service.permission.IUserRoleService;
import com.galnovex.uap.wb.utils.CommonUtils;
import com.galnovex.uap.wb.utils.DynamicSpecifications;
import com.galnovex.uap.wb.utils.IPasswordPolicyConst;
import com.galnovex.uap.wb.utils.IValidationConst;
import com.galnovex.uap.wb.utils.IntegrationVerifyUtils;
import com.galnovex.uap.wb.utils.JsonResponse;
import com.galnovex.uap.wb.utils.PasswordUtils;
import com.galnovex.uap.wb.utils.PropertiesUtils;
import com.galnovex.uap.wb.utils.SearchFilter;
import com.galnovex.uap.wb.utils.WBUserSpecifications;

import iuap.portal.context.ViewProcessService;

import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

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

public class WBUserService implements IWBUserService {

	/**
	 * Supplies the registration and creation dates set in beforeSave; beforeUpdate stamps the
	 * modify date with new Date() instead.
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

	@Autowired
	private CacheManager cacheManager;

	@Autowired
	private IUserExstatusService userExstatusService;

	@Autowired
	private WBUserSpecifications wbUserSpecifications;

	/**
	 * Most methods reach the repository through this getter, while getPage and getPageByRoleCode
	 * read the dao field directly, so replacing the repository affects both paths only when it is
	 * done through setDao.
	 */
	public WBUserDao getDao() {
		return dao;
	}

	public void setDao(WBUserDao dao) {
		this.dao = dao;
	}

	/**
	 * 分页查询
	 * 
	 * @param pageNum
	 * @param pageSize
	 * @param sortColumn
	 * @param queryParam
	 * @return
	 * @throws BusinessException
	 */
	@Override
	public Page<WBUser> getPage(int pageNum, int pageSize, String sortColumn, Map<String, Object> queryParam)
			throws BusinessException {
		// The page request and the filter are built separately and combined in a single paged
		// repository query.
		PageRequest pageRequest = this.buildPageRequest(pageNum, pageSize, sortColumn);
		Specification<WBUser> spec = buildSpecification(queryParam);
		return dao.findAll(spec, pageRequest);
	}

	/**
	 * 创建分页查询请求对象
	 * 
	 * @param pageNumber
	 * @param pageSize
	 * @param sortColumn
	 * @return PageRequest对象
	 */
	@Override
	public PageRequest buildPageRequest(int pageNumber, int pageSize, String sortColumn) {
		Sort sort = null;
		// A sort column of "auto" (in any case) or an empty one falls back to ascending loginName;
		// any other value is used as the entity property name, also ascending.
		if ("auto".equalsIgnoreCase(sortColumn) || StringUtils.isEmpty(sortColumn)) {
			sort = new Sort(Sort.Direction.ASC, "loginName");
		} else {
			sort = new Sort(Sort.Direction.ASC, sortColumn);
		}
		// Callers pass 1-based page numbers and PageRequest is 0-based, so page 1 becomes index 0;
		// a pageNumber of 0 would give -1, which PageRequest rejects.
		return new PageRequest(pageNumber - 1, pageSize, sort);
	}

	/**
	 * 创建动态查询条件组合.
	 */
	protected Specification<WBUser> buildSpecification(Map<String, Object> queryParam) throws BusinessException {
		// The filter keys are built as operator, underscore, field name, the form that
		// SearchFilter.parse receives. Because later putAll calls overwrite equal keys, caller
		// parameters can replace the fixed exclusions but not the tenant condition added last.
		Map<String, Object> searchParams = new HashMap<String, Object>();
		//初始化固定参数
		initStaticParam(searchParams);
		// 设置条件查询
		if (queryParam != null && queryParam.size() > 0) {
			// Skipped for a null or empty map, leaving only the fixed exclusions and the tenant
			// condition.
			searchParams.putAll(buildQueryParam(queryParam));
		}
        // 构造查询条件
		WBUser user= getOne(CommonUtils.getUserId());
        // Added after the caller's parameters so that an EQ_tenantId key from the request is
        // always replaced by the current tenant.
        searchParams.putAll(staffToShow(user.getType()));
		Map<String, SearchFilter> filters = SearchFilter.parse(searchParams);
        return DynamicSpecifications.bySearchFilter(filters.values(),WBUser.class);
	}

	/**
	 * 查询区分参数初始化
	 * @param searchParams
	 * @throws BusinessException
	 */
	private void initStaticParam(Map<String, Object> searchParams) throws BusinessException {
		//查询数据集合，用于排除特定用户信息 ----数据权限区分
		List<String> sysUserIds = null;
		// The current user's id is read from the request cookie rather than from CommonUtils, so
		// the exclusion depends on that cookie being present.
		String userId = CookieUtil.findCookieValue(viewProcessService.getRequest().getCookies(), "_A_P_userId");
		
		// Any failure while loading the users labelled "syssource" is wrapped in
		// BusinessException, which aborts the whole search.
		try {
			//查询系统用户
			sysUserIds = userRoleService.getUserIdsByLabelCode("syssource");
		} catch (Exception e) {
			throw new BusinessException("error for queryuser ---> initStaticParam",e); 
		}

		//过滤掉系统用户、当前用户
		searchParams.put(SearchFilter.Operator.NOTIN + "_id", sysUserIds);
		// Together with the NOTIN key, this removes both the labelled system users and the
		// caller's own record from every page result.
		searchParams.put(SearchFilter.Operator.NOTEQ + "_id", userId);

	}

    /**
     * 返回查询对象的where条件参数Map<key=where拼接字段,value=where首字符，where条件参数>
     *
     * @param userType
     * @return Map<String,Object>
     */
    private Map<String, Object> staffToShow(String userType) {
        // Only the tenant condition is produced; the user type argument does not change the
        // result.
        Map<String, Object> results = new LinkedHashMap<String, Object>();
        //用户表字段
        results.put(SearchFilter.Operator.EQ + "_tenantId", CommonUtils.getTenantId());
        return results;
    }

	/**
	 * 复制页面传入的查询条件
	 */
	private Map<String, Object> buildQueryParam(Map<String, Object> queryParam) {
		// A LinkedHashMap keeps the caller's iteration order in the copy.
		Map<String, Object> results = new LinkedHashMap<String, Object>();
		for (Map.Entry<String, Object> i : queryParam.entrySet()) {
			results.put(i.getKey(), i.getValue());
		}
		return results;
	}
	
	
	/**
	 * 查询指定ID集合的数据
	 * 
	 * @param ids
	 *            查询条件
	 * @return List<WBUser> 符合条件的数据集
	 */
	@Override
	public List<WBUser> getByIds(final List<String> ids) throws BusinessException {
		// Matches users whose id is in the list and whose tenant equals the current tenant, so ids
		// belonging to other tenants are silently left out of the result.
		return getDao().findAll(new Specification<WBUser>() {
			@Override
			public Predicate toPredicate(Root<WBUser> root, CriteriaQuery<?> query, CriteriaBuilder cb) {
				CriteriaBuilder.In<String> in = cb.in(root.get("id").as(String.class));
                for(String i : ids){
                    in.value(i);
                }
	            Predicate p1 = cb.equal(root.get("tenantId").as(String.class), CommonUtils.getTenantId());
	            return cb.and(in, p1);
			}
		});
	}
	
	/**
	 * 查询一行指定Email的数据
	 * 
	 * @param email
	 *            查询条件
	 * @return WBUser 单条数据
	 */
	@Override
	public WBUser getByEmail(final String email) throws BusinessException {
		// Returns null when no row matches; the tenant condition is added only when
		// InvocationInfoProxy carries a tenant id.
		return getDao().findOne(new Specification<WBUser>() {
			@Override
			public Predicate toPredicate(Root<WBUser> root, CriteriaQuery<?> query, CriteriaBuilder cb) {
				Predicate p2 = cb.equal(root.get("email").as(String.class), email);
                String tenantId = InvocationInfoProxy.getTenantid();
                // Without a tenant in the invocation context the lookup compares the email only,
                // across all tenants.
                if (tenantId != null) {
                    Predicate p1 = cb.equal(root.get("tenantId").as(String.class), tenantId);
                    return cb.and(p1, p2);
                } else {
                    return p2;
                }
			}
		});
	}
	
	/**
	 * 查询一行指定Phone的数据
	 * 
	 * @param phone
	 *            查询条件
	 * @return WBUser 单条数据
	 */
	@Override
	public WBUser getByPhone(final String phone) throws BusinessException {
		// Same pattern as getByEmail, matching on the phone column instead.
		return getDao().findOne(new Specification<WBUser>() {
			@Override
			public Predicate toPredicate(Root<WBUser> root, CriteriaQuery<?> query, CriteriaBuilder cb) {
				Predicate p2 = cb.equal(root.get("phone").as(String.class), phone);
                String tenantId = InvocationInfoProxy.getTenantid();
                if (tenantId != null) {
                    Predicate p1 = cb.equal(root.get("tenantId").as(String.class), tenantId);
                    return cb.and(p1, p2);
                } else {
                    return p2;
                }
			}
		});
	}
	
	/**
	 * 查询WBUser表中当前租户的所有数据.
	 * 
	 * @return List<WBUser> 符合条件的数据集
	 */
	@Override
	public List<WBUser> getAll() throws BusinessException {
		// Unlike the single-row lookups, this uses CommonUtils.getTenantId rather than
		// InvocationInfoProxy.
		return getDao().findAll(new Specification<WBUser>() {
			@Override
			public Predicate toPredicate(Root<WBUser> root, CriteriaQuery<?> query, CriteriaBuilder cb) {
	            return cb.equal(root.get("tenantId").as(String.class), CommonUtils.getTenantId());
			}
		});
	}
	
	/**
	 * 查询一行指定ID的数据
	 * 
	 * @param id
	 *            查询条件
	 * @return WBUser 单条数据
	 */
	@Override
	public WBUser getOne(final String id) throws BusinessException {
		// With permission verification on, the adapter result is returned as is and the local
		// table is not queried; every hook that calls getOne (beforeSave, beforeUpdate,
		// beforeDelete) follows this switch too.
		if(IntegrationVerifyUtils.isPermissionVerified()) {
			try {
				return userCenterAdapter.getById(id);
			} catch (UserCenterIntegException e) {
				throw new BusinessException(e.getMessage(), e);
			}
		}
		// Local lookup by id, tenant-filtered only when InvocationInfoProxy has a tenant,
		// returning null if nothing matches.
		return getDao().findOne(new Specification<WBUser>() {
			@Override
			public Predicate toPredicate(Root<WBUser> root, CriteriaQuery<?> query, CriteriaBuilder cb) {
				Predicate p2 = cb.equal(root.get("id").as(String.class), id);
                String tenantId = InvocationInfoProxy.getTenantid();
                if (tenantId != null) {
                    Predicate p1 = cb.equal(root.get("tenantId").as(String.class), tenantId);
                    return cb.and(p1, p2);
                } else {
                    return p2;
                }
			}
		});
	}


	/**
	 * 根据单字段模糊查询数据集合
	 * 
	 * @param attribute
	 *            查询字段
	 * @param keyword
	 *            查询条件
	 * @return 符合条件的数据集合
	 */
	@Override
	public List<WBUser> likeSearchBySingleAttr(final String attribute, final String keyword) throws BusinessException {
		return getDao().findAll(new Specification<WBUser>() {
			@Override
			public Predicate toPredicate(Root<WBUser> root, CriteriaQuery<?> query, CriteriaBuilder cb) {
				// The attribute names the entity property to search and the keyword is wrapped on
				// both sides, so keyword "li" becomes the pattern "%li%" and matches any value
				// containing "li".
				Predicate p1 = cb.like(root.get(attribute).as(String.class), "%" +keyword+ "%");
                Predicate p2 = cb.equal(root.get("tenantId").as(String.class),CommonUtils.getTenantId());
                return cb.and(p1, p2);
			}
		});
	}

	/**
	 * 保存单个WBUser实体对象.
	 * 
	 * @param user
	 *            WBUser实体对象
	 * @return 保存成功后的WBUser
	 */
	@Override
	@Transactional
	@BpmSynchroAuto(target = SynchroEnum.USER, method = "save")
	public WBUser save(WBUser user) throws BusinessException {
		// The result of the repository save is returned, while afterSave receives the object
		// passed in.
		WBUser results = null;
		// beforeSave fills defaults only when the id is blank, so saving an existing user writes
		// it as given.
		beforeSave(user);
		results = getDao().save(user);
		afterSave(user);
		return results;
	}
	
	/**
	 * 批量保存WBUser实体对象.
	 * 
	 * @param userList
	 *            WBUser实体对象集合
	 * @return 保存成功后的WBUser集合
	 */
	@Override
	@Transactional
	public List<WBUser> batchSave(List<WBUser> userList) throws BusinessException {
		// Only beforeSave runs for each user here; afterSave is not called, and a null or empty
		// list returns null without touching the repository.
		if (userList != null && !userList.isEmpty())
		{
			for (WBUser user : userList) {
				beforeSave(user);
			}
			// All users are written in one repository call after every beforeSave has run, so an
			// exception in any beforeSave stops the batch before anything is saved.
			return getDao().save(userList);
		}		
		return null;
	}
	
	/**
	 * 保存WBUser实体前的EventCallback
	 *
	 * @param entity
	 *            对应数据信息
	 */
	protected void beforeSave(WBUser entity) throws BusinessException {
		// A blank id marks a new user: it gets a generated id, the clock's date for both
		// registration and creation, default role and state values, and the default password.
		if (StringUtils.isBlank(entity.getId())) {
			entity.setId(CommonUtils.getEntityId());
			entity.setRegisterDate(clock.getCurrentDate());
			entity.setCreateDate(clock.getCurrentDate());
			//设置创建人
			String userId = CommonUtils.getUserId();
			if (!StringUtils.isEmpty(userId)) {
				// The creator name comes from looking up the current user with getOne, so that
				// user must exist wherever getOne looks.
				entity.setCreatePerson(getOne(CommonUtils.getUserId()).getName());
			}
			//添加roles字段普通用户信息
			entity.setRoles("user");
			// New users start with states "1" and islock "false", whatever the caller set.
			entity.setStates("1");
			entity.setIslock("false");
			// An avatar left empty is replaced by the bundled default image path.
			if (StringUtils.isEmpty(entity.getAvator())) {
				entity.setAvator("./images/pic.jpg");
			}

			String tenantId = entity.getTenantId();
			// A tenant already set on the entity is kept; only a blank one falls back to the
			// current tenant.
			if (StringUtils.isBlank(tenantId)) {
				entity.setTenantId(CommonUtils.getTenantId());
			}
			// This replaces any password supplied on the new entity with the tenant's default
			// password.
			encryptPassword(entity);
		}
	}
	
	/**
	 * 保存WBUser实体后的EventCallback
	 *
	 * @param user
	 *            对应数据信息
	 */
	protected void afterSave(WBUser user) throws BusinessException {
	}

	/**
	 * 更新WBUser实体信息.
	 * 
	 * @param user
	 *            WBUser实体对象
	 */
	@Override
	@Transactional
	@BpmSynchroAuto(target = SynchroEnum.USER, method = "update")
	public void update(WBUser user) throws BusinessException {
		// Passes the same object through beforeUpdate, the repository save and afterUpdate, so the
		// values filled in by beforeUpdate are what gets written.
		beforeUpdate(user);
		getDao().save(user);
		afterUpdate(user);
	}
	
	/**
	 * 更新WBUser实体后的EventCallback
	 *
	 * @param user
	 *            对应数据信息
	 */
	protected void afterUpdate(WBUser user) throws BusinessException {
		
	}
	
	/**
	 * 更新WBUser实体前的EventCallback
	 *
	 * @param user
	 *            对应数据信息
	 */
	protected void beforeUpdate(WBUser user) throws BusinessException {
		// A null user or an empty id skips all checks, and the save then goes ahead unchanged.
		if(null != user && StringUtils.isNotEmpty(user.getId())){
			WBUser oldUser = getOne(user.getId());
			// A missing stored row is reported as data changed by someone else, asking the caller
			// to refresh and retry.
			if (oldUser == null) {
				throw new BusinessException(("当前数据已被他人操作，请刷新后重试！"));
			}
			String userId = CommonUtils.getUserId();
			if (!StringUtils.isEmpty(userId)) {
				user.setModifyPerson(getOne(CommonUtils.getUserId()).getName());
			}
			// An empty salt, or the literal text "null" in any case, is taken from the stored row,
			// so a form that does not send the salt cannot wipe it.
			if (StringUtils.isEmpty(user.getSalt()) || "null".equalsIgnoreCase(user.getSalt())) {
				user.setSalt(oldUser.getSalt());
			}
			// The same rule keeps the stored password hash when the incoming password is empty or
			// "null".
			if (StringUtils.isEmpty(user.getPassword()) || "null".equalsIgnoreCase(user.getPassword())) {
				user.setPassword(oldUser.getPassword());
			}
			user.setModifyDate(new Timestamp(new Date().getTime()));
		}
	}

	/**
	 * 删除单个WBUser实体对象.
	 * 
	 * @param id
	 *            删除条件
	 */
	@Override
	@Transactional
	@BpmSynchroAuto(target = SynchroEnum.USER, method = "delete")
	public void delete(String id) throws BusinessException {
		// beforeDelete fails if the row cannot be found, and afterDelete then removes the user's
		// layout preferences.
		beforeDelete(id);
		getDao().delete(id);
		afterDelete(id);
	}
	
	/**
	 * 删除WBUser实体前的EventCallback
	 *
	 * @param id
	 *            删除条件
	 */
	protected void beforeDelete(String id) throws BusinessException {
		// Uses getOne, so with permission verification on, existence is checked in the user center
		// rather than in the local table.
		WBUser user = getOne(id);
		if (user == null) {
			throw new BusinessException(("当前数据已被他人操作，请刷新后重试！"));
		}
	}
	
	
	/**
	 * 删除WBUser实体后的EventCallback
	 *
	 * @param id
	 *            删除条件
	 */
	protected void afterDelete(String id) throws BusinessException {
		
		//删除用户布局偏好数据
		List<WBUserLayoutperference> userLayout = userLayoutService.getByUserid(id);
		// Layout preferences are deleted only when at least one is found.
		if(userLayout != null && userLayout.size() > 0) {
			userLayoutService.deleteEntities(userLayout);
		}
		
	}

	/**
	 * 批量删除WBUser实体对象.
	 * 
	 * @param ids
	 *            删除条件
	 */
	@Override
	@Transactional(rollbackOn = BusinessException.class)
	public void batchDelete(List<String> ids) throws BusinessException {
		// rollbackOn names BusinessException so that it, too, marks the transaction for rollback,
		// which undoes the user deletes if afterBatchDelete fails.
		beforeBatchDelete(ids);
	    // Loading the users first limits the delete to ids in the current tenant; ids that match
	    // nothing are skipped without error.
	    List<WBUser> userList = getByIds(ids);
		if (userList != null && userList.size() > 0){
			getDao().delete(userList);
		}
		afterBatchDelete(ids);
	}
	
	/**
	 * 删除WBUser实体前的EventCallback
	 *
	 * @param ids
	 *            删除条件
	 */
	protected void beforeBatchDelete(List<String> ids) {
		
	}
	
	/**
	 * 删除WBUser实体后的EventCallback
	 *
	 * @param userids
	 *            删除条件
	 */
	protected void afterBatchDelete(List<String> userids) throws BusinessException{
		// Any exception from the layout service is logged and rethrown as BusinessException, which
		// triggers the rollback declared on batchDelete.
		try {
			//删除用户布局偏好数据
			List<WBUserLayoutperference> userLayouts = userLayoutService.getByUserid(userids);
			if(userLayouts == null || userLayouts.isEmpty()) {
				return;
			}
			userLayoutService.deleteEntities(userLayouts);
        } catch (Exception e) {
            log.error("删除角色用户关联出错！", e);
			throw new BusinessException("删除角色用户关联出错！", e);
        }
	}

	@Override
	public WBUser getByLoginName(final String loginName) throws BusinessException {
		WBUser user = null;
		if(IntegrationVerifyUtils.isPermissionVerified()) {
			try {
				return userCenterAdapter.getByLoginName(loginName);
			} catch (UserCenterIntegException e) {
				throw new BusinessException(e.getMessage(), e);
			}
		}
		if(IValidationConst.isEmailMatches(loginName)) {
			user = getByEmail(loginName);
		} else if (IValidationConst.isMobileMatches(loginName)){
			user = getByPhone(loginName);
		} else {
			user = getByCode(loginName);
		}
		return user;
	
	}

	/**
	 * In integration mode this also resolves through the adapter's login-name lookup; locally it
	 * matches loginName, tenant-filtered when InvocationInfoProxy has a tenant.
	 */
	@Override
	public WBUser getByCode(final String code) throws BusinessException {
		if(IntegrationVerifyUtils.isPermissionVerified()) {
			try {
				return userCenterAdapter.getByLoginName(code);
			} catch (UserCenterIntegException e) {
				throw new BusinessException(e.getMessage(), e);
			}
		}
		return getDao().findOne(new Specification<WBUser>() {
			@Override
			public Predicate toPredicate(Root<WBUser> root, CriteriaQuery<?> query, CriteriaBuilder cb) {
				Predicate p2 = cb.equal(root.get("loginName").as(String.class), code);
                String tenantId = InvocationInfoProxy.getTenantid();
                if (tenantId != null) {
                    Predicate p1 = cb.equal(root.get("tenantId").as(String.class), tenantId);
                    return cb.and(p1, p2);
                } else {
                    return p2;
                }
			}
		});
	}

	
	@Override
	public String nonBlankValidation(WBUser user) throws BusinessException {
		// Returns the message for the first blank field, checked in the order login name, phone,
		// email and name, and null when all four are present.
		if (StringUtils.isBlank(user.getLoginName()))
			return "用户编码不能为空！";
		if (StringUtils.isBlank(user.getPhone()))
			return "手机号不能为空！";
		if (StringUtils.isBlank(user.getEmail()))
			return "邮箱不能为空！";
		if (StringUtils.isBlank(user.getName()))
			return "用户名不能为空！";
		return null;
	}
	/** 注册：账号名、邮箱、手机号是否被注册
     **/
	@Override
	public String repeatabilityValidation(WBUser user) throws BusinessException {
		// A match counts as a duplicate only when its id differs from the user's, compared
		// case-insensitively. Editing a user whose login name is unchanged finds the user's own
		// row and passes, while a new user with a null id and a taken login name is reported as a
		// duplicate.
		if (getByCode(user.getLoginName())!=null && !(getByCode(user.getLoginName()).getId().equalsIgnoreCase(user.getId())))
			return "用户编码已存在！";
		if (getByEmail(user.getEmail())!=null && !(getByEmail(user.getEmail()).getId().equalsIgnoreCase(user.getId())))
			return "邮箱已被注册！";
		if (getByPhone(user.getPhone())!=null && !(getByPhone(user.getPhone()).getId().equalsIgnoreCase(user.getId())))
			return "手机号已被注册！";
		return null;
	}
    /**
     * 是否超级管理员
     * 
     * @param id
     * @return
     */
    private boolean isSupervisor(String id) {
        return "1".equals(id);
    }
    
    /** 设置用户默认密码
     * @param entity
     */
    private void encryptPassword(WBUser entity) throws BusinessException{

		// The salt is set first, so the entity carries it when it is passed to the id-based
		// encryption of the tenant's default password.
		PasswordUtils.setSalt(entity);
		String defaultPassword = passwordPolicyUtils.getUserDefaultPassword(CommonUtils.getTenantId());
		entity.setPassword(wbPasswordPolicyService.encryptPasswordById(entity,
				defaultPassword));
    }
	/**
	 * 根据角色编码分页查询用户列表
	 * 
	 * @param roleCode 角色编码
	 * @param keyword 查询关键字
	 * 
	 */
	@Override
	public Page<WBUser> getPageByRoleCode(int pageNum, int pageSize, String sortColumn, String roleCode, String keyword, int in ) throws BusinessException {
		PageRequest pageRequest = this.buildPageRequest(pageNum, pageSize, sortColumn);

		// The keyword, current tenant, role code and the in flag are all handed to the
		// specification builder, and sorting and paging come from buildPageRequest.
		Specification<WBUser> spec = wbUserSpecifications.userRoleSearchFilter(keyword,CommonUtils.getTenantId(), roleCode, in);

		return dao.findAll(spec, pageRequest);
	}
	
	/**
	 * 用户修改密码，设置新密码
	 * 验证码或者短信激活码
	 * 修改密码安全策略：
	 * 在修改密码时，检查修改密码不能超过每天的限定次数，并按密码策略校验新密码；
	 */
	@Override
	public JsonResponse modifyPassword(String identification, String newPassword, String msgtype, String verificationCode) throws BusinessException {
		// Each failure returns a failed JsonResponse instead of throwing; only lookups, cache
		// access and policy calls can raise BusinessException.
		JsonResponse results = new JsonResponse();
		
		if (!StringUtils.isBlank(identification) && !StringUtils.isBlank(newPassword)) {
			if (StringUtils.isBlank(msgtype)) {
				results.failed("验证通道不能为空！");
				return results;
			}
			// Phone and email channels need a code; the "oldpwd" channel uses the same parameter
			// to carry the old password.
			if (("phone".equals(msgtype) || "email".equals(msgtype)) && StringUtils.isBlank(verificationCode)) {
				results.failed("验证码不能为空！");
				return results;
			}
			
			if ("oldpwd".equals(msgtype) && StringUtils.isBlank(verificationCode)) {
				results.failed("旧密码不能为空！");
				return results;
			}

			// The identification is tried as a user id first and as a login name, email or phone
			// otherwise.
			WBUser user = getOne(identification) == null ? getByLoginName(identification) : getOne(identification);
			if (user == null) {
				results.failed("查无此用户！");
				return results;
			}
			
			String tenantid = user.getTenantId();
			// Putting the user's tenant into the invocation context makes the
			// InvocationInfoProxy-based lookups that follow filter by that tenant.
			InvocationInfoProxy.setTenantid(tenantid);
			
			// Verification runs before the daily limit check, so a wrong code is rejected without
			// counting against the limit.
			String msg = verifyByMsgType(user, msgtype, verificationCode);
			if (StringUtils.isNotBlank(msg)) {
				results.failed(msg);
				return results;
			}
			
			// A user already at the daily maximum is stopped here, before the new password is
			// decrypted or checked.
			String rtnMsg = isModifyPasswordLimited(user.getId());
			if (StringUtils.isNotBlank(rtnMsg)) {
				results.failed(rtnMsg);
				return results;
			}
            // The new password arrives encoded by the page script and is decoded to plain text,
            // which is needed for the policy check below.
            newPassword =  wbPasswordPolicyService.decryptPasswordEncodedByJS(newPassword);
            
            String newEncryptedPassword = wbPasswordPolicyService.encryptPasswordById(user,newPassword);

            // The policy check receives both the plain and the encrypted new password together
            // with the tenant's password level.
            String checkMsg = passwordPolicyUtils.checkNewpassword(CommonUtils.getTenantId(), user.getId(),
            		user.getLoginName(),
            		newPassword,newEncryptedPassword,
            		passwordPolicyUtils.getPasswordLevelIdByTenantId(CommonUtils.getTenantId()),0);
            
        	// A non-blank result that parses to a non-empty JSON object means a rule failed, and
        	// its "msg" field becomes the error; an empty object counts as a pass.
        	if (StringUtils.isNotBlank(checkMsg) && !JSON.parseObject(checkMsg).isEmpty()) {
        		results.failed(JSON.parseObject(checkMsg).getString("msg"));
				return results;
        	}
        	
            //修改密码次数+1
            increaseModifyPasswordCount(user.getId()); 
            
			// The count has already been raised at this point, so a failure in save still uses up
			// one of the day's attempts.
			user.setPassword(newEncryptedPassword);
			// save goes through beforeSave, but since the user already has an id no defaults are
			// applied and the newly encrypted password is kept.
			save(user);
        	
			// The new password is already saved at this point, so a failed extension step is only
			// logged (in doCheckAfterModifyPassword) and the change is still reported as done.
			doCheckAfterModifyPassword(user);
			
			results.success("操作成功！");
			
			// Clears the user's wrong-password counter after a successful change.
			cacheManager.getJedisTemplate().del("error_password_".concat(user.getId()));
		
			// 清除已使用的验证码
			if (StringUtils.isBlank(msgtype) || "phone".equals(msgtype)) {
				// The used code is removed so that it cannot be replayed; the "oldpwd" channel has
				// no cached code and clears nothing.
				cacheManager.removeCache("phone_verify_" + user.getPhone());
			} else if ("email".equals(msgtype)){
				cacheManager.removeCache("email_verify_" + user.getEmail());
			}
		
			return results;
		}

		results.failed("用户编码或密码为空！");
		return results;
	}
	
	
	/**
	 * 修改密码次数判定<br>
	 * 	post {id : 用户id}<br>
	 * 	response {msg : 操作结果标识}<br>
	 * 
	 * @param id 用户id
	 */
	private String isModifyPasswordLimited(String id) throws BusinessException
	{
		// Returns a limit message when the cached count has reached the configured daily maximum.
		// With password_modify_allowed_per_day set to 3, a stored count of "3" is limited and "2"
		// is not; a missing count means no changes yet and passes.
		String sendTimes = getModifyPasswordTimes(id);
		
		if (StringUtils.isBlank(sendTimes)) {
			return null;
		}
		else if (Integer.valueOf(getProperties("password_modify_allowed_per_day")) <= Integer.valueOf(sendTimes))
			return "修改密码次数已到达每日上限！";
		else {
			return null;
		}
	}


	
	/**
	 * 获得用户修改密码次数
	 * 
	 * @param id 用户id
	 * @return 
	 */
	private String getModifyPasswordTimes(String id)
	{
		// The counter lives in the cache under the user id, so it resets only when the key
		// expires.
		return cacheManager.getJedisTemplate().get("password_modify_".concat(id));
	}
	
	/**
	 * 读取properties配置文件
	 */
	private String getProperties(String propertiesKey) throws BusinessException {
		// Reads application.properties on each call; a blank or missing key raises
		// BusinessException, and a non-numeric value would fail in Integer.valueOf in the caller.
		PropertiesUtils propertiesUtils = PropertiesUtils.getInstance();
		Properties properties = propertiesUtils.getProperties("/application.properties");
		String result = properties.getProperty(propertiesKey);
		
		if (StringUtils.isBlank(result)) {
			log.error("application.properties 配置文件无此属性配置");
			throw new BusinessException("application.properties 配置文件无此属性配置");
		}
		return result;
	}
	
	/**
	 * 增加用户修改密码次数
	 * 
	 * @param userId 用户id
	 */
	private void increaseModifyPasswordCount(String userId)
	{
		// The first change creates the key at "1" with the PASSWORD_MODIFY_TIME_RESTEICTION
		// expiry; later changes increment the existing key, so the window is counted from the
		// first change.
		String sendTimes = getModifyPasswordTimes(userId);
		
		if (StringUtils.isBlank(sendTimes)) {
			cacheManager.getJedisTemplate().setex("password_modify_".concat(userId), "1", IPasswordPolicyConst.PASSWORD_MODIFY_TIME_RESTEICTION);
		}
		else
			cacheManager.getJedisTemplate().incr("password_modify_".concat(userId));
			
	}
	/**
	 * Returns the exception message, or null on success, and never throws; the caller ignores the
	 * result.
	 */
	private String doCheckAfterModifyPassword(WBUser user) {
		String results = null;
		 try {
	        	passwordPolicyUtils.afterModifyPassword(user.getId(), user.getPassword(), CommonUtils.getTenantId(),passwordPolicyUtils.getPasswordLevelIdByTenantId(CommonUtils.getTenantId()),true);
	        } catch (Exception e) {
	        	results = e.getMessage();
	        	log.error(results,e);
	        }
		 return results;
	}

	/**
	 * 判定登录用户手机验证码是否正确
	 * 
	 * @param user
	 * @param verificationCode
	 * @return
	 */
	private String checkPhoneVerifycode(WBUser user, String verificationCode) {
		String msg = null;
		if (user == null) {
			msg = "手机注册用户不存在！";
			return msg;
		}
		
		// A blank cached value means the code was never sent, has expired, or was removed after
		// five wrong entries.
		String cachedVerificationCode = (String)cacheManager.get("phone_verify_" + user.getPhone());
		if (StringUtils.isBlank(cachedVerificationCode)) {
			msg = "短信验证码已过期，请重新获取短信验证码！";
			return msg;
		}
		// An exact, case-sensitive comparison; every mismatch adds to the shared wrong-code
		// counter.
		if (!verificationCode.equals(cachedVerificationCode)) {
			increaseVerifyErrorCount(user);
			msg = "短信验证码输入有误，请重新输入！";
			return msg;
		}
		
		return msg;
	}
	
	/**
	 * 判定登录用户邮箱验证码是否正确
	 * 
	 * @param user
	 * @param verificationCode
	 * @return
	 */
	private String checkEmailVerifycode(WBUser user, String verificationCode) {
		String msg = null;
		if (user == null) {
			msg = "邮箱注册用户不存在！";
			return msg;
		}
		
		// Uses the email key, but shares the same wrong-code counter as the phone check.
		String cachedVerificationCode = (String)cacheManager.get("email_verify_" + user.getEmail());
		if (StringUtils.isBlank(cachedVerificationCode)) {
			msg = "邮箱验证码已过期，请重新获取短信验证码！";
			return msg;
		}
		if (!verificationCode.equals(cachedVerificationCode)) {
			increaseVerifyErrorCount(user);
			msg = "邮箱验证码输入有误，请重新输入！";
			return msg;
		}
		
		return msg;
	}
	
	
	/**
	 * 验证旧密码是否正确
	 * 
	 * @param user
	 * @param verificationCode
	 * @return
	 * @throws BusinessException
	 */
	private String checkOldPassword(WBUser user, String verificationCode) throws BusinessException{
		boolean flag = false;
		String msg = null;
		
		// Users in init or reset status are checked against the tenant default password rather
		// than against their stored hash.
		boolean isUserInit = userExstatusService.isUserInitStatus(user.getId());
		boolean isUserReset = userExstatusService.isUserResetStatus(user.getId());
		
		if (isUserReset || isUserInit) {
			flag = isDefaultPassword(verificationCode);
		}
		else {
			String oldPassword =  wbPasswordPolicyService.decryptPasswordEncodedByJS(verificationCode);
	    	// A stored hash containing "ID:" is compared with id-based encryption and any other
	    	// with code-based encryption, so each user is checked with the scheme that produced
	    	// their hash.
	    	if (user.getPassword().contains("ID:")) {
				flag = user.getPassword().equals(wbPasswordPolicyService.encryptPasswordById(user,oldPassword));
			} else {
				flag = user.getPassword().equals(wbPasswordPolicyService.encryptPasswordByCode(user,oldPassword));
			}
		}
		
		if (!flag) 
			msg = "旧密码输入有误，请重新输入！";
		

		
		return msg;
	}

	@Override
	public String verifyByMsgType(WBUser user, String msgtype, String verificationCode) throws BusinessException {
		// A blank channel is treated as phone, "email" selects the email code, and any other value
		// is checked as an old password.
		String msg = null;
		if (StringUtils.isBlank(msgtype) || "phone".equals(msgtype))
				msg = checkPhoneVerifycode(user,verificationCode);
		else {	
			if ("email".equals(msgtype)) {
					msg = checkEmailVerifycode(user,verificationCode);
			} else {
					msg = checkOldPassword(user,verificationCode);
			}
		}
		
		return msg;
	}

	/**
	 * 记录验证码输错次数，连续输错5次后验证码作废，需重新获取
	 * 
	 * @param user
	 */
	private void increaseVerifyErrorCount(WBUser user) {
		// The counter is per user and shared by phone and email codes. Its first wrong entry sets
		// it to 1 with a 300-second expiry, each later one increments it, and when an increment
		// reaches 5 both cached codes and the counter are removed, so the fifth wrong entry within
		// the window forces a new code.
		String key = "verify_error_" + user.getId();
		if (StringUtils.isBlank(cacheManager.getJedisTemplate().get(key))) {
			cacheManager.getJedisTemplate().setex(key, "1", 300);
		} else if (cacheManager.getJedisTemplate().incr(key) >= 5) {
			cacheManager.removeCache("phone_verify_" + user.getPhone());
			cacheManager.removeCache("email_verify_" + user.getEmail());
			cacheManager.getJedisTemplate().del(key);
		}
	}

	private boolean isDefaultPassword(String passwordEncodedByJS) throws BusinessException{
		boolean flag = false;
		try {
			// The comparison ignores case, and any failure, including a missing default password,
			// becomes a BusinessException without the original cause.
			String defaultPassword = passwordPolicyUtils.getUserDefaultPassword(CommonUtils.getTenantId());
			flag = defaultPassword.equalsIgnoreCase(wbPasswordPolicyService.decryptPasswordEncodedByJS(passwordEncodedByJS));
		} catch (Exception e) {
			log.error("是否默认密码查询异常：", e);
			throw new BusinessException("是否默认密码查询异常：");
		}
		
		return flag;
		
	}



	@Override
	public com.galnovex.uap.wb.entity.WBUser findUserByUserId(String userId) {
		// Reads the repository by primary key only, with no tenant condition and no user-center
		// path, and returns null for a null id or a missing row.
		WBUser user = userId == null ? null : getDao().findOne(userId);
		if (user == null) {
			return null;
		}
		// Only id, name, login name, company id and tenant id are copied into the lighter entity
		// type, so password, salt and other fields never reach the caller.
		com.galnovex.uap.wb.entity.WBUser brief = new com.galnovex.uap.wb.entity.WBUser();
		brief.setId(user.getId());
		brief.setName(user.getName());
		brief.setLoginName(user.getLoginName());
		brief.setCompanyid(user.getCompanyid());
		brief.setTenantId(user.getTenantId());
		return brief;
	}
}
