/*
 * Deserializes a JSON string into an entity object whose class is named in its "_class" property.
 * The class name is read, the property is removed and the rest is re-serialized. The object is
 * built only when the name lies under the entity package; otherwise, or on a loading or parsing
 * failure, null is returned.
 */
package com.galnovex.uap.wb.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import iuap.portal.util.JsonUtil;

import java.io.IOException;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @ClassName: JSONToObjectUtils
 * @Description: JSON转obj方法工具类（反射注解）
 */

public class JSONToObjectUtils{
    private final static Logger log = LoggerFactory.getLogger(JSONToObjectUtils.class);

    private final static String ENTITY_PACKAGE_PREFIX = "com.galnovex.uap.wb.entity.";

    public static String getFullPathClassName(String jsonString){
        JSONObject obj = JSON.parseObject(jsonString);
        if(obj.containsKey("_class")&&StringUtils.isNoneBlank(obj.getString("_class"))){
            return obj.getString("_class");
        }else {
            log.error("未传入默认参数！");
            // A missing or blank "_class" falls back to the WBUser entity, which passes the
            // package check in jsonToObj.
            return "com.galnovex.uap.wb.entity.management.WBUser";
        }
    }
    public static String getJSONObject(String jsonString){
        JSONObject obj = JSON.parseObject(jsonString);
        if(obj.containsKey("_class")){
            obj.remove("_class");
            return obj.toString();
        }else {
            log.error("未传入默认参数！");
            return obj.toString();
        }

    }

    public static Object jsonToObj(String jsonString) throws ClassNotFoundException, IOException {

        String fullPathClassName = getFullPathClassName(jsonString);
        String stringObj = getJSONObject(jsonString);
        if(StringUtils.isNoneBlank(fullPathClassName)&&StringUtils.isNoneBlank(stringObj)){
            // The prefix check limits deserialization to classes in the entity package. The class
            // is loaded without running its static initializers.
            if (!fullPathClassName.startsWith(ENTITY_PACKAGE_PREFIX)) {
                log.error("映射类不在实体包内：{}", fullPathClassName);
                return null;
            }
            try {
                return JsonUtil.fromJson(stringObj,Class.forName(fullPathClassName, false, JSONToObjectUtils.class.getClassLoader()));
            } catch (ClassNotFoundException e) {
                log.error("映射类不存在：{}",e);
            } catch (IOException e) {
                log.error("JSON操作异常：{}",e);
            }
        }
        return null;
    }



}
