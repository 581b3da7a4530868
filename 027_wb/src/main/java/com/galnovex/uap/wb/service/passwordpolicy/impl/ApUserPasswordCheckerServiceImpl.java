package com.galnovex.uap.wb.service.passwordpolicy.impl;

import com.alibaba.fastjson.JSONObject;
import com.galnovex.iuap.service.impl.UserPasswordCheckerServiceImpl;

import org.apache.commons.lang3.StringUtils;

/**
 * 应用中心密码口令验证扩展
 * 
 */
public class ApUserPasswordCheckerServiceImpl extends UserPasswordCheckerServiceImpl {
	/**
	 * 校验新修改的密码，如果通过校验则返回空JSON对象,如果未通过校验，返回包含状态码和具体原因的JSON
	 * @param tenantId
	 * @param userId
	 * @param userCode
	 * @param sPassword
	 * @param password
	 * @param pwdpolicy
	 * @param userType 
	 * @return
	 */
	@Override
	public String checkNewpassword(String tenantId,String userId, String userCode, String sPassword, String password,String pwdpolicy, int userType) {
		// Stays empty only for a passing check, which serializes to {}; a message none of the
		// known phrases matches is passed on as msg.
		JSONObject results = new JSONObject();
		String rtnVal = super.checkNewpassword(tenantId,userId, userCode, sPassword, password, pwdpolicy,userType);
		if (StringUtils.isNotBlank(rtnVal)) {
			// These are independent ifs, not else-if: when several phrases match, the last
			// matching block overwrites status and msg.
			if (rtnVal.contains("请不要使用默认密码")) {
				results.put("status", "50006");
				results.put("msg", "请不要使用默认密码");
			}
			// Length and complexity failures pass the full message through, while the other cases
			// return fixed text.
			if (rtnVal.contains("口令长度至少为")) {
				results.put("status", "50009");
				results.put("msg", rtnVal);
			}
			if (rtnVal.contains("密码不符合复杂性要求")) {
				results.put("status", "50010");
				results.put("msg", rtnVal);
			}
			if (rtnVal.contains("密码不满足相似度要求请修改密码")) {
				results.put("status", "50011");
				results.put("msg", "密码不满足相似度要求请修改密码");
			}
			if (rtnVal.contains("密码近期已用过，请更换密码")) {
				results.put("status", "50007");
				results.put("msg", "密码近期已用过，请更换密码");
			}
			if (results.isEmpty()) {
				results.put("msg", rtnVal);
			}
		}
		return results.toJSONString();
	}
}
