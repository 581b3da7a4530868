package com.galnovex.uap.ieop.ecadapter.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * * <h1>
 * <b>第三方json工具类</b>
 * </h1>
 *
 */
public class JsonUtil {

    public static boolean isGoodJson(String json) {
        if(StringUtils.isBlank(json)){
            return false;
        }
        try {
            // The parse result is discarded; only whether it throws matters.
            new JsonParser().parse(json);
            return true;
        } catch (JsonParseException e) {
            return false;
        }
    }


    public static String createJson(String params) {

        // Blank or malformed input yields null rather than an exception.
        if (isGoodJson(params)) {
            // params must be a JSON object here, since isGoodJson also accepts arrays and scalars.
            Map<String, String> paramsMap = new Gson().fromJson(params,HashMap.class);
            String plat = paramsMap.get("plat");
            // Keys are prefixed with the plat value, e.g. plat "tb" reads "tb.appkey".
            paramsMap.put("appKey", PropertiesUtil.getPropertyByKey(plat + ".appkey"));
            paramsMap.put("appSecret", PropertiesUtil.getPropertyByKey(plat + ".appSecret"));
            paramsMap.put("session", PropertiesUtil.getPropertyByKey(plat + ".session"));
            String json = new Gson().toJson(paramsMap);

            return json;
        } else {
            return null;
        }

    }



}
