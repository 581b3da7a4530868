/*
 * Checks a login attempt against the tenant's password policy and returns a JSON object whose
 * "flag" is "success", or "failed" with a numeric "status" code and a "msg". verify runs the
 * checks in a fixed order: self lock with possible auto unlock, admin lock, default password for
 * users in init or reset state, password match with a Redis error counter that locks the account
 * at a threshold, complexity/length/similarity rules, expiry, and an optional expiry warning.
 * Policy level, default password, complexity, user exception statuses and used passwords are read
 * through cache details from pwdCacheManager, and on a cache miss are loaded from services and
 * saved back. Exception status code 1 is treated as an admin lock and 2 as a self lock; 3 and 4
 * are the reset and init checks.
 */
package com.galnovex.uap.login.validator.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galnovex.iuap.cache.CacheManager;
import com.galnovex.iuap.cache.DefaultPasswordCacheDetail;
import com.galnovex.iuap.cache.PasswordLevelCacheDetail;
import com.galnovex.iuap.cache.PwdComplexityCacheDetail;
import com.galnovex.iuap.cache.UsedPasswordCacheDetail;
import com.galnovex.iuap.cache.UserExstatusCacheDetail;
import com.galnovex.iuap.entity.PasswordLevel;
import com.galnovex.iuap.entity.PwdComplexity;
import com.galnovex.iuap.entity.UsedPassword;
import com.galnovex.iuap.entity.UserExstatus;
import com.galnovex.iuap.sdk.PasswordPolicyUtils;
import com.galnovex.iuap.service.itf.IPwdComplexityService;
import com.galnovex.iuap.service.itf.IUsedPasswordwordService;
import com.galnovex.iuap.service.itf.IUserExstatusService;
import com.galnovex.iuap.service.itf.IUserPasswordCheckerService;
import com.galnovex.uap.cache.DefaultCacheManager;
import com.galnovex.uap.login.validator.IWBLoginValidator;
import com.galnovex.uap.passwordpolicy.service.IWBPasswordPolicyService;
import com.galnovex.uap.wb.common.BusinessException;
import com.galnovex.uap.wb.entity.management.WBUser;
import com.galnovex.uap.wb.service.IWBUserService;
import com.galnovex.uap.wb.utils.CommonUtils;
import com.galnovex.uap.wb.utils.IPasswordPolicyConst;

import iuap.portal.context.ViewProcessService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

/**
 * PasswordPolicy校验
 * 
 */
public class WBPassordPolicyValidator implements IWBLoginValidator {

    private static final Logger log = LoggerFactory.getLogger(WBPassordPolicyValidator.class);

    @Autowired
    private IWBUserService userService;
    @Autowired
    private ViewProcessService viewProcessService;

    /**
     * Used for raw Redis access through getJedisTemplate (the error_password_ counter) and for
     * set/removeCache on the per-login-name image verification status key.
     */
    @Autowired
    private CacheManager cacheManager;

    @Autowired
    private PasswordPolicyUtils passwordPolicyUtils;

    @Autowired
    private IUserPasswordCheckerService userPasswordCheckService;

    @Autowired
    private IPwdComplexityService pwdComplexityService;
    
    @Autowired
    private IUserExstatusService userExstatusService;
    
    @Autowired
    private IWBPasswordPolicyService wbPasswordPolicyService;

    @Autowired
    private IUsedPasswordwordService usedPasswordwordService;
    
    /**
     * Supplies the typed cache details for policy level, default password, complexity, user
     * exception statuses and used passwords.
     */
    @Autowired
    private DefaultCacheManager pwdCacheManager; 

