/*
 * Answers which buttons, stored as FunctionActivity entries, the current Shiro user may use on a
 * function. The /auth path finds the function by code in RbacCacheManager's cache, using the
 * tenant and system ids from InvocationInfoProxy, and returns the codes of the permitted
 * activities. The /authBtn/ path instead finds the function by URL among those IPermissionService
 * lists for the user, and returns whole activity objects. The per-button check isValidButton is
 * used only by /auth.
 */
package com.galnovex.uap.ieop.security.web.controller;

import com.galnovex.iuap.context.InvocationInfoProxy;
import com.galnovex.iuap.iweb.exception.BusinessException;
import com.galnovex.uap.ieop.security.cache.RbacCacheManager;
import com.galnovex.uap.ieop.security.entity.Function;
import com.galnovex.uap.ieop.security.entity.FunctionActivity;
import com.galnovex.uap.ieop.security.service.IPermissionService;
import com.galnovex.uap.ieop.security.service.ISecurityUserService;
import com.galnovex.uap.ieop.security.web.BaseController;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.shiro.SecurityUtils;
import org.apache.shiro.subject.Subject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * @description: 获取当前用户相关资源的控制器
 * 
 */

@Controller
@RequestMapping("/security")
public class MyBtnAuthController extends BaseController {
	
	private final Logger logger = LoggerFactory.getLogger(getClass());

	@Autowired
	private IPermissionService permissionService;

	@Autowired
	private ISecurityUserService accountService;

	/**
	 * A button passes only if a subject exists, its isactive flag is Y in any letter case, and the
	 * subject holds the activity URL as a Shiro permission string; an inactive button is dropped
	 * even when the user holds that permission.
	 */
	private boolean isValidButton(FunctionActivity action) {
		Subject currentUser = SecurityUtils.getSubject();
		if ((currentUser != null) && "Y".equalsIgnoreCase(action.getIsactive()))
			/** 判断当前用户是否有它的权限 */
			return currentUser.isPermitted(action.getActivityUrl());
		else
			return false;
	}

	@RequestMapping(value = "/auth", method = RequestMethod.GET)
	@ResponseBody
	public Object handleBtnGroups(@RequestParam("funcCode") String funcCode) throws Exception {
		String sysId = InvocationInfoProxy.getSysid();
		String tenantId = InvocationInfoProxy.getTenantid();
		List<Function> funcList = RbacCacheManager.getInstance().getFunclist(tenantId, sysId);
		Function func = null;
		// A missing or empty cache fails with a BusinessException rather than returning an empty
		// list.
		if (funcList != null && !funcList.isEmpty()) {
			// The loop does not stop at a match, so when several cached functions share funcCode
			// the last one wins.
			for (Function candidate : funcList) {
				if (candidate.getFuncCode().equals(funcCode))
					func = candidate;
			}
			// A function that is found but has an empty funcUrl is reported the same way as a
			// missing one.
			if (func != null && !StringUtils.isEmpty(func.getFuncUrl())) {
				List<FunctionActivity> actions = RbacCacheManager.getInstance()
						.getFuncActivity(tenantId, sysId, func.getId());
				// A function with no registered activities is treated as an error, not as an empty
				// result.
				if (actions.isEmpty())
					throw new BusinessException("没有注册按钮资源");
				List<FunctionActivity> returnList = new ArrayList<FunctionActivity>();
				// Filtering applies only when the subject lacks the admin role, the function's
				// iscontrol is not N in any case, and enableAction is not exactly N. Otherwise
				// every cached activity is returned, active or not. For example, with activity A
				// active and permitted and activity B inactive, a filtered caller gets [A] while
				// an admin gets [A, B].
				if (!SecurityUtils.getSubject().hasRole("admin")
						&& !"N".equalsIgnoreCase(func.getIscontrol())
						&& !func.getEnableAction().equals("N")) {
					List<FunctionActivity> permitted = new ArrayList<FunctionActivity>();
					// 判断按钮权限过滤返回结果不包括 无权使用的按钮 前台不显示此功能
					for (int i = 0; i < actions.size(); i++) {
						FunctionActivity btn = actions.get(i);
						if (isValidButton(btn))
							permitted.add(btn);
					}
					returnList = permitted;
				} else {
					// 管理员不判断直接全部返回
					returnList = actions;
				}
				// 只返回activity的编码
				List<String> funList = new ArrayList<String>();
				// Only activity codes leave this method, so the client receives a list of strings
				// rather than the activity objects.
				if (null != returnList) {
					for (FunctionActivity activityVO : returnList) {
						funList.add(activityVO.getActivityCode());
					}
				}
				return funList;
			} else
				throw new BusinessException("您查找的功能节点不存在");
		} else
			throw new BusinessException("没有缓存功能节点数据");
	}

	/** 当前用户在 funcUrl 所指功能下可用的按钮（客户端 SDK 的 getBtnGroups） */
	@RequestMapping(value = "/authBtn/", method = RequestMethod.GET)
	@ResponseBody
	public List<FunctionActivity> getBtnGroups(@RequestParam("funcUrl") String funcUrl) throws Exception {
		// The principal's login name is resolved to a user id before any permission query is made.
		String userId = accountService.findUserByLoginName((String) SecurityUtils.getSubject().getPrincipal()).getId();
		List<FunctionActivity> btns = new ArrayList<FunctionActivity>();
		// the user's own function at funcUrl: other tenants keep copies of an app's menus at the same URL
		for (Function func : permissionService.getFuncByUser(userId))
			if (funcUrl.equals(func.getFuncUrl()))
				for (FunctionActivity btn : permissionService.getFuncActivityByUser(userId, func.getId()))
					if (func.getId().equals(btn.getFuncID()))
						btns.add(btn);
		// When several of the user's functions share the URL, all of them add their matching
		// buttons; if none matches, the list is empty.
		return btns;
	}
}
