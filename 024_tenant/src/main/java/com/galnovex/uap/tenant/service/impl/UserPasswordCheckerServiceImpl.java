/*
 * Validates a proposed password against a password policy record loaded by id, and works out
 * expiry warnings and expiry state from a password start time. checkNewpassword runs five
 * independent checks in a fixed order: the tenant default password, minimum length, complexity
 * through a configured verifier class, similarity to the user code, and reuse of a remembered
 * password. Each check returns a message or null. Every message found is appended with a "<br/>"
 * separator, so the caller gets all failures at once rather than only the first. The class holds
 * no mutable state besides its injected services.
 */
package com.galnovex.uap.tenant.service.impl;

import com.galnovex.uap.tenant.entity.DefaultPwd;
import com.galnovex.uap.tenant.entity.PasswordLevel;
import com.galnovex.uap.tenant.entity.PwdComplexity;
import com.galnovex.uap.tenant.entity.UsedPassword;
import com.galnovex.uap.tenant.password.verify.IUserPassordVerifier;
import com.galnovex.uap.tenant.service.itf.IDefaultPasswordService;
import com.galnovex.uap.tenant.service.itf.IPasswordlevelService;
import com.galnovex.uap.tenant.service.itf.IPwdComplexityService;
import com.galnovex.uap.tenant.service.itf.IUsedPasswordwordService;
import com.galnovex.uap.tenant.service.itf.IUserPasswordCheckerService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class UserPasswordCheckerServiceImpl implements IUserPasswordCheckerService{

	private final Logger logger = LoggerFactory.getLogger(this.getClass());
	
	@Autowired
	private IDefaultPasswordService defaultPwdService;
	
	@Autowired
	private IPwdComplexityService pwdComplexityService;
	
	@Autowired
	private IUsedPasswordwordService userpwdService;
	
	@Autowired
	private IPasswordlevelService passwordLevelService;
	
	/**
	 * 新密码校验
	 * 失败的话会返回所有校验失败原因而不简单的只返回一个；返回空则表示校验全部通过
	 * */
	@Override
	public String checkNewpassword(String tenantId, String userId, String userCode, String sPassword,
			String password, String pwdpolicy) {
		
		// Each message is followed by "<br/>", so two failures read as msg1<br/>msg2<br/>.
		StringBuffer errorMsg = new StringBuffer();
		// If this returns null, the length, complexity, similarity and reuse checks all return
		// null, and only the default-password check can fail.
		PasswordLevel pwdLevel = passwordLevelService.getPwdLevelById(pwdpolicy);
		String checkDefaultPwdMsg = checkDefaultPwd(tenantId,sPassword);
		if(checkDefaultPwdMsg != null ){
			errorMsg.append(checkDefaultPwdMsg);
			errorMsg.append("<br/>");
		}		
		
		String checkPwdLenMsg = checkPwdLen(pwdLevel, sPassword);
		if(checkPwdLenMsg != null ){
			errorMsg.append(checkPwdLenMsg);
			errorMsg.append("<br/>");
		}	
		
		String checkCmplxMsg = checkCmplx(pwdLevel, sPassword);
		if(checkCmplxMsg != null ){
			errorMsg.append(checkCmplxMsg);
			errorMsg.append("<br/>");
		}
		
		String checkSimilarityMsg = checkSimilarityDegree(pwdLevel, userCode, sPassword);
		if(checkSimilarityMsg != null ){
			errorMsg.append(checkSimilarityMsg);
			errorMsg.append("<br/>");
		}
		
		// The reuse check gets the separate password argument, not sPassword, and compares it by
		// plain equals with the stored used-password strings, so callers must pass it in the same
		// form as those history entries.
		String checkRepeatPwdMsg = checkRepeatPwd(userId, password, pwdLevel);	
		if(checkRepeatPwdMsg != null ){
			errorMsg.append(checkRepeatPwdMsg);
			errorMsg.append("<br/>");
		}
		
		if(errorMsg.toString().length() > 0 ){
			return errorMsg.toString();
        }
                
		return null;
	}
	
	
	private String checkDefaultPwd(String tenantId, String sPassword){

		DefaultPwd defaultPWD = defaultPwdService.getUserDefaultPassword(tenantId);
		// Tenants without their own record fall back to the default stored under the "systemInit"
		// key.
		if(defaultPWD == null){
			defaultPWD = defaultPwdService.getUserDefaultPassword("systemInit");
		}
		String defaultPwd = defaultPWD.getDefaultpwd(); // 获取默认密码
	    // A record with no default password turns this check off.
	    if(defaultPwd == null){
	    	return null;
	    }
	    if (defaultPwd.equals(sPassword)){
	    	return "请不要使用默认密码";
	    }
	    return null;
	}
		
	/**根据在口令策略中的设置校验口令长度
	 *1. 密码政策中关于口令长度的策略中都有一个最小口令长度，
	 *   用于在密码校验过程中使用，进行每个新初始化口令或重新设置密码时最小长度的控制
	 **/
	@Override
	public String checkPwdLen(PasswordLevel pwdLevel,String sPassword){
		
		// A null policy or a minimum length of 0 means there is no length limit.
		if (pwdLevel != null){
          int iMinLen4Password = 0;
          if(pwdLevel.getMininumlength()!=0){
        	  iMinLen4Password = pwdLevel.getMininumlength();
          }
          
   	      if (iMinLen4Password > 0)
   	      {
   	          // Length is counted in bytes of the platform default charset, not in characters, so
   	          // a multi-byte character counts more than once; for example, a minimum of 8 with
   	          // "abc" gives 3 bytes and returns "口令长度至少为8".
   	          if(sPassword.getBytes().length < iMinLen4Password){
   	        	  
   	        	  return "口令长度至少为"+ iMinLen4Password;
   	              
   	          }
   	      }
		}
		return null;
	}
	
	
	//复杂度校验：由密码复杂度配置中指定的校验类完成
	@Override
	public String checkCmplx(PasswordLevel pwdLevel,String sPassword) {
		
		if (pwdLevel != null){			
          String pwdComplexityId = pwdLevel.getPwdcomplexityId();

          // The complexity record names a verifier class by its fully qualified name; a null name
          // skips the check.
          PwdComplexity pwdComplexity = pwdComplexityService.findPwdComplexityById(pwdComplexityId);
          if (pwdComplexity.getComplexityVerify() != null)
          {
              IUserPassordVerifier verifier = null;
              try
              {
                  // A new verifier is created by reflection on every call, through its public
                  // no-argument constructor. A missing class, a failing constructor or a class
                  // that does not implement IUserPassordVerifier is logged and returns an error
                  // message instead of a verdict.
                  verifier = (IUserPassordVerifier) Class.forName(
                          pwdComplexity.getComplexityVerify())
                          .newInstance();

              }
              catch (Exception e)
              {                
                  logger.error(e.getMessage(), e);
                  return "实例化密码强度校验类错误";
              }
                            
              // 验证用户输入密码
              if (verifier != null && !verifier.verify(sPassword))
              {
                  // 密码不满足要求的安全性,请修改密码
                  return "密码不符合复杂性要求,密码应由{"+verifier.getTitle()+"}组成";
              }              
          }			
		}
	    return null;
	}
	
	/*
	*1. 在密码政策的口令策略中，可设置口令与用户名相似度百分比，用于在密码校验过程中使用；如果相似度设置为50，
	 *   则口令与用户名的相似度达到50%时，在该口令策略下，该用户不允许使用此类口令。
	*/
	private String checkSimilarityDegree(PasswordLevel pwdLevel,String userCode,String sPassword)
	{
		if (pwdLevel != null){
	        // A negative degree turns the check off.
	        if (pwdLevel.getSimilaritydegree() >= 0)
	        {
	        	double similaritySetted = pwdLevel.getSimilaritydegree();
	        	double similarityComputed = getSimilarityDegree(userCode, sPassword)*100;
	        	
	        	// A setting of 0 rejects any password that contains a non-empty user code, because
	        	// the computed value is then positive; other settings reject at or above the
	        	// threshold. For example, user code "bob" and password "Bob12345" give 3/8 =
	        	// 0.375, i.e. 37.5, which fails a setting of 30 and passes a setting of 50.
	        	if(similaritySetted == 0){
	        		if (similarityComputed > similaritySetted)
		            {
		                  // 您的密码相似度大于密码设置的相似度，请修改密码
		                return "密码不满足相似度要求请修改密码";
		            }
	        	}
	        	else{
		            if (similarityComputed >= similaritySetted)
		            {
		                  // 您的密码相似度大于等于密码设置的相似度，请修改密码
		            	return "密码不满足相似度要求请修改密码";
		            }
	        	}
	        }
		}
		return null;
	}
	
	/*相似度：密码（忽略大小写）包含用户名时，为用户名长度与密码长度之比，否则为0*/
	private static double getSimilarityDegree
	(String userName, String userPWD) 
	{          
		// Both strings are lower-cased so the containment test ignores case; the ratio divides by
		// the length of the original password.
		String nameLowerCase = userName.toLowerCase();     
		String pwdLowerCase = userPWD.toLowerCase();       
		// 获取pwd中包含name的索引。如果存在，则计算相似度，如果不存在，则直接返回0。       
		if (pwdLowerCase.indexOf(nameLowerCase) >= 0) 
		{          
			// 获取索引之后，获取用户名长度           
			double nameLength = nameLowerCase.length();           
			// 获取密码长度           
			double pwdLength = userPWD.length();           
			// 返回相似度           
			return nameLength / pwdLength;
		} 
		else 
		{          
			return 0;
		}  
	} 
	//重复使用密码策略的提示修改内容
	private String checkRepeatPwd(String userId, String sPassword, PasswordLevel pwdLevel){
		//重复使用密码
		return checkUserRepeatPWD(pwdLevel, userId, sPassword);
	}
	
	/*
	 * 密码的重复性校验：设置了记忆次数时，新密码不能与该用户已用过的密码相同
	 */
	private String checkUserRepeatPWD(PasswordLevel pwdLevel,String userid, String sPassword)
	{
		if (pwdLevel == null)
            return null;
		// Only whether the remember count is non-zero matters here; every entry the service
		// returns for the user is compared, however many there are.
		Integer rememberCount = pwdLevel.getRemembercount();

        if (rememberCount == null || rememberCount == 0)
            return null;
        
        List<UsedPassword> usedPwdList = userpwdService.findUsedPasswordByUserId(userid);
        int iLen = usedPwdList == null ? 0 : usedPwdList.size();
        if (iLen == 0)
            return null;
        
        String history_pwd=null;

        Iterator<UsedPassword> iter = usedPwdList.iterator();
        while (iter.hasNext()) {
        	UsedPassword element = iter.next();
        	history_pwd = element.getUsedpassword();
        	// The comparison is exact and case-sensitive, and the first match returns the message.
        	if (sPassword.equals(history_pwd)) {
        		//您的密码近期已用过，请更换密码!
        		return "密码近期已用过，请更换密码";
            }
        }
        return null;
	}
	
	//密码即将失效时的提示内容
	@Override
	public String getValidateTip(String pwdStartTime,PasswordLevel pwdLevel) throws ParseException
	{
		// Null, meaning no tip, is returned when the start time is blank or the policy lacks alert
		// days or validity days.
		if(StringUtils.isBlank(pwdStartTime)){
			return null;
		}
		if (pwdLevel == null)
			return null;
		Integer alertDays = pwdLevel.getAlertdays();
	    if (alertDays == null || alertDays == 0)
	        return null;

	    Integer validateDays = pwdLevel.getValidatedays();
	    if (validateDays == null || validateDays == 0)
	        return null;
	    
	    String sTip = null;
	    // A new formatter is made per call because SimpleDateFormat keeps mutable parse state; a
	    // start time that does not match this pattern throws ParseException to the caller.
	    SimpleDateFormat formatter = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss");	    
	    Date startdate = formatter.parse(pwdStartTime);
	    if (startdate == null)
	        return sTip;

	    
	    // The tip window opens alertDays before expiry, so the tip date is the start time plus
	    // (validateDays - alertDays) days.
	    int instant = validateDays - alertDays;
	    
	    Calendar cal = new GregorianCalendar();
	    cal.setTime(startdate);
	    cal.add(Calendar.DAY_OF_YEAR,instant);

	    Date tipDate = cal.getTime();   

	    Date currDate = new Date();

	    long passMillis = currDate.getTime()-tipDate.getTime();
	    // These are whole days since the tip date, truncated toward zero, so a time up to a day
	    // before the window opens also yields 0.
	    int passdays = (int)(passMillis/1000/60/60/24);
	    
	    // Example: validity 90 and alert 7 put the tip date at start + 83 days; 85 days 5 hours
	    // after the start, passdays is 2 and the tip reads "密码还有5天失效". Once 7 whole days have
	    // passed since the tip date, no tip is given.
	    if((passdays < 0) || (passdays >= alertDays))
	        return sTip;
	    else
	        sTip = "密码还有" + Integer.toString(alertDays - passdays ) + "天失效";
	    
	    return sTip;
	}

	
	@Override
	public boolean isUserPwdInDisabled(String pwdStartTime,PasswordLevel pwdLevel) throws ParseException{
		boolean isUserPwdDisabled = false;
		
		if(StringUtils.isBlank(pwdStartTime)){
			return false;
		}
		if (pwdLevel == null)
			return false;
		
	    // Null or 0 validity days means the password never expires.
	    Integer validateDays = pwdLevel.getValidatedays();
	    if (validateDays == null || validateDays == 0)
	        return false;
	    
	    SimpleDateFormat formatter = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss");	    
	    Date startdate = formatter.parse(pwdStartTime);
	    Date currDate = new Date();

	    long passMillis = currDate.getTime()-startdate.getTime();
	    int differDay = (int)(passMillis/1000/60/60/24);
	    
	    // Expiry needs strictly more whole days than validateDays: with 90, a password 90 days 23
	    // hours old is still valid and one 91 days old is expired.
	    if (differDay>validateDays){
	    	isUserPwdDisabled= true;
	    }
	    
	    return isUserPwdDisabled;
	}
	
}