    /**
     * 登录时按密码策略校验用户及密码
     * 
     * @param wbuser
     *            登录用户
     * @param decryptPwd
     *            解密后的密码
     * @return
     */
    @Override
    public JSONObject verify(WBUser wbuser, String decryptPwd) {
        // Read once, so every later check in this call uses the same policy settings.
        PasswordLevel currentPwdLevel = this.getPasswordLevel();
        // 用户是否锁定
        if (this.isLockBySelf(wbuser.getId())) {//用户是否自己锁定
            // Returns NOT_AUTO_UNLOCK, ISLOCKED_BY_ADMIN, ISLOCKED_BY_SELF or AUTO_UNLOCK; when it
            // returns AUTO_UNLOCK after the lock period has passed, getUserIsLockStatus has
            // already deleted the status-2 record.
            String lockStatus = this.isAutoUnlocked(currentPwdLevel, wbuser.getId());
            if (lockStatus.equals("AUTO_UNLOCK")) {
                try {
					// After an auto unlock the error counter is removed so the user gets the full
					// number of attempts again. A BusinessException from save is only printed, and
					// verification goes on.
					cacheManager.getJedisTemplate().del("error_password_".concat(wbuser.getId()));
					// 修改用户表锁定字段
					wbuser.setIslock("false");
					userService.save(wbuser);
				} catch (BusinessException e) {
					e.printStackTrace();
				}
            }
            // AUTO_UNLOCK matches neither branch, so control falls through to the admin-lock check
            // and password verification.
            if (lockStatus.equals("NOT_AUTO_UNLOCK") || lockStatus.equals("ISLOCKED_BY_ADMIN")) {
                return this.getRtnMsg("50004", "帐号被锁定，请联系管理员");
            } else if (lockStatus.equals("ISLOCKED_BY_SELF")) {
                return this.getRtnMsg("50003",
                        "帐号被锁定," + this.getUnlockTime(currentPwdLevel) + "小时后自动解锁或联系管理员进行解锁");
            }
        } 
        // Catches an admin lock when no self lock exists; when both exist the branch above has
        // already returned 50004 because the admin record is checked first.
        if (isLockByAdmin(wbuser.getId())) {
            return this.getRtnMsg("50004", "帐号被锁定,请联系管理员进行解锁");
        }
       
        //用户是否初始状态
        boolean isUserInit = isUserInitStatus(wbuser.getId());
        // Runs before any password comparison: an init-state user who types the default password
        // gets 50006 and has the image verification status for the login name cleared. Any other
        // password falls through to encryptPassword.
        if(isUserInit){
        	if (this.isDefaultPassword(decryptPwd)) {
        		String login_name = wbuser.getLoginName();
        		String statuskey = "login_img_verfication_errorstatus_:" + login_name;
        		cacheManager.removeCache(statuskey);
                return this.getRtnMsg("50006", "首次登录，请修改默认密码");
            }
        }
        //用户是否重置状态
        boolean isUserReset = isUserResetStatus(wbuser.getId());
        // Same handling for a reset-state user, with a different message.
        if(isUserReset){
        	if (this.isDefaultPassword(decryptPwd)) {
        		String login_name = wbuser.getLoginName();
        		String statuskey = "login_img_verfication_errorstatus_:" + login_name;
        		cacheManager.removeCache(statuskey);
                return this.getRtnMsg("50006", "密码已被重置，请修改密码");
            }
        }
        
         
        // For init or reset users encryptPassword never compares against the stored password, so
        // reaching it in that state always counts as a failed attempt.
        boolean isUserInitOrReset = isUserInit || isUserReset;
        // encryptPassword returns JSON text, which is parsed back here; its failure flag is
        // "fail", not the "failed" that getRtnMsg writes.
        JSONObject obj = JSON.parseObject(this.encryptPassword(currentPwdLevel, decryptPwd, wbuser, isUserInitOrReset));
        if (obj.containsKey("msg") && obj.containsKey("flag")
                && "fail".equalsIgnoreCase(obj.getString("flag"))) {
            String errormsg = obj.getString("msg");
            // For a lock, the unlock hint is appended only if isLockBySelf reports a self lock
            // now. Example with threshold 5, unlock time 2 and auto unlock on: the message ends in
            // "…超过5次，帐号被锁定，2小时后自动解锁或联系管理员进行解锁".
            if ("lockUser".equals(obj.getString("status"))) {
                if (this.isLockBySelf(wbuser.getId())) {
                    String lockStatus = this.isAutoUnlocked(currentPwdLevel, wbuser.getId());
                    if (lockStatus.equals("NOT_AUTO_UNLOCK") || lockStatus.equals("ISLOCKED_BY_ADMIN")) {
                        errormsg += "，请联系管理员进行解锁";
                    }
                    if (lockStatus.equals("ISLOCKED_BY_SELF")) {
                        errormsg += "，" + this.getUnlockTime(currentPwdLevel) + "小时后自动解锁或联系管理员进行解锁";
                    }
                }
            } else if ("pwdInit".equals(obj.getString("status"))) {
                // pwdInit is set only for init or reset users, so their wrong password is reported
                // as 50014; every other failure, including lockUser and pwdError, falls to 50008.
                return this.getRtnMsg("50014", "默认密码输入不正确," + errormsg);
            }
            return this.getRtnMsg("50008", errormsg);
        }

        // The policy rules are applied to a password already known to be correct, so a stored
        // password that no longer meets the current level is rejected here.
        JSONObject policyMsg = this.isPasswordAccordWithPolicy(currentPwdLevel, decryptPwd, wbuser);
        if (policyMsg != null) {
            return policyMsg;
        }

        // Expiry is judged from the used-password history of CommonUtils.getUserId(), not from
        // wbuser.
        if (this.isPasswordExpired(currentPwdLevel)) {
            return this.getRtnMsg("50007", "密码已过期，请设置新密码");
        }

        // The expiry warning is considered only when the request carries a non-blank parameter
        // string.
        String parameters = viewProcessService.getParameter();
        
        //参数校验是否存在
        if (StringUtils.isNoneBlank(parameters)) {
        	
        	//获取参数
        	int existFlag = parameters.indexOf("pwdExpiredCancle");
        	
        	String pwdExpiredCancle = null;
        	// The parameter value is read only when its name is found in the parameter string.
        	if (existFlag >= 0) {
        		pwdExpiredCancle = viewProcessService.getParameter("pwdExpiredCancle");
        	}
        	
        	//pwdExpiredCancle判断是否使用
        	if (pwdExpiredCancle == null || "false".equals(pwdExpiredCancle)) {
        		
        		//判断要密码是否过期
        		String expireHint = this.isPasswordGoingToExpire(currentPwdLevel);
        		
        		//若果要过期提示用户是否修改密码
        		if (expireHint != null) {
        			// A non-null hint from getValidateTip means the password is about to expire; a
        			// null hint falls through to success.
        			return this.getRtnMsg("50012", expireHint.concat(",是否修改密码"));
        		}
        	}
		}
        // Reached only when every check above passed or was skipped.
        return this.getSuccessRtnMsg();
    }

