package iuap.portal.util;

import com.alibaba.fastjson.JSON;
import java.io.IOException;

/** Stand-in for the portal platform's JSON helper (over fastjson). */
public class JsonUtil {
	public static String toJson(Object o) {
		return JSON.toJSONString(o);
	}
	public static <T> T fromJson(String json, Class<T> type) throws IOException {
		try {
			return JSON.parseObject(json, type);
		} catch (com.alibaba.fastjson.JSONException e) {
			throw new IOException("bad JSON: " + e.getMessage(), e);
		}
	}
}
