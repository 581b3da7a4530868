/*
 * Tenant user service that adds registration and admin-registration checks, profile field copying
 * and an admin test on top of the base user service. It injects its own TenantUserDao field,
 * separate from the base class's private one. The validation methods collect every failure, each
 * followed by "<br>", into one failed JsonResponse and return the untouched response when nothing
 * failed; they check format only and do not query the database for duplicates.
 */
package com.galnovex.uap.tenant.service.impl;

import com.galnovex.uap.tenant.entity.TenantUser;
import com.galnovex.uap.tenant.repository.TenantUserDao;
import com.galnovex.uap.tenant.service.itf.ITenantUserService;
import com.galnovex.uap.tenant.utils.JsonResponse;
import com.galnovex.uap.tenant.utils.Validate;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 租户用户service
 * 
 */
@Service
public class TenantUserServiceImpl extends TenantUserBaseServiceImpl implements
		ITenantUserService {

	private final Logger logger = LoggerFactory.getLogger(getClass());
	
	@Autowired
	private TenantUserDao userDao;

	/*
	 * (功能=用户注册时 校验 )
	 * 
	 * @param user
	 * 
	 * @return
	 */
	@Override
	public JsonResponse checkUniqueWhenRegister(TenantUser user) {
		JsonResponse json = new JsonResponse();
		long count = 0;

		// Only user code and email are checked here, not mobile, and the email is counted even
		// when blank, unlike the base class's checkUnique.
		count = userDao.getCountByLoginName(user.getUserCode());
		if (count > 0) {
			json.failed("账号已经注册过");
			return json;
		}
		count = userDao.getCountByLoginName(user.getUserEmail());
		if (count > 0) {
			json.failed("邮箱已经注册过");
			return json;
		}

		return json;
	}

	@Override
	public TenantUser findByUserMobile(String tel) {
		return userDao.findByUserMobile(tel);
	}

	@Override
	public JsonResponse validateWhenAdminRegister(TenantUser user) {
		return validateWhenAdminRegister(user, false);
	}

	@Override
	public JsonResponse validateWhenAdminRegisterWithName(TenantUser user) {
		return validateWhenAdminRegister(user, true);
	}

	/*
	 * (功能=系统管理员注册时校验，保证账户信息完整有效 )
	 * 
	 * @param user
	 * 
	 * @param withName 参数
	 * 
	 * @return 返回结果
	 */
	private JsonResponse validateWhenAdminRegister(TenantUser user,
			boolean withName) {
		// For an admin, account, email and mobile are all required; the format of each is checked
		// only when it is present, so a blank field gives one message instead of two.
		JsonResponse json = new JsonResponse();
		StringBuffer sb = new StringBuffer();

		// 账户不为空则判断格式
		if (StringUtils.isBlank(user.getUserCode())) {
			sb.append("账户不能为空");
			sb.append("<br>");
		} else if (!Validate.isUsername(user.getUserCode())) {
			sb.append("账户格式不正确");
			sb.append("<br>");
		}
		// 用户名称
		if (withName) {
			if (StringUtils.isBlank(user.getUserName())) {
				sb.append("用户名不能为空");
				sb.append("<br>");
			}
		}

		// 邮箱 管理员必须填写
		if (StringUtils.isBlank(user.getUserEmail())) {
			sb.append("邮箱不能为空");
			sb.append("<br>");
		} else if (!Validate.isEmail(user.getUserEmail())) {
			sb.append("邮箱格式不正确");
			sb.append("<br>");
		}

		// 手机号码 必填
		if (StringUtils.isBlank(user.getUserMobile())) {
			sb.append("手机号不能为空");
			sb.append("<br>");
		} else if (!Validate.isMobile(user.getUserMobile())) {
			sb.append("手机号格式不正确");
			sb.append("<br>");
		}

		if (StringUtils.isBlank(sb.toString())) {
			return json;
		} else {
			return json.failedWithReturn(sb.toString());
		}
	}

	/*
	 * (功能=更新用户)
	 * 
	 * @param dbuser
	 * 
	 * @param user 参数
	 */
	@Override
	public void updateUser(TenantUser dbuser, TenantUser user) {
		// Only name, email and mobile are copied onto the stored user; nothing is saved here, so
		// the change lasts only if dbuser is saved or is a managed entity.
		dbuser.setUserName(user.getUserName());
		dbuser.setUserEmail(user.getUserEmail());
		dbuser.setUserMobile(user.getUserMobile());
	}

	/*
	 * (功能=根据邮箱查找用户)
	 * 
	 * @param email
	 * 
	 * @return
	 */
	@Override
	public TenantUser findByUserEmail(String email) {
		return userDao.findByUserEmail(email);
	}

	/*
	 * (功能=新用户注册时 校验，防止违规数据被提交)
	 * 
	 * @param user
	 * 
	 * @return
	 */
	@Override
	public JsonResponse checkUserRegister(TenantUser user) {
		// Same account and mobile rules as admin registration, but email and name are not
		// required.
		JsonResponse json = new JsonResponse();
		StringBuffer sb = new StringBuffer();
		// 账户不为空则判断格式
		if (StringUtils.isBlank(user.getUserCode())) {
			sb.append("账户不能为空");
			sb.append("<br>");
		} else if (!Validate.isUsername(user.getUserCode())) {
			sb.append("账户格式不正确");
			sb.append("<br>");
		}

		// 手机号码 必填
		if (StringUtils.isBlank(user.getUserMobile())) {
			sb.append("手机号不能为空");
			sb.append("<br>");
		} else if (!Validate.isMobile(user.getUserMobile())) {
			sb.append("手机号格式不正确");
			sb.append("<br>");
		}

		if (StringUtils.isBlank(sb.toString())) {
			return json;
		} else {
			return json.failedWithReturn(sb.toString());
		}
	}
	@Override
	public boolean isAdmin(String userCode) {
		TenantUser user = userDao.findByUserCode(userCode);
		// False when no user has that code; otherwise true only for type 1.
		return user != null && user.getTypeId() == 1;
	}

}