    /**
     * 校验密码并记录错误次数
     * 
     * @param pwdLevel
     *            密码等级
     * @param password
     *            输入的密码
     * @param wbuser
     *            登录用户
     * @param isUserInitOrReset
     *            用户是否处于初始或重置状态
     * @return
     */
	private String encryptPassword(PasswordLevel pwdLevel, String password, WBUser wbuser, boolean isUserInitOrReset) {
        // Returns a JSON string with "flag" of "success" or "fail"; on failure "status" is
        // pwdError, pwdInit or lockUser and "msg" holds the user text.
        JSONObject results = new JSONObject();// 返回结果
        try {
            // Read before this attempt is counted; null means no counter key exists in Redis for
            // this user.
            String errorTimes = getErrorPasswordInputTimes(wbuser.getId());
            
            String login_name = wbuser.getLoginName();
			String statuskey = "login_img_verfication_errorstatus_:" + login_name;

            boolean flag = false;
            // A stored password containing "ID:" is compared with encryptPasswordById, any other
            // with encryptPasswordByCode; init or reset users skip both, so flag stays false.
            if (!isUserInitOrReset) {
            	if(wbuser.getPassword().contains("ID:")){
            		flag = wbuser.getPassword().equals(wbPasswordPolicyService.encryptPasswordById(wbuser, password));
            	}else{
                	flag = wbuser.getPassword().equals(wbPasswordPolicyService.encryptPasswordByCode(wbuser, password));            	
            	}
            }
            if (!flag) {// 密码不正确
				results.put("flag", "fail");
				// Every failed attempt marks the image verification status for this login name.
				cacheManager.set(statuskey, "1");
				int inputAllowedTimes = this.getPasswordInputAllowedTimes(pwdLevel);
				if (errorTimes == null) {// 第一次输入错误密码
					// The first failure creates the counter with value 1 and the
					// ERROR_PASSWORD_INPUT_ALLOWED_IN_PERIOD expiry. The threshold is not checked
					// on this path, so even a threshold of 1 does not lock on the first failure;
					// it reports 0 attempts left.
					cacheManager.getJedisTemplate().setex("error_password_".concat(wbuser.getId()), "1", IPasswordPolicyConst.ERROR_PASSWORD_INPUT_ALLOWED_IN_PERIOD);
					errorTimes = getErrorPasswordInputTimes(wbuser.getId());// 返回错误次数
				} else {
					// Redis INCR keeps the key's existing expiry, so the window runs from the
					// first failure. Example with threshold 5: failures 1 to 4 report 4, 3, 2 and
					// 1 attempts left, and the fifth reaches 5 and locks.
					cacheManager.getJedisTemplate().incr("error_password_".concat(wbuser.getId()));
					errorTimes = getErrorPasswordInputTimes(wbuser.getId());// 返回错误次数
					if (Integer.valueOf(errorTimes) >= inputAllowedTimes) { // 锁定用户
						lockUser(wbuser);//锁定用户
						results.put("status", "lockUser");
						results.put("msg", "帐号或者密码错误次数超过" + inputAllowedTimes + "次，帐号被锁定");
						return results.toJSONString();
					}
				}
				// Remaining attempts are the threshold minus the updated count.
				int extraTimes = inputAllowedTimes - Integer.valueOf(errorTimes);
				results.put("status", "pwdError");
				results.put("msg", "帐号或者密码错误，还可以尝试" + extraTimes + "次!");
				if (isUserInitOrReset) {
					// Overrides pwdError so verify can report init or reset users with 50014.
					results.put("status", "pwdInit");
				}
				return results.toJSONString();
			} else {
				// A correct password clears both the error counter and the image verification
				// status.
				cacheManager.getJedisTemplate().del("error_password_".concat(wbuser.getId()));
				cacheManager.removeCache(statuskey);
				results.put("flag", "success");
            }
        } catch (Exception e) {
            // Any exception, such as a BusinessException from lockUser, becomes a generic failure
            // message unless success was already recorded.
            log.error(e.getMessage(), e);
            if (!"success".equals(results.getString("flag"))) {
                results.put("flag", "fail");
                results.put("msg", "密码校验失败");
            }
        }
        return results.toJSONString();
    }

