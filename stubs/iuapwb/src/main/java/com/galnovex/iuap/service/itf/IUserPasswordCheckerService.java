package com.galnovex.iuap.service.itf;

import com.galnovex.iuap.entity.PasswordLevel;
import com.galnovex.iuap.entity.PwdComplexity;

/** Stand-in for the platform's password checker: each check returns a message, or blank when the password passes. */
public interface IUserPasswordCheckerService {
	String checkCmplx(PasswordLevel level, PwdComplexity complexity, String password);
	String checkCmplx(PasswordLevel level, String password);
	String checkPwdLen(PasswordLevel level, String password);
	String checkSimilarityDegree(PasswordLevel level, String loginName, String password);
	String getValidateTip(String start, PasswordLevel level);
	boolean isUserPwdInDisabled(String start, PasswordLevel level);
	String checkNewpassword(String tenantId, String userId, String userCode, String sPassword, String password, String pwdpolicy, int userType);
}
