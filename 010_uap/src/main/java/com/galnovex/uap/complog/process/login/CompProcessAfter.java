/*
 * Writes one compliance log entry for each successful login as a step run after sign-in. It reads
 * the login type and WBUser from the user's attributes and takes the tenant and system codes from
 * CommonUtils. It takes the client IP from the first extra argument, then inserts the record
 * through ICompLogService.
 */
package com.galnovex.uap.complog.process.login;

import com.galnovex.uap.complog.entity.CompLog;
import com.galnovex.uap.complog.service.ICompLogService;
import com.galnovex.uap.process.login.AbstractAfterLoginProcess;
import com.galnovex.uap.wb.entity.management.WBUser;
import com.galnovex.uap.wb.utils.CommonUtils;

import iuap.portal.model.User;

import java.util.Date;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class CompProcessAfter extends AbstractAfterLoginProcess {

	private static final Logger log = LoggerFactory.getLogger(CompProcessAfter.class);

	@Autowired
	private ICompLogService compLogService;
	
	@Override
	protected void process(User user, Map<String, String> map, Object... obj) {
		writeCompLog(user,obj);
	}
	
	private void writeCompLog(User user, Object... obj){
		// Both attributes are read from the portal user; the "user" attribute must hold a WBUser,
		// because its type and name are read below without a null check.
		String loginType = (String) user.getAttr("loginType");
		WBUser wbuser = (WBUser) user.getAttr("user");
		CompLog pojo = new CompLog();
		pojo.setTenantId(CommonUtils.getTenantId());
		pojo.setLogDate(new Date());
		pojo.setOperUser(user.getUserId());
		pojo.setSysId(CommonUtils.getSysCode());
		pojo.setLogCategory("login");
		// the first extra argument carries the client IP
		String clientIp = (String) obj[0];
		pojo.setClientIp(clientIp);
		pojo.setLoginType(loginType);
		pojo.setUserType(wbuser.getType());
		pojo.setOperUserName(wbuser.getName());
		// Any BusinessException thrown by the insert is not caught here and reaches the login
		// process that called this step.
		compLogService.insert(pojo);
	}
}