    /**
     * 锁定用户
     */
    private void lockUser(WBUser user) throws BusinessException {
    	// 账号密码输错超过规定次数后进行锁定操作
		userExstatusService.addlockUserExstatus(user.getId());
        // Adds the exception status record through the service before setting and saving the
        // islock flag; a BusinessException reaches the caller's catch.
        user.setIslock("true");
        userService.save(user);
    }

    /**
     * 判断用户是否自我锁定
     * @param userId
     * @return
     */
    public boolean isLockBySelf(String userId) {
		// Status code 2 is treated as a self lock.
		int exstatus = 2;
		UserExstatus userExstatus = getUserExstatus(userId, exstatus);
    	if (userExstatus != null) {
    		return true;
    	} else {
    		return false;
    	}
    }
    
    /**
     * 判断账号是否已被管理员锁定
     * @param userId
     * @return
     */
    public boolean isLockByAdmin(String userId) {
    	// Status code 1 is treated as an admin lock.
    	int exstatus = 1;
		UserExstatus userExstatus = getUserExstatus(userId, exstatus);
    	if (userExstatus != null) {
    		return true;
    	} else {
    		return false;
    	}
    }
    
    /**
     * 判断用户是否是初始状态
     * @param userId
     * @return
     */
    public boolean isUserInitStatus(String userId) {
    	// Status code 4 is read as the init state.
    	int exstatus = 4;
		UserExstatus userExstatus = getUserExstatus(userId, exstatus);
    	if (userExstatus != null) {
    		return true;
    	} else {
    		return false;
    	}
    }
    
    /**
     * 判断用户是否是重置状态
     * @param userId
     * @return
     */
    public boolean isUserResetStatus(String userId) {
    	// Status code 3 is read as the reset state.
    	int exstatus = 3;
		UserExstatus userExstatus = getUserExstatus(userId, exstatus);
    	if (userExstatus != null) {
    		return true;
    	} else {
    		return false;
    	}
    }

    /**
     * 判断设置的自动锁定时长是否已过
     * 
     * @param pwdlevel
     * @param userId
     * @return
     */
    public String isAutoUnlocked(PasswordLevel pwdlevel, String userId) {
        // "N", in any case, disables auto unlock; otherwise the configured unlock time in hours is
        // handed to getUserIsLockStatus.
        if ("N".equalsIgnoreCase(pwdlevel.getIsautolock())) {
            return "NOT_AUTO_UNLOCK";
        }
        int limitLockTime = pwdlevel.getUnlocktime();
        return this.getUserIsLockStatus(userId, limitLockTime);
    }

