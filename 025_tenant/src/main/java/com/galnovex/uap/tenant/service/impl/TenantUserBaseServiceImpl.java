/*
 * Spring service over TenantUserDao for tenant users: lookup by code, email, mobile or id, paged
 * search, saving, uniqueness and format checks, enable, disable and delete, and JSON serialization
 * settings. Most methods pass straight through to the DAO; saveUser fills in id, register date and
 * status for a user without an id. getUserJsonConfig drops every property named in
 * getUnTransportPropertySet, which is cached under "userUnTransportPropertySet", and can turn
 * typeId, sourceId and userStates into display text, looking type names up through
 * userTypeService. afterDelUser and afterBatchDelUser remove permission rows and role links by
 * user id but do not delete the user rows.
 */
package com.galnovex.uap.tenant.service.impl;

import com.galnovex.uap.tenant.entity.TenantUser;
import com.galnovex.uap.tenant.repository.TenantUserDao;
import com.galnovex.uap.tenant.service.itf.ITenantRoleUserService;
import com.galnovex.uap.tenant.service.itf.ITenantUserBaseService;
import com.galnovex.uap.tenant.service.itf.ITenantUserTypeService;
import com.galnovex.uap.tenant.service.itf.IUserPermissionService;
import com.galnovex.uap.tenant.utils.DateUtils;
import com.galnovex.uap.tenant.utils.IDGenerator;
import com.galnovex.uap.tenant.utils.JsonResponse;
import com.galnovex.uap.tenant.utils.Validate;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.json.JsonConfig;
import net.sf.json.processors.JsonValueProcessor;
import net.sf.json.util.PropertyFilter;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.orm.ObjectOptimisticLockingFailureException;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.ReflectionUtils;
import org.springside.modules.persistence.DynamicSpecifications;
import org.springside.modules.persistence.SearchFilter;

import uap.web.cache.CacheManager;

/**
 * 用户业务基础逻辑封装
 *
 */
@Service
public class TenantUserBaseServiceImpl implements ITenantUserBaseService {

	private final Logger logger = LoggerFactory.getLogger(this.getClass());

	@Autowired
	private TenantUserDao userDao;

	@Autowired
	private ITenantUserTypeService userTypeService;

	@Autowired
	private CacheManager cacheManager;

	@Autowired
	private IUserPermissionService userPermissionService;

	@Autowired
	private ITenantRoleUserService tenantRoleUserService;

	@Override
	public TenantUser findByUserCode(String usercode) {
		return userDao.findByUserCode(usercode);
	}

	@Override
	public Page<TenantUser> getUserPage(Map<String, Object> searchParams,
			PageRequest pageRequest) {
		Specification<TenantUser> spec = buildSpecification(searchParams);

		return userDao.findAll(spec, pageRequest);
	}

	@Override
	@Transactional
	public TenantUser saveUser(TenantUser user)
			throws ObjectOptimisticLockingFailureException {
		// A user counts as new only when its id is null or exactly empty; a whitespace-only id is
		// kept as is and goes to save unchanged.
		if (user.getUserId() == null || "".equalsIgnoreCase(user.getUserId())) {// 补充默认的一些数据
			user.setUserId(IDGenerator.generate());
			user.setRegisterDate(DateUtils.getCurrectTime());
			// Status 1 is the value the userStates JSON processor shows as "启用" and the value
			// queryNonEnabledUsers excludes.
			user.setUserStates(1);// 默认状态为1，启用
		}

		// Under @Transactional the declared ObjectOptimisticLockingFailureException, Spring's
		// signal for a stale versioned entity, propagates to the caller and rolls the transaction
		// back.
		return userDao.save(user);
	}

	@Override
	public void deleteUserByID(String id) {
		userDao.delete(id);
	}

	/**
	 * 创建动态查询条件组合.
	 */
	public Specification<TenantUser> buildSpecification(
			Map<String, Object> searchParams) {
		// SearchFilter.parse turns each request key of the form OPERATOR_property into a filter;
		// DynamicSpecifications combines all of them into one JPA predicate.
		Map<String, SearchFilter> filters = SearchFilter.parse(searchParams);
		return DynamicSpecifications.bySearchFilter(
				filters.values(), TenantUser.class);
	}

	@Override
	public boolean isTelExist(String tel) {
		long count = userDao.getCountByUserMobile(tel);
		// Any nonzero count, including more than one matching row, means the mobile number is
		// taken.
		return count == 0 ? false : true;
	}

	/**
     * (功能=用户名是否存在，参数=用户名，返回结果=是否存在，true or false)
     * 
     * @param code
     * @return
     */
	@Override
	public boolean isUserCodeExist(String code) {
		Long count = userDao.getCountByUserCode(code);
		return count == 0 ? false : true;
	}

