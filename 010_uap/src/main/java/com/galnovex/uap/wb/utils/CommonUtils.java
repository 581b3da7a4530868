/*
 * Static helpers shared across the module. They read the tenant, system and user of the current
 * invocation, generate ids, and read configured values and URLs from property files. They also
 * decode and mask strings, parse dates, expose the RSA public key parameters and assemble GET
 * query strings. The methods share no state besides the logger; tenant and system code fall back
 * to "tenant" and to the sysid property when the invocation context has none.
 */
package com.galnovex.uap.wb.utils;

import com.alibaba.fastjson.JSONObject;
import com.galnovex.iuap.context.InvocationInfoProxy;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URLDecoder;
import java.security.interfaces.RSAPublicKey;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;
import java.util.UUID;

import javax.persistence.Table;
import javax.servlet.ServletContext;

import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 提供一些全局共用方法
 *
 */
public class CommonUtils {

    private static Logger log = LoggerFactory.getLogger(CommonUtils.class );

    /**
     * 获得上下文根目录路径描述
     */
    public static String getContextRootPath( ServletContext context) {

        // getRealPath can return null when the application is not expanded on disk. In that case
        // the path part of the "/" resource URL is used, and a malformed URL is only logged,
        // leaving null as the result.
        String rootpath = context.getRealPath("/" );
        try {
            if (null == rootpath) {
                rootpath = (context.getResource("/")).getPath();
            }
        } catch (MalformedURLException e) {
            log.error(e.getMessage(),e);
        }
        return rootpath;
    }

    /**
     * 根据类的全路径获取表名
     * @param entityPath
     * @return
     */
    public static String getTabName(String entityPath){
        // Returns "" when the class cannot be loaded; otherwise it returns the name given in the
        // class's @Table annotation.
        String name = "";
        try {
            Class<?> cls = Class.forName( entityPath );
            Table table = cls.getAnnotation( Table.class );
            name = table.name();
        } catch (ClassNotFoundException e ){
            log.error( "获取表名出错：" + e.getMessage() );
        }
        return name;
    }

    /**
     * 获取租户ID
     * @return
     */
    public static String getTenantId(){
        String tenantId = InvocationInfoProxy.getTenantid();
        // Blank covers null, empty and whitespace-only ids, so all three resolve to the shared
        // default tenant "tenant".
        if( StringUtils.isBlank( tenantId ) ){
            tenantId = "tenant";
        }
        return tenantId;
    }

    /**
     * 系统实体生成UUID
     * @return
     */
    public static String getEntityId(){
        // A random UUID with its four hyphens removed, giving 32 hex characters.
        return UUID.randomUUID().toString().replaceAll("-", "").toString();
    }

    /**
     * 获取系统编码
     * @return
     */
    public static String getSysCode(){
        String sysCode = InvocationInfoProxy.getSysid();

        if( StringUtils.isBlank( sysCode ) ){
            // The fallback reads the "sysid" entry from /application.properties; the result is
            // null if that entry is absent too.
            Properties properties = PropertiesUtils.getInstance().getProperties( ICommonConst.PROPERTIES_DEFAULT_FILE_PATH );
            // 从配置文件读取系统编码
            sysCode = properties.getProperty("sysid");
        }

        return sysCode;
    }

    /**
     * 获取当前登陆用户id
     *
     * @return
     */
    public static String getUserId(){
        return InvocationInfoProxy.getUserid();
    }

    /**
     * UTF8编码
     *
     * @param param
     * @return
     * @throws UnsupportedEncodingException
     */
    public static String toUTF8(String param) throws UnsupportedEncodingException {
        // Trims surrounding whitespace. The UTF-8 encode and decode round trip otherwise leaves
        // well-formed text unchanged.
        return new String(param.trim().getBytes("UTF-8"), "UTF-8");
    }

    /**
     * 转换查询条件name
     *
     * @param searchParam
     * @return
     * @throws UnsupportedEncodingException
     */
    public static Map<String, Object> buildSearchParam(Map<String, Object> searchParam) throws UnsupportedEncodingException {
        Map<String, Object> results = new LinkedHashMap<>();
        for (Map.Entry<String, Object> i : searchParam.entrySet()) {
            // Strips every "search_" from each key and keeps the source order, so "search_name"
            // becomes "name". If two keys become equal, the later entry's value wins.
            results.put(i.getKey().replace("search_", ""), i.getValue());
        }
        return results;
    }

    public static String getBucketName(){
        Properties properties = PropertiesUtils.getInstance().getProperties( ICommonConst.PROPERTIES_DEFAULT_FILE_PATH );
        return properties.getProperty("defaultBucketRead");
    }