    private int getUnlockTime(PasswordLevel pwdlevel) {
        return pwdlevel.getUnlocktime();
    }

    /**
     * 获取允许用户尝试输入密码的次数
     * 
     * @param pwdlevel
     * @return
     */
    public int getPasswordInputAllowedTimes(PasswordLevel pwdlevel) {
        // The error threshold from the level is compared against the Redis counter in
        // encryptPassword.
        return pwdlevel.getErrorloginthreshold();
    }

    /**
     * 验证密码是否符合密码等级设置
     * 
     * @param passwordLevel
     * @param password
     * @param wbuser
     * @return
     */
    private JSONObject isPasswordAccordWithPolicy(PasswordLevel passwordLevel, String password, WBUser wbuser) {
    	// 获取密码复杂度设置
        PwdComplexity pwdComplexity = this.getPwdComplexity(passwordLevel);
        // 检测密码复杂度
        String checkComplexity = userPasswordCheckService.checkCmplx(passwordLevel, pwdComplexity, password);
        // Checks run as complexity, then length, then similarity, and the first non-blank message
        // decides the status code.
        if (StringUtils.isNotBlank(checkComplexity)) {
            return this.getRtnMsg("50010", checkComplexity);
        }
        // 检测密码长度
        String checkLength = userPasswordCheckService.checkPwdLen(passwordLevel, password);
        if (StringUtils.isNotBlank(checkLength)) {
            return this.getRtnMsg("50009", checkLength);
        }
        // 检测密码与登录名的相似度
        String checkSimilarity = userPasswordCheckService.checkSimilarityDegree(passwordLevel, wbuser.getLoginName(),
                password);
        if (StringUtils.isNotBlank(checkSimilarity)) {
            return this.getRtnMsg("50011", checkSimilarity);
        }
        return null;
    }

    /**
     * 提醒密码是否过期
     * 
     * @param pwdLevel
     * @return
     */
    private String isPasswordGoingToExpire(PasswordLevel pwdLevel) {
        // Any exception is logged and yields null, so no warning is shown.
        try {
            List<UsedPassword> usedPwdList = this.getUsedPassword();
            String pwdStartTime = this.getUsedPasswordStartTime(usedPwdList);
            return userPasswordCheckService.getValidateTip(pwdStartTime, pwdLevel);
        } catch (Exception e) {
            log.error("时间解析异常：", e);
        }
        return null;
    }

