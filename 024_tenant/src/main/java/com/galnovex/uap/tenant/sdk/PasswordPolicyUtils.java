/*
 * Gathers password-policy operations for user accounts into one Spring bean that delegates to six
 * injected services. Hooks run after a user is inserted, registered, given a new password, reset,
 * locked or deleted, and keep the password history and the user's extended status codes in step.
 * Expiry, lock and failed-login checks read a PasswordLevel, looked up by id or passed in by a
 * caller that already holds it. getUserStatus loads a user's codes once, so the Set-taking
 * overloads can answer without more queries.
 */
package com.galnovex.uap.tenant.sdk;

import com.galnovex.uap.tenant.entity.DefaultPwd;
import com.galnovex.uap.tenant.entity.PasswordLevel;
import com.galnovex.uap.tenant.entity.UsedPassword;
import com.galnovex.uap.tenant.entity.UserExstatus;
import com.galnovex.uap.tenant.service.itf.IDefaultPasswordService;
import com.galnovex.uap.tenant.service.itf.IPasswordlevelService;
import com.galnovex.uap.tenant.service.itf.IPwdComplexityService;
import com.galnovex.uap.tenant.service.itf.IUsedPasswordwordService;
import com.galnovex.uap.tenant.service.itf.IUserExstatusService;
import com.galnovex.uap.tenant.service.itf.IUserPasswordCheckerService;
import com.galnovex.uap.tenant.utils.IUserExPubConstants;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PasswordPolicyUtils {

  @Autowired
  private IUserPasswordCheckerService userPasswordCheckerService;
  @Autowired
  private IUsedPasswordwordService usedPasswordwordService;
  @Autowired
  private IUserExstatusService userExstatusService;
  @Autowired
  private IDefaultPasswordService defaultPasswordService;
  @Autowired
  private IPasswordlevelService pwdLevelService;
  @Autowired
  private IPwdComplexityService pwdComplexityService;

  public static final String SYSTEMDEFAULT = "systemdefault";
  

  
  public String checkNewpassword( String tenantId, String userId, String userCode, String sPassword, String password, String pwdpolicy) {
    return userPasswordCheckerService.checkNewpassword(tenantId, userId, userCode, sPassword, password, pwdpolicy);
  }
  
  /**
   * Marks the new user with the initial status, which isUserInitOrResetExStatus later reports. The
   * starting password is then stored as the first history entry, stamped with the current time.
   */
  public void afterInsertUser( String tenantId, String userId, String password){


    userExstatusService.addInitUserExstaus(userId);

    UsedPassword usedPwd = new UsedPassword();
    usedPwd.setUserId(userId);
    usedPwd.setUsedpassword(password);
    GregorianCalendar calendar = new GregorianCalendar();
    Date date = calendar.getTime();
    usedPwd.setUsedpwdtime(date);
    usedPwd.setTenantId(tenantId);
    usedPasswordwordService.addUsedPassWord(usedPwd);

  }

  /**
   * Writes the same history entry as afterInsertUser but adds no initial status, so a registered
   * user is not reported as initial or reset.
   */
  public void afterRegisterUser( String tenantId, String userId, String password){


    UsedPassword usedPwd = new UsedPassword();
    usedPwd.setUserId(userId);
    usedPwd.setUsedpassword(password);
    GregorianCalendar calendar = new GregorianCalendar();
    Date date = calendar.getTime();
    usedPwd.setUsedpwdtime(date);
    usedPwd.setTenantId(tenantId);
    usedPasswordwordService.addUsedPassWord(usedPwd);

  }

  /**
   * Looks up the tenant's row first and falls back to the row stored under the tenant id
   * "systemInit"; if neither exists it returns null.
   */
  public String getUserDefaultPassword( String tenantId){

    DefaultPwd defaultPwd = defaultPasswordService.getUserDefaultPassword(tenantId);
    if (defaultPwd == null){
      defaultPwd = defaultPasswordService.getUserDefaultPassword( "systemInit");
    }

    if (defaultPwd == null){
      return null;
    }
    return defaultPwd.getDefaultpwd();
  }

  /**
   * Returns a fixed level id instead of reading a stored setting.
   */
  public String getDefaultPasswordLevelId(){
	  return "5c5865ce-cf83-4b0d-bc7d-5fae9da95701";
  }

  public void afterModifyPassword( String userId, String password,
      String tenantId, String passwordPolicy) throws Exception{


     afterModifyPassword(userId, password,tenantId, passwordPolicy, false);

  }

  public void afterModifyPassword( String userId, String password,
      String tenantId, String passwordPolicy, boolean isDelExstatus) throws Exception{


    UsedPassword usedPwd = new UsedPassword();
    usedPwd.setUserId(userId);
    usedPwd.setUsedpassword(password);
    GregorianCalendar calendar = new GregorianCalendar();
    Date date = calendar.getTime();
    usedPwd.setUsedpwdtime(date);
    usedPwd.setTenantId(tenantId);
    // Unlike the insert hooks, this goes through updateUsedPassWord and also passes the policy id.
    usedPasswordwordService.updateUsedPassWord(usedPwd, passwordPolicy);

    // Only when asked are both the initial and reset statuses cleared, so the user stops counting
    // for isUserInitOrResetExStatus.
    if (isDelExstatus){
      // 4: initial status, 3: reset-password status
      userExstatusService.delUserExByStatus(userId, IUserExPubConstants.USERINIT_PWD_STATUS);
      userExstatusService.delUserExByStatus(userId, IUserExPubConstants.ISRESET_PWD);
    }




  }

  /**
   * Resolves the level by id, then lets the service judge the lock, using the level's unlock time
   * as the limit.
   */
  public boolean getUserIsLockStatus( String userId, String pwdLevelId){

    PasswordLevel pwdLevel = pwdLevelService.getPwdLevelById(pwdLevelId);
    int limitLockTime = pwdLevel.getUnlocktime();
    return userExstatusService.getUserIsLockStatus(userId, limitLockTime);
  }

  /**
   * For callers that already hold the level; the reference date is passed on to the service
   * together with the unlock time.
   */
  public boolean getUserIsLockStatus( Date date, PasswordLevel pwdLevel, String userId){

    int limitLockTime = pwdLevel.getUnlocktime();
    return userExstatusService.getUserIsLockStatus(date, limitLockTime, userId);
  }

  public boolean getUserIsLockStatus( String userId, PasswordLevel pwdLevel){

    int limitLockTime = pwdLevel.getUnlocktime();
    return userExstatusService.getUserIsLockStatus(userId, limitLockTime);
  }

  /**
   * Runs two status queries; if the codes are already loaded, the Set overload answers without the
   * database.
   */
  public boolean isUserInitOrResetExStatus( String userId){


    return userExstatusService.isUserInitStatus(userId) || userExstatusService.isUserResetStatus(userId);

  }

  /**
   * True if the set holds either the initial code or the reset code, as in the "statusSet" entry
   * from getUserStatus.
   */
  public boolean isUserInitOrResetExStatus( Set<Integer> statusSet){

    return statusSet.contains(IUserExPubConstants.USERINIT_PWD_STATUS) || statusSet.contains(IUserExPubConstants.ISRESET_PWD);
  }

  /**
   * Looks up the level by id and asks the checker whether the password started at pwdStartTime is
   * disabled under it.
   */
  public boolean isUserPwdDisabled( String pwdStartTime, String pwdpolicyId) throws Exception {

   PasswordLevel pwdLevel = pwdLevelService.getPwdLevelById(pwdpolicyId);
    return userPasswordCheckerService.isUserPwdInDisabled(pwdStartTime,pwdLevel);
  }

  public boolean isUserPwdDisabled( String pwdStartTime, PasswordLevel pwdLevel) throws Exception{
    return userPasswordCheckerService.isUserPwdInDisabled(pwdStartTime,pwdLevel);
  }

  /**
   * Uses the same level lookup, but gets a validity tip text from the checker instead of a
   * boolean.
   */
  public String getValidateTip( String pwdStartTime, String pwdpolicyId) throws Exception{

	  PasswordLevel pwdLevel = pwdLevelService.getPwdLevelById(pwdpolicyId);

    return userPasswordCheckerService.getValidateTip(pwdStartTime, pwdLevel);

  }

  public String getValidateTip( String pwdStartTime, PasswordLevel pwdLevel) throws Exception {
    return userPasswordCheckerService.getValidateTip(pwdStartTime, pwdLevel);
  }

  public boolean isLockByAdmin( String userId){
    return userExstatusService.isUserLockByAdminStatus(userId);
  }

  // 1: locked by an administrator
  public boolean isLockByAdmin( Set<Integer> statusSet){
    return statusSet.contains(IUserExPubConstants.ISLOCKED_BY_ADMIN);
  }

  public boolean isLockBySelf( String userId){
    return userExstatusService.isUserLockBySelfStatus(userId);
  }

  // 2: locked after too many failed logins
  public boolean isLockBySelf( Set<Integer> statusSet){
    return statusSet.contains(IUserExPubConstants.ISLOCKED_BY_SELF);
  }

  /**
   * Adds the reset status, which afterModifyPassword clears again when isDelExstatus is true.
   */
  public void afterResetPassword( String userId){

    userExstatusService.addResetPwdUserExstaus(userId);

  }

  /**
   * Removes all of the users' status rows first, then their password history, in two separate
   * calls.
   */
  public void afterDeleteUserNeedDeletePwdInfo( String[] userIds){

    userExstatusService.delUserExByStatus(userIds);

    usedPasswordwordService.delUsedPasswordByUserIds(userIds);
  }

  /**
   * Strictly greater than the threshold: with a threshold of 5, a count of 5 returns false and a
   * count of 6 returns true.
   */
  public boolean isExceedErrorPasswordCount( String pwdpolicyId,int count){

    PasswordLevel passwordLevel = pwdLevelService.getPwdLevelById(pwdpolicyId);
    return count>passwordLevel.getErrorloginthreshold();
  }

  public boolean isExceedErrorPasswordCount( PasswordLevel passwordLevel,int count){

    return count>passwordLevel.getErrorloginthreshold();
  }

  public void lockUser( String userId){

    userExstatusService.addlockUserExstatus(userId);
  }

  /**
   * Returns the whole entity from the service, without the "systemInit" fallback that
   * getUserDefaultPassword applies.
   */
  public DefaultPwd getDefaultPwd(String tenantId){
    return defaultPasswordService.getDefaultPassword(tenantId);
  }

  public DefaultPwd saveDefaultPwd(DefaultPwd defaultPwd){
    return defaultPasswordService.save(defaultPwd);
  }

  public String checkDefaultPwd(PasswordLevel passwordLevel,String password){
    return  defaultPasswordService.checkNewDefaultPwd(passwordLevel, password);
  }

  public void updatePasswordLevel(PasswordLevel passwordLevel){
    pwdLevelService.savePwdLevel(passwordLevel);
  }


  /**
   * Collects one message per broken limit, each followed by <br>; an empty string means the level
   * passed. The limits are a minimum length from 6 to 17, at most 10 failed logins, 50 remembered
   * passwords, 730 validity days and 48 unlock hours.
   */
  public String validatePasswordLevel( PasswordLevel passwordLevel){

    StringBuffer sb = new StringBuffer();

    if (passwordLevel.getMininumlength() >17 || passwordLevel.getMininumlength() < 6){
      sb.append("密码长度不符合要求。<br>");
    }
    if (passwordLevel.getErrorloginthreshold() > 10){
      sb.append("最多可允许的失败次数不符合要求。<br>");
    }
    if (passwordLevel.getRemembercount() > 50){
      sb.append("密码历史记录次数不能超过50。<br>");
    }
    if (passwordLevel.getValidatedays() > 730){
      sb.append("最长的密码有效期不能超过730天。<br>");
    }
    // A validity of 0 skips this check; with a validity of 90, alert days of 100 add the message
    // and 90 do not.
    if (passwordLevel.getValidatedays() != 0 && passwordLevel.getAlertdays() > passwordLevel.getValidatedays()){
      sb.append("有效期提示天数不能大于最长的密码有效期。<br>");
    }
    // Example: a minimum length of 5 with an unlock time of 50 fails both checks, giving the
    // length message followed by this one.
    if (passwordLevel.getUnlocktime() > 48){
      sb.append("自动解锁时间间隔不能大于48小时。");
      sb.append("<br>");
    }

    return sb.toString();
  }

  /**
   * Puts the user's distinct codes under "statusSet" and, when a self-lock row exists, that row's
   * time under "extime"; with no rows the set is empty and there is no "extime".
   */
  public Map<String, Object> getUserStatus( String userId){

    Map<String,Object> map = new HashMap<String,Object>();

    Set<Integer> set = new HashSet<Integer>();
    List<UserExstatus> list = userExstatusService.getUserExstatus(userId);
    for (UserExstatus status:list){

      // If several self-lock rows exist, the last one read sets extime.
      if (status.getExstatuscode()==IUserExPubConstants.ISLOCKED_BY_SELF) {
    	  map.put("extime", status.getExtime());// 密码锁定的时间
      }
      set.add(status.getExstatuscode());
    }
    map.put("statusSet",set);

    return map;
  }

  public PasswordLevel getPasswordLevel( String passwordLevel){
	return pwdLevelService.getPwdLevelById(passwordLevel);
  }

  public HashMap<String,String> getPwdComplexityMap(){
    return pwdComplexityService.getPwdComplexityMap();
  }

  public String savePwdLevel(PasswordLevel passwordLevel){
    return pwdLevelService.savePwdLevel(passwordLevel);
  }
/**
 * True when the level's unlock time is nonzero; an unlock time of 0 gives false.
 */
public boolean isLock(PasswordLevel pwdLevel){
	return pwdLevel.getUnlocktime()!=0;
}
}
