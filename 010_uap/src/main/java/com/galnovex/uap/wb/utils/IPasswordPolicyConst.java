package com.galnovex.uap.wb.utils;

/**
 * 本接口常量为密码策略模块独有的常量
 *
 */
public interface IPasswordPolicyConst {

    // 默认密码策略租户id
    String DEFAULT_PASSWORD_POLICY_TENANT_ID = "tenant";

    // 密码加密传输后缀
    String DEFAULT_JS_ENCRYPT_POSTFIX = "_encrypted";

    // 手机号校验
    String VALIDATION_TYPE_PHONE = "phone";

    // 邮箱校验
    String VALIDATION_TYPE_EMAIL = "email";

    // 密码校验
    String VALIDATION_TYPE_PASSWORD = "password";

    // 手机短信验证码缓存key的前缀
    String PHONE_VERIFY_PREFIX = "phone_verify_";

    // 邮件验证码缓存key的前缀
    String EMAil_VERIFY_PREFIX = "email_verify_";

    // 验证码验证超时时间 2 分钟
    int PHONE_VERIFY_TIME_LIMIT = 2 * 60;

    // 邮件验证码超时时间5分钟
    int EMAIL_VERIFY_TIME_LIMIT = 5 * 60;

    // 图形验证码缓存前缀
    String IMG_VERIFICATION_CODE_PREEFIX = "img_verfication_code_";

    // 登录图形验证码缓存前缀
    String LOGIN_IMG_VERIFICATION_CODE_PREEFIX = "login_img_verfication_code_";

    // 登录图形验证码状态缓存前缀
    String LOGIN_IMG_VERIFICATION_ERRORSTATUS_PREEFIX = "login_img_verfication_errorstatus_";

    // 图形验证码有效时长 1 分钟
    int IMG_VERIFICATION_CODE_TIME_LIMIT = 1 * 60;

    // 密码加密加密指数
    String ENCRYPTION_EXPONENT= "exponent";

    // 密码加密加密模量
    String ENCRYPTION_MODULUS= "modulus";

    // 密码错误次数缓存前缀
    String ERROR_PASSWORD = "error_password_";

    // 密码错误次数统计时长（秒）
    int ERROR_PASSWORD_INPUT_ALLOWED_IN_PERIOD=7200;

    // 短信发送允许次数
    String SMS_SEND_TIMES_ALLOWED_PER_DAY = "sms_sent_times_allowed_per_day";

    // 短信发送时间日期限制
    int SMS_SEND_TIME_RESTRICTION = 24 * 60 * 60;

    // 短信发送次数缓存key前缀
    String SMS_SEND_PREFIX = "sms_send_";

    // 密码修改次数日设置
    String PASSWORD_MODIFY_ALLOWED_TIMES_PER_DAY = "password_modify_allowed_per_day";

    // 密码修改时间日限制
    int PASSWORD_MODIFY_TIME_RESTEICTION = 24 * 60 * 60;

    // 修改次数缓存Key前缀
    String PASSWORD_MODIFY_PREFIX = "password_modify_";
}