    /**
     * 检测密码是否过期
     * 
     * @param pwdLevel
     * @return
     */
    private boolean isPasswordExpired(PasswordLevel pwdLevel) {
        // Any exception is logged and the password is treated as not expired.
        try {
        	
        	//获取已经使用的密码
            List<UsedPassword> usedPwdList = this.getUsedPassword();
            
            //获取已经使用的密码的开始时间
            String pwdStartTime = this.getUsedPasswordStartTime(usedPwdList);
            
            //查看密码是否过期
            return userPasswordCheckService.isUserPwdInDisabled(pwdStartTime, pwdLevel);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        return false;
    }

    /**
     * 获取缓存错误次数，用户锁定逻辑使用
     * @return
     */
    private String getErrorPasswordInputTimes(String id) {
    	// Returns the counter as a Redis string, or null when the key is absent or has expired.
    	return cacheManager.getJedisTemplate().get("error_password_".concat(id));
    }

    /**
     * 检测密码是否是默认密码
     * 
     * @param decryptPwd
     * @return
     */
    private boolean isDefaultPassword(String decryptPwd) {
        String defaultPassword = "";
        try {
        	// The cached default password is used first; on a miss it is looked up for the current
        	// tenant and saved to the cache. Lookup errors are logged, not thrown.
        	defaultPassword = this.getDefaultPwdCacheManager().getDefaultPassword();
        	
        	if (defaultPassword == null) {
        		// 获取默认密码
        		defaultPassword = passwordPolicyUtils.getUserDefaultPassword(CommonUtils.getTenantId());
        		// 将默认密码存入缓存
				this.getDefaultPwdCacheManager().save(defaultPassword);
			}
        } catch (Exception e) {
            log.error("是否默认密码查询异常：", e);
        }
        // Comparison ignores case.
        if (defaultPassword != null && defaultPassword.equalsIgnoreCase(decryptPwd)) {
            return true;
        }
        return false;
    }

    /**
     * 成功响应json
     * 
     * @return
     */
    private JSONObject getSuccessRtnMsg() {
        JSONObject results = new JSONObject();// 返回结果
        results.put("flag", "success");
        return results;
    }

    /**
     * 失败响应json
     * 
     * @param code
     * @param msg
     * @return
     */
    private JSONObject getRtnMsg(String code, String msg) {
        JSONObject results = new JSONObject();// 返回结果
        // Failure responses use the flag "failed".
        results.put("flag", "failed");
        results.put("status", code);
        results.put("msg", msg);
        return results;
    }

    /**
     * 获取密码等级
     * 
     * @return
     */
    private PasswordLevel getPasswordLevel() {
    	// On a cache miss the level is loaded for the current tenant and stored for later calls.
    	PasswordLevel passwordLevel = this.getPwdLevelCacheManager().getPwdLevel();
        if (passwordLevel == null) {
        	passwordLevel = passwordPolicyUtils.getPasswordLevelByTenantId(CommonUtils.getTenantId());
        	this.getPwdLevelCacheManager().save(passwordLevel);
		}
        return passwordLevel;
    }
    
    /**
	 * 获取用户异常状态集合
	 * 
	 * @param userId
	 * @return
	 */
	private Map<String, UserExstatus> getUserExstatus(String userId) {
		// The map is keyed by exception status code as a string. A missing or empty cached map
		// triggers a service load, so a user with no statuses is reloaded on every call.
		Map<String, UserExstatus> userExstatusMap = this.getUserExstatusCacheManager().getUserExstatusList(userId);
		if (userExstatusMap == null || userExstatusMap.size() < 1) {
			List<UserExstatus> userExstatusList = userExstatusService.getUserExstatus(userId);
			Map<String, UserExstatus> map = new HashMap<String, UserExstatus>();
			for (UserExstatus userExstatus : userExstatusList) {
				map.put(Integer.toString(userExstatus.getExstatuscode()), userExstatus);
			}
			this.getUserExstatusCacheManager().save(userId, map);
			return map;
		}
		return userExstatusMap;
	}
	
	/**
	 * 获取用户中心用户异常状态
	 * @param userId
	 * @param exstatus 异常状态
	 * @return
	 */
	private UserExstatus getUserExstatus(String userId, int exstatus) {
		// Returns null when the user has no statuses or none with this code.
		Map<String, UserExstatus> userExstatusMap = this.getUserExstatus(userId);
		if (userExstatusMap != null && userExstatusMap.size() > 0) {
			return userExstatusMap.get(Integer.toString(exstatus));
		}
		return null;
	}
	
	/**
	 * 获取用户的已使用密码集合
	 * 
	 * @return
	 */
	private List<UsedPassword> getUsedPassword() {
		// Cached entries are keyed by used-password id. On a miss the service list is returned
		// directly; otherwise the cached values are copied into a new list.
		Map<String, UsedPassword> mapall = this.getUsedPasswordCacheManager().getUsedPassword(CommonUtils.getUserId());
		if (mapall == null || mapall.size() < 1) {
			List<UsedPassword> usedPasswordList = usedPasswordwordService
					.findUsedPasswordByUserId(CommonUtils.getUserId());
			Map<String, UsedPassword> map = new HashMap<String, UsedPassword>();
			for (UsedPassword usedPassword : usedPasswordList) {
				map.put(usedPassword.getUsedpwdId(), usedPassword);
			}
			this.getUsedPasswordCacheManager().save(CommonUtils.getUserId(), map);
			return usedPasswordList;
		}
		List<UsedPassword> usedPwdList = new ArrayList<>(); 
		for (UsedPassword usedPassword : mapall.values()) {
			usedPwdList.add(usedPassword);
		}
		return usedPwdList;
	}
	
	/**
	 * 获取用户最后使用密码的时间
	 * 
	 * @param usedPwdList
	 * @return
	 */
	// 按时间降序排序
	private String getUsedPasswordStartTime(List<UsedPassword> usedPwdList) {
		// Sorts the given list in place, newest usedpwdtime first, and formats the newest time as
		// yyyy-MM-dd HH:mm:ss; a null or empty list gives null.
		int iLen = (usedPwdList == null) ? 0 : usedPwdList.size();
		String pwdStartTime = null;
		if (iLen > 0) {
			Collections.sort(usedPwdList, new Comparator<UsedPassword>() {

				@Override
				public int compare(UsedPassword upwd1, UsedPassword upwd2) {
					return upwd2.getUsedpwdtime().compareTo(upwd1.getUsedpwdtime());
				}
			});
			Date usedpwdtime = usedPwdList.get(0).getUsedpwdtime();
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			pwdStartTime = formatter.format(usedpwdtime);

		}
		return pwdStartTime;
	}
	
	/**
	 * 判断系统锁定状态是否到期自动解锁
	 * 
	 * @param userId,limitLockTime
	 * @return
	 */
	@Transactional
	public String getUserIsLockStatus(String userId, int limitLockTime) {
		String returnValue = "";
		List<UserExstatus> userExVOList = new ArrayList<>();
		// The admin record is added first, so when both locks exist index 0 is the admin lock and
		// it wins.
		UserExstatus userExstatusLockAdmin = getUserExstatus(userId, 1);
		UserExstatus userExstatusLockSelf = getUserExstatus(userId, 2);
		if (userExstatusLockAdmin != null) {
			userExVOList.add(userExstatusLockAdmin);
		}
		if (userExstatusLockSelf != null) {
			userExVOList.add(userExstatusLockSelf);
		}
		// No lock records at all also counts as unlocked.
		if (userExVOList == null || userExVOList.size() == 0) {
			returnValue = "AUTO_UNLOCK";
		} else {
			UserExstatus exstatus = userExVOList.get(0);
			if (exstatus.getExstatuscode() == 1) {
				return "ISLOCKED_BY_ADMIN";
			}
			DateTime lastLockTime = new DateTime(userExVOList.get(0).getExtime());
			DateTime currentTime = new DateTime(System.currentTimeMillis());
			// Elapsed time is truncated to whole hours. Example with a limit of 3: locked 2h59m
			// ago gives 2, still locked; at 3h it gives 3, and the status-2 record is deleted. A
			// limit of -1 never unlocks.
			long pastTime = (currentTime.getMillis() - lastLockTime.getMillis()) / 1000 / 60 / 60;
			if (limitLockTime == -1 || pastTime < limitLockTime) {
				returnValue = "ISLOCKED_BY_SELF";
			} else {
				userExstatusService.delUserExByStatus(userId, 2);
				returnValue = "AUTO_UNLOCK";
			}
		}
		return returnValue;
	}
	
	/**
	 * 获取密码复杂度设置
	 * @param pwdLevel
	 * @return
	 */
	public PwdComplexity getPwdComplexity(PasswordLevel pwdLevel) {
		// The complexity id comes from the level and is resolved through the cache, falling back
		// to the service and caching the result; a null level gives null.
		if (pwdLevel != null) {
			String pwdComplexityId = pwdLevel.getPwdcomplexityId();
			PwdComplexity pwdComplexity = this.getPwdComplexityCacheManager().getPwdComplexity(pwdComplexityId);
			if (pwdComplexity == null) {
				PwdComplexity pwdComplexity_ = pwdComplexityService.findPwdComplexityById(pwdComplexityId);
				this.getPwdComplexityCacheManager().save(pwdComplexityId, pwdComplexity_);
				return pwdComplexity_;
			}
			return pwdComplexity;
		}
		return null;
	}
	
	/**
	 * Each accessor returns the cache detail of one type from pwdCacheManager.
	 */
	private PasswordLevelCacheDetail getPwdLevelCacheManager() {
		return pwdCacheManager.getCacheDetail(PasswordLevelCacheDetail.class);
	}
	
	private DefaultPasswordCacheDetail getDefaultPwdCacheManager() {
		return pwdCacheManager.getCacheDetail(DefaultPasswordCacheDetail.class);
	}
	
	private PwdComplexityCacheDetail getPwdComplexityCacheManager() {
		return pwdCacheManager.getCacheDetail(PwdComplexityCacheDetail.class);
	}
	
	private UserExstatusCacheDetail getUserExstatusCacheManager() {
		return pwdCacheManager.getCacheDetail(UserExstatusCacheDetail.class);
	}
	
	private UsedPasswordCacheDetail getUsedPasswordCacheManager() {
		return pwdCacheManager.getCacheDetail(UsedPasswordCacheDetail.class);
	}
}
