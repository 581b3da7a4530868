/*
 * Key names for license settings such as count control and validity times, the file names for
 * decrypted license data, and a default AES key string.
 */
package com.galnovex.uap.wb.utils;

/**
 * @category 常量类
 *
 */
public interface ILicenseConst {
    //是否启用授权数量控制
    public static final String IS_ENABLE_LICENSE_NUM_CONTROL = "is_enable_license_num_control";

    //URL的有效期
    public static final String URL_INVALID_TIME = "url_invalid_time";

    //获取模块编码有效时间
    public static final String LICENSEMODULE_INVALID_TIME = "licensemodule_invalid_time";

    //授权传输数据的有效时间，主要用于模块编码的传输
    public static final String USERMODULEURL_ENABLE_TIME = "usermoduleurl_enable_time";

    /**
     * File name for decrypted data; DECRY_TMPFILENAME names the cache file next to it.
     */
    public static final String DECRY_FILENAME = "decry.data";

    public static final String DECRY_TMPFILENAME = "decrycache.data";

    public static final String AES_DEFAULT_KEY = "AES_DEFAULT_KEY_PLACEHOLDER";


}