    /**
     * 将被utf-8编码的后的字符串解码
     *
     * @param data
     * @return
     */
    public static String utf8Decoder(String data) throws UnsupportedEncodingException {
        return URLDecoder.decode(data, "UTF-8");
    }

    /**
     * 通过调用RSAUtils.getDefaultPublicKey()获取公私钥所需参数
     *
     * @return
     */
    public static JSONObject getEnctyptionParam() {
        JSONObject results = new JSONObject();
        RSAPublicKey publicKey = RSAUtils.getDefaultPublicKey();
        // Exponent and modulus are written as lowercase hex with no prefix.
        String exponent = publicKey.getPublicExponent().toString(16);
        String modulus = publicKey.getModulus().toString(16);
        results.put(IPasswordPolicyConst.ENCRYPTION_EXPONENT, exponent);
        results.put(IPasswordPolicyConst.ENCRYPTION_MODULUS, modulus);
        return results;
    }

    /**
     * 获取时间戳，毫秒数
     *
     * @return
     */
    public static Long getCurrentMillis() {
        return System.currentTimeMillis();
    }

    /**
     * 屏蔽手机号或邮箱的部分信息，被屏蔽部分用*替代
     *
     * @param phone
     * @return
     */
    public static String replacePartOfPhone(String phone) {
        if (StringUtils.isBlank(phone))
            return "";
        String regexp = null;
        if (IValidationConst.isMobileMatches(phone)) {
            regexp = "(\\d{3})(\\d{5})(\\d{3})";
            return phone.replaceAll(regexp, "$1*****$3");
        } else if (IValidationConst.isEmailMatches(phone)) {
            regexp = "(.{2}).+(.{2}@.+)";
            return phone.replaceAll(regexp, "$1*****$2");
        }
        return null;
    }

    /**
     * 对字符串进行UTF-8解码
     *
     * @throws UnsupportedEncodingException
     */
    public static String dataDecode(String data) throws UnsupportedEncodingException {
        data = URLDecoder.decode(data, "UTF-8");
        return data;
    }

    /**
     * 判断dataStr是否包含百分号
     *
     * @param dataStr
     * @return
     */
    public static boolean isDataStrContainsPercentSign(String dataStr) {
        // Any "%" counts, whether or not it starts a valid escape.
        if (dataStr.contains("%")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 时间格式化
     * @return
     */
    public static Long formatDate(String dateString) throws Exception {

        Date results = null;
        try {
            // Tries the numeric pattern first, in the default time zone. On failure it parses the
            // English text form that Date.toString produces, with the time zone set as shown. A
            // second ParseException propagates to the caller, and the result is epoch
            // milliseconds.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            results = format.parse(dateString);
        } catch (ParseException e) {
            SimpleDateFormat format = new SimpleDateFormat("EEE MMM dd hh:mm:ss z yyyy", Locale.US);
            TimeZone tz = TimeZone.getTimeZone("GMT+");
            format.setTimeZone(tz);
            results = format.parse(dateString);
        }
        return results.getTime();
    }

    /**
     * 获取iuap在线平台基础url
     *
     * @return
     */
    public static String getBaseUrl() throws IOException {
        return PropertiesUtil.getCustomerProperty("workbench.base.url");
    }

    /**
     * 获取客户端凭证路径
     *
     * @return
     */
    public static String getCredentialPath() throws IOException {
        return PropertiesUtil.getCustomerProperty("workbench.client.credential.path");
    }

    /**
     * @Desc 获取url特定路径
     */
    public static String getSpecificUrl(String propertyKey) throws IOException {
        return PropertiesUtil.getLocalProperty(propertyKey);
    }

    /**
     * @Desc 获取基础url与特定路径拼接后的完整url
     */
    public static String getUrl(String propertyKey) throws IOException {
        // The base URL from customer properties is joined directly to the path from local
        // properties, so any separating "/" must be in one of the two values.
        return getBaseUrl().concat(getSpecificUrl(propertyKey));
    }

    /**
     * @Desc 把参数以url的形式放入get请求的url中
     */
    public static String buildGetParamsToUrl(String url, Map<String, String> params) {
        StringBuffer sb = new StringBuffer(url);
        if (MapUtils.isNotEmpty(params)) {
            sb.append("?");
            for (Map.Entry<String, String> item : params.entrySet()) {
                // Empty or null values are sent as "_". The loop writes "&" before every pair and
                // the first "&" is removed at the end, so url "/q" with {a:"1", b:""} gives
                // "/q?a=1&b=_". Keys and values are not URL-encoded.
                String val = StringUtils.isEmpty(item.getValue()) ? "_" : item.getValue();
                sb.append("&").append(item.getKey()).append("=").append(val);
            }
        }
        return sb.toString().replaceFirst("&", "");
    }
}
