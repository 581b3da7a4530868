/*
 * Holds CA authentication settings, read by key from properties once when the class initializes.
 * The boolean flags go through Boolean.valueOf, so any value other than "true" (case ignored), or
 * a missing one, becomes false.
 */
package com.veldavia.config;

import uap.web.utils.PropertyUtil;

public class CaConfig {
    // 认证地址
    public static final String authURL = PropertyUtil.getPropertyByKey("authurl");
    // appid
    public static final String appId = PropertyUtil.getPropertyByKey("appid");
    // 随机数
    public static final String randomFrom = PropertyUtil.getPropertyByKey("randomfrom");
    public static final boolean accessControl = Boolean.valueOf(PropertyUtil.getPropertyByKey("accesscontrol"));
    public static final boolean QRCodeAuth = Boolean.valueOf(PropertyUtil.getPropertyByKey("qrcodeauth"));
    public static final String generateQRCodeURL = PropertyUtil.getPropertyByKey("generateqrcodeurl");
    public static final String queryQRCodeStateURL = PropertyUtil.getPropertyByKey("queryqrcodestateurl");

    // 用于标识是否配置了ca认证的相关参数
    public static final boolean configSuccess = Boolean.valueOf(PropertyUtil.getPropertyByKey("configsuccess"));

    /**
     * Fixed key text, not read from properties like the other fields.
     */
    public static final String subjectDN = "X509Certificate.SubjectDN";
}
