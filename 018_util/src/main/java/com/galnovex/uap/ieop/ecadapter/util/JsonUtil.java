/*
 * Checks whether text parses as JSON and, for a JSON object naming a "plat", adds appKey,
 * appSecret and session values read from properties keyed by that platform.
 */
package com.galnovex.uap.ieop.ecadapter.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import org.apache.commons.lang3.StringUtils;

/**
 * * <h1>
 * <b>第三方json工具类</b>
 * </h1>
 *
 */
public class JsonUtil {

    public static boolean isGoodJson(String json) {
        // Null, empty or whitespace-only input is rejected before parsing.
        if(StringUtils.isBlank(json)){
            return false;
        }
        try {
            new JsonParser().parse(json);
            return true;
        } catch (JsonParseException e) {
            return false;
        }
    }


    public static String createJson(String params) {

        if (isGoodJson(params)) {
            // Params must be a JSON object; a valid array or primitive makes getAsJsonObject
            // throw.
            JsonObject paramsMap = new JsonParser().parse(params).getAsJsonObject();
            JsonElement platElement = paramsMap.get("plat");
            // A missing or JSON-null plat leaves plat null, so the lookup keys become
            // "null.appkey" and so on; plat "x" gives "x.appkey".
            String plat = platElement == null || platElement.isJsonNull() ? null : platElement.getAsString();
            paramsMap.addProperty("appKey", PropertiesUtil.getPropertyByKey(plat + ".appkey"));
            paramsMap.addProperty("appSecret", PropertiesUtil.getPropertyByKey(plat + ".appSecret"));
            paramsMap.addProperty("session", PropertiesUtil.getPropertyByKey(plat + ".session"));
            return new Gson().toJson(paramsMap);
        } else {
            // Blank or unparseable input yields null rather than an exception.
            return null;
        }

    }



}
