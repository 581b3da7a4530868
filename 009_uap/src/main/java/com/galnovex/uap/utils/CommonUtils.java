/*
 * Reads the system code, tenant and user from the InvocationInfoProxy context, with fallbacks when
 * a value is blank.
 */
package com.galnovex.uap.utils;

import com.galnovex.iuap.context.InvocationInfoProxy;

import java.util.Properties;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommonUtils {
    private static Logger log = LoggerFactory.getLogger(CommonUtils.class);
    /**
     * 获取免登系统
     * @return
     */
    public static String getSysCode(){
        String sysCode= InvocationInfoProxy.getSysid();
        //未取到时读取配置文件中的sysid
        if (StringUtils.isBlank(sysCode)){
            Properties properties = PropertiesUtils.getInstance().getProperties(IConst.DEFAULT_PROPERTIES);
            // Falls back to the sysid entry of /application.properties, loaded once through
            // PropertiesUtils; the result is null when that entry is absent.
            sysCode=properties.getProperty("sysid");
        }
        return sysCode;
    }

    /**
     * 获取当前租户id
     * @return
     */
    public static String getTenantId(){
        String tenantId= InvocationInfoProxy.getTenantid();
        if(StringUtils.isBlank(tenantId)){
            // A blank tenant becomes the literal "tenant", the same text as IConst.DEFAULT_TENANT.
            tenantId= "tenant";
        }
        return tenantId;
    }

    public static String getUserId(){
        return InvocationInfoProxy.getUserid();
    }

}
