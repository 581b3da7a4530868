/*
 * Constants for password policy and verification: the encrypt suffix, default level id, validation
 * types, cache key prefixes with time limits, encryption parameter names, and daily limits on SMS
 * sending and password changes.
 */
package com.galnovex.uap.wb.utils;

/**
 * 常用常量
 */
public interface IPasswordPolicyConst {

	/**  js encrypt function postfix  **/
	public static final String DEFAULT_JS_ENCRYPT_POSTFIX = "_encrypted";

	/**  password level primary key **/
	public static final String DEFAULT_PASSWORD_LEVEL_ID = "PPL001";

	/**验证类型**/
	public static final String VALIDATION_TYPE_PHONE = "phone";
	/**
	 * Joins VALIDATION_TYPE_PHONE and VALIDATION_TYPE_PASSWORD as one of three validation type
	 * strings.
	 */
	public static final String VALIDATION_TYPE_EMAIL = "email";
	public static final String VALIDATION_TYPE_PASSWORD = "password";


	/**手机验证当中 缓存key的前缀**/
	public static final String PHONE_VERIFY_PREFIX = "phone_verify_";
	/**用户登录-验证码 throttlePolicy 时间间隔限制 两分钟 **/
	public static final int PHONE_VERIFY_TIME_LIMIT = 120;

	/** 图片验证码标志性前缀 */
	public static final String IMG_VERIFICATION_CODE_PREEFIX = "img_verfication_code_";

	/** 图片验证码生成的时间限制 */
	public static final int IMG_VERIFICATION_CODE_TIME_LIMIT = 60;

	/**加密相关**/
	public static final String ENCRYPTION_EXPONENT = "exponent";
	/**
	 * Named next to ENCRYPTION_EXPONENT; the two are key names for the parts of an encryption key.
	 */
	public static final String ENCRYPTION_MODULUS = "modulus";


	public static final String ERROR_PASSWORD = "error_password_";
	/**
	 * 60*2*60 is 7200, two hours if counted in seconds like the 120-second phone limit above.
	 */
	public static final int ERROR_PASSWORD_INPUT_ALLOWED_IN_PERIOD = 60*2*60;

	/** 发送短信时对于短信发送的限制 **/
	public static final String SMS_SEND_TIMES_ALLOWED_PER_DAY = "sms_sent_times_allowed_per_day";
	/**
	 * 60*60*24 is 86400, one day in seconds, matching the per-day limit named above.
	 */
	public static final int SMS_SEND_TIME_RESTRICTION = 60 * 60 * 24;
	public static final String SMS_SEND_PREFIX = "sms_send_";

	/** 修改密码业务当中对于密码每天修改次数的限制 **/
	public static final String PASSWORD_MODIFY_ALLOWED_TIMES_PER_DAY = "password_modify_allowed_per_day";
	/**
	 * Also 86400, the same one-day span as SMS_SEND_TIME_RESTRICTION.
	 */
	public static final int PASSWORD_MODIFY_TIME_RESTEICTION = 60 * 60 * 24;
	/**
	 * Key prefix for the password change count, next to SMS_SEND_PREFIX for SMS sends.
	 */
	public static final String PASSWORD_MODIFY_PREFIX = "password_modify_";

	/** 默认用户的租户id **/
	public static final String DEFAULT_PASSWORD_POLICY_TENANT_ID = "tenant";
}
