/*
 * Handles HTTP requests under /policy to read and change password strength levels, passing the
 * work to the password level service. Each handler fills an ordered map with status 1 and a
 * success message, or status 0 and a failure message. Any exception is caught and logged, so the
 * caller always receives that map rather than an error. An update aimed at the default level is
 * saved as a new record instead.
 */
package com.galnovex.uap.tenant.web.controller;

import com.galnovex.uap.tenant.entity.PasswordLevel;
import com.galnovex.uap.tenant.service.itf.IPasswordlevelService;
import com.galnovex.uap.tenant.utils.IUserExPubConstants;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * @Description:[密码策略控制器]
 */

@Controller
@RequestMapping("/policy")
public class PasswordPolicyController {

	@Autowired
	private IPasswordlevelService pwdLevelService;
	private Logger logger = LoggerFactory.getLogger(this.getClass());

	/**
	 * 方法说明：根据密码策略级别ID查询密码策略级别
	 */
	@RequestMapping(value = "queryPwdLevel", method = RequestMethod.GET)
	public @ResponseBody Map<String, Object> queryPwdLevelById(HttpServletRequest request) {
		Map<String, Object> results = new LinkedHashMap<String, Object>();
		// A missing parameter gives null, which goes to the service unchecked.
		String pwdLevelId = request.getParameter("pwdLevelId");
		try {
		    PasswordLevel pwdLevel = pwdLevelService.getPwdLevelById(pwdLevelId);
		    results.put("msg", "查询成功");
		    results.put("status", 1);
		    // Only a successful lookup adds data, so a failed one returns just msg and status.
		    results.put("data", pwdLevel);
		} catch (Exception e) {
		    logger.error(e.getMessage(), e);
		    results.put("msg", "查询失败");
		    results.put("status", 0);
		}
		return results;
	}

	/**
	 * 方法说明：修改密码策略级别
	 */
	@RequestMapping(value = "updatePwdLevel", method = RequestMethod.POST)
	public @ResponseBody Map<String, Object> updatePwdLevel(PasswordLevel pwdLevel, HttpServletRequest request) {
		Map<String, Object> results = new LinkedHashMap<String, Object>();
		try {
			// 默认密码安全等级时新增一条，否则更新
			if(IUserExPubConstants.DEFAULTPWDLEVEL.equals(pwdLevel.getPwdlevelId())){
				// Clearing the id makes the save a new level, so the default level's own record is
				// left unchanged.
				pwdLevel.setPwdlevelId(null);
				pwdLevelService.savePwdLevel(pwdLevel);
			}else{
			    pwdLevelService.updatePwdLevel(pwdLevel);
			}
			results.put("status", 1);
			results.put("msg", "密码修改成功");
		} catch (Exception e) {
		    // The error is logged before the status 0 reply, so the exception is not sent to the
		    // caller.
		    logger.error(e.getMessage(), e);
		    results.put("status", 0);
		    results.put("msg", "密码修改失败");
		}
		return results;
	}

}
