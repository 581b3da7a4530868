/*
 * Stand-in for the platform's uap.web.cache.utils.SerializUtil (not served by any registry): an object as a
 * Base64 text of its Java serialization, and back.
 */
package uap.web.cache.utils;

import java.util.Base64;

import com.galnovex.iuap.cache.CacheManager;

public class SerializUtil {

	public static String getStrFromObj(Object obj) {
		return obj == null ? null : Base64.getEncoder().encodeToString(CacheManager.serialize(obj));
	}

	public static Object getObjectFromStr(String str) {
		return str == null || str.isEmpty() ? null : CacheManager.deserialize(Base64.getDecoder().decode(str));
	}
}