	/** (功能=判断用户名 or 手机号 or 邮箱)
     * @param username
     * @return
     */
	@Override
	public TenantUser findUser(String username) {
		// Tries user code first, then email, then mobile; the first hit wins, and null comes back
		// only when all three lookups miss.
		TenantUser user = userDao.findByUserCode(username);
		if (user != null) {
			return user;
		} else {
			user = userDao.findByUserEmail(username);
			if (user != null) {
				return user;
			} else {
				user = userDao.findByUserMobile(username);
				return user;
			}
		}
	}

	// 默认的json配置信息
	@Override
	public JsonConfig getUserJsonConfig() {

		// The default config also turns coded values into display text.
		return getUserJsonConfig(true);
	}

	@Override
	public JsonResponse checkUnique(TenantUser user) {
		JsonResponse json = new JsonResponse();
		long count = 0;

		// Checks run in order code, email, mobile and stop at the first clash, so only one message
		// is ever returned; a response left untouched means every value is free.
		count = userDao.getCountByLoginName(user.getUserCode());
		if (count > 0) {
			json.failed("账号已经注册过");
			return json;
		}

		// Email is only checked when filled in, but mobile below is counted even when blank.
		if (StringUtils.isNotBlank(user.getUserEmail())) {
			count = userDao.getCountByLoginName(user.getUserEmail());
			if (count > 0) {
				json.failed("邮箱已经注册过");
				return json;
			}

		}
		count = userDao.getCountByLoginName(user.getUserMobile());
		if (count > 0) {
			json.failed("手机号已经注册过");
			return json;
		}
		return json;
	}

	@Override
	public String checkUniqueReturnString(TenantUser user) {
		// Same checks and order as checkUnique, but the message itself is returned, and null means
		// no clash.
		long count = 0;
		count = userDao.getCountByLoginName(user.getUserCode());
		if (count > 0) {
			return "账号已经注册过";
		}
		if (StringUtils.isNotBlank(user.getUserEmail())) {
            count = userDao.getCountByLoginName(user.getUserEmail());
            if (count > 0) {
            	return "邮箱已经注册过";
            }
        }
		count = userDao.getCountByLoginName(user.getUserMobile());
		if (count > 0) {
			return "手机号已经注册过";
		}
		return null;
	}

	@Override
	public boolean checkUniqueWithoutMsg(TenantUser user) {
		return userDao.checkUnique(user);
	}

	@Override
	public TenantUser findByUserId(String userId) {
		return userDao.findByUserId(userId);
	}

	@Override
	public TenantUser findUserByType(String userName, int superadmin) {
		// The same string goes into all three name arguments, together with the type value.
		return userDao.getUserByType(userName, userName, userName, superadmin);
	}

	// 邮箱是否已存在
	@Override
	public boolean isEmailExist(String userEmail) {
		long count = userDao.getCountByUserEmail(userEmail);
		return count == 0 ? false : true;
	}

	@SuppressWarnings("unused")
	private boolean equalWithoutBlank(String s1, String s2) {
		// Two blank strings are treated as not equal; only two equal non-blank strings give true.
		if (StringUtils.isBlank(s1) || StringUtils.isBlank(s2)) {
			return false;
		}
		if (s1.equals(s2)) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isLoginNameAvailable(String name) {
		long count = userDao.getCountByLoginName(name);
		// Inverse of the exists checks: available only when no row matches.
		return count == 0 ? true : false;
	}

	@Override
	public TenantUser findByLoginName(String userName) {
		TenantUser u = null;
		// The lookup field is chosen by format, tested in the order username, mobile, email; a
		// string valid as a username is never looked up as a mobile or email, and a string that
		// fits no format gives null without any query.
		if (Validate.isUsername(userName)) {
			return userDao.findByUserCode(userName);
		} else if (Validate.isMobile(userName)) {
			return userDao.findByUserMobile(userName);
		} else if (Validate.isEmail(userName)) {
			return userDao.findByUserEmail(userName);
		}
		return u;
	}

	/* (功能=启用用户，参数=用户id序列，返回结果=无)
	 * @param userIds
	 */
	@Override
	@Transactional
	public void enableUser(String[] userIds) {
		userDao.enableUser(userIds);
	}

	/* (功能=禁用用户，参数=用户id序列，返回结果=无)
	 * @param userIds
	 */
	@Override
	@Transactional
	public void disableUser(String[] userIds) {
		userDao.disableUser(userIds);
	}

	/* (功能=通过配置配置项查找符合权限的用户)
	 * @param pks
	 * @return
	 */
	@Override
	public Map<String, String> getUserPermissionMap(List<String> pks) {
		return userDao.getUserPermissionMap(pks);
	}

	@Override
	@Transactional
	public void batchDeleteUsers(String[] pks) {
		userDao.batchDeleteUsers(pks);
	}

	@Override
	public List<TenantUser> queryUserByPks(String[] pks) {
		return userDao.queryUserByPks(pks);
	}

	@Override
	@Transactional
	public void afterDelUser(TenantUser user) {
		// 删除用户授权表信息
		userPermissionService.delUserPermission(user.getUserId());
		// A failure while removing role links is logged and not rethrown, so the method still
		// returns normally; a failure in the permission deletion above is not caught.
		try {
			tenantRoleUserService.deleteByUserId(user.getUserId());
		} catch (Exception e) {
			logger.error("删除用户授权角色失败!", e);
		}
	}

	@Override
	@Transactional
	public void afterBatchDelUser(String[] userIds) {
		// 删除用户授权表信息
		userPermissionService.batchDelUserPermission(userIds);
		try {
			tenantRoleUserService.deleteByUserIds(userIds);
		} catch (Exception e) {
			logger.error("删除用户授权角色失败!", e);
		}
	}

	/* (功能=通过用户id列表，获取用户代码信息)
	 * @param users
	 * @return
	 */
	@Override
	public Map<String, String> getUserCodeMap(String[] users) {
		return userDao.getUserCodeMap(users);
	}

	@Override
	public boolean validateEmail(TenantUser user) {
		// A blank email passes; only a filled-in value is checked for format.
		if (StringUtils.isNotBlank(user.getUserEmail())) {
			if (!Validate.isEmail(user.getUserEmail())) {
				return false;
			}
		}
		return true;
	}

	@Override
	public boolean validateMobile(TenantUser user) {
		if (StringUtils.isNotBlank(user.getUserMobile())) {
			if (!Validate.isMobile(user.getUserMobile())) {
				return false;
			}
		}
		return true;
	}

	@Override
	public TenantUser findAdminByMoblie(String tel) {
		// Only a user with typeId 1 is returned, the same type value TenantUserServiceImpl.isAdmin
		// tests for.
		return userDao.findByUserMobileAndTypeId(tel, 1);
	}

	@Override
	public Set<String> getAuthedUserSet(List<String> pks, String resId) {

		return userDao.getAuthedUserSet(pks, resId);
	}

	@Override
	public JsonConfig getUserJsonConfig(final boolean isTransform) {
		JsonConfig config = new JsonConfig();
		config.setJsonPropertyFilter(new PropertyFilter() {
			@Override
			public boolean apply(Object bean, String propertyName, Object value) {
				// In json-lib, true from a PropertyFilter means the property is left out, so every
				// name in the un-transport set is dropped; the set is fetched again for each
				// property.
				if (getUnTransportPropertySet().contains(propertyName)) {
					return true;
				} else {
					return false;
				}
			}
		});

		// 处理类型转换
		if (isTransform) {

			config.registerJsonValueProcessor("typeId",
					new JsonValueProcessor() {
						@Override
						public Object processObjectValue(String key,
								Object value, JsonConfig jsonConfig) {
							// The integer type is turned into its string form because the type map
							// is keyed by strings; an unknown type comes back as that string.
							return userTypeService.getUserTypeName(((Integer) value)
									.toString());
						}

						@Override
						public Object processArrayValue(Object value,
								JsonConfig jsonConfig) {
							// Array values of these properties are written as null.
							return null;
						}
					});

			config.registerJsonValueProcessor("sourceId",
					new JsonValueProcessor() {
						@Override
						public Object processObjectValue(String key,
								Object value, JsonConfig jsonConfig) {
							String sourceId = (String) value;
							// 本地
							if (sourceId != null && sourceId.equals("1")) {
								return "本地";
							} else {
								return null;
							}
						}

						@Override
						public Object processArrayValue(Object value,
								JsonConfig jsonConfig) {
							return null;
						}
					});

			// 状态
			config.registerJsonValueProcessor("userStates",
					new JsonValueProcessor() {
						@Override
						public Object processObjectValue(String key,
								Object value, JsonConfig jsonConfig) {
							// 1 becomes "启用" and 0 "停用"; any other status, for example 2, is
							// written as null.
							int status = (Integer) value;
							if (status == 1) {
								return "启用";
							} else if (status == 0) {
								return "停用";
							} else {
								return null;
							}
						}

						@Override
						public Object processArrayValue(Object value,
								JsonConfig jsonConfig) {
							return null;
						}
					});

		}

		return config;
	}

	@Override
	public JsonResponse validateUser(TenantUser user) {
		return validateUser(user, true);
	}

	@Override
	public JsonResponse validateUser(TenantUser user, boolean withName) {
		// All failures are collected rather than stopping at the first, each followed by "<br>",
		// and sent back together in one failed response; an empty buffer means the user is valid.
		JsonResponse json = new JsonResponse();
		StringBuffer sb = new StringBuffer();

		if (StringUtils.isBlank(user.getUserId())) {
			sb.append("用户ID不能为空");
			sb.append("<br>");
		}
		// 用户名称
		if (withName) {
			if (StringUtils.isBlank(user.getUserName())) {
				sb.append("用户名不能为空");
				sb.append("<br>");
			}
		}

		// 邮箱
		if (StringUtils.isNotBlank(user.getUserEmail())) {
			if (!Validate.isEmail(user.getUserEmail())) {
				sb.append("邮箱格式不正确");
				sb.append("<br>");
			} else {
				// Uniqueness is checked with the two-argument count, which also takes the user's
				// id, unlike the one-argument count used by checkUnique.
				if (!isLoginNameAvailable(user.getUserEmail(), user.getUserId())) {
					sb.append("邮箱已经存在");
					sb.append("<br>");
				}
			}
		}

		// 手机
		if (StringUtils.isNotBlank(user.getUserMobile())) {
			if (!Validate.isMobile(user.getUserMobile())) {
				sb.append("手机号格式不正确");
				sb.append("<br>");
			} else {
				if (!isLoginNameAvailable(user.getUserMobile(), user.getUserId())) {
					sb.append("手机号已经存在");
					sb.append("<br>");
				}
			}
		} else {
			// Mobile is required here while email is optional; this message is the last one that
			// can be added and has no "<br>" after it.
			sb.append("手机号不能为空");
		}

		if (StringUtils.isBlank(sb.toString())) {
			return json;
		} else {
			return json.failedWithReturn(sb.toString());
		}
	}

	@Override
	public JsonResponse validateUserWithoutName(TenantUser user) {
		return validateUser(user, false);
	}

	/**
	 * (功能=用户名称，手机号，邮箱唯一性验证，参数=用户名 or 电话 or 邮箱，返回结果=true or
	 * false)
	 * 
	 * @param name
	 * @param userId
	 * @return
	 */
	@Override
	public boolean isLoginNameAvailable(String name, String userId) {
		long count = userDao.getCountByLoginName(name, userId);
		return count == 0 ? true : false;
	}

	@Override
	public Set<String> getUnTransportPropertySet() {
		// The set is kept in the cache manager; when the cache has nothing, seven fixed property
		// names are stored and reused afterwards. The cached value must be a HashSet, or the cast
		// fails.
		HashSet<String> set = (HashSet) cacheManager
				.get("userUnTransportPropertySet");
		if (set == null) {
			set = new HashSet<String>();
			set.add("mailValidatect");
			set.add("outDate");
			set.add("loginTs");
			set.add("pwdstarttime");
			set.add("salt");
			set.add("secretKey");
			set.add("userPassword");
			cacheManager.set("userUnTransportPropertySet", set);
		}

		return set;
	}

	@Override
	public HashMap<String, String> extractProperty(TenantUser user) {
		// getDeclaredFields reads only fields declared on the runtime class itself, not those it
		// inherits.
		Field[] fields = user.getClass().getDeclaredFields();

		HashMap<String, String> map = new HashMap<String, String>();
		for (Field field : fields) {
			// 去除不传输的属性和final 类型，从不处理
			if (getUnTransportPropertySet().contains(field.getName())
					|| Modifier.isFinal(field.getModifiers())) {
				continue;
			}
			ReflectionUtils.makeAccessible(field);
			Object value = ReflectionUtils.getField(field, user);
			if (value != null) {
				map.put(field.getName(), value.toString());
			}
		}
		return map;
	}

	@Override
	public List<TenantUser> queryNonEnabledUsers(String[] pks) {

		// Returns the given users whose status is not 1, that is, those not enabled.
		return userDao.findUserByStatusNotEqual(pks, 1);
	}

	@Override
	public List<TenantUser> saveUser(List<TenantUser> userList) {
		// The DAO's batch save result is cast to a List.
		return (List<TenantUser>) userDao.save(userList);
	}

	@Override
	public List<TenantUser> queryNonDisabledUsers(String[] pks) {
		// Returns the given users whose status is not 0, that is, those not disabled.
		return userDao.findUserByStatusNotEqual(pks, 0);
	}

}
