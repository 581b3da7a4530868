/*
 * Exposes the tenant cache over REST under /rest/tenant/redis. GET, POST and DELETE on user read,
 * store and evict TenantUser entries, and the same verbs on session read, write and remove one
 * attribute of a session id. GET on seed returns a value produced by the cache manager. Every
 * endpoint hands its work to the injected CacheManager and keeps no state of its own. Session
 * values travel as Base64 text of Java serialization: reads encode with SerializUtil, while writes
 * decode here through an ObjectInputStream that accepts only class names matching
 * SESSION_VALUE_CLASSES.
 */
package com.galnovex.uap.tenant.web.controller;

import com.galnovex.uap.tenant.entity.TenantUser;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;
import java.util.Base64;
import java.util.regex.Pattern;

import net.sf.json.JSONObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

import uap.web.cache.CacheManager;
import uap.web.cache.utils.SerializUtil;
import uap.web.esapi.EncryptException;

/**
 * SESSION_VALUE_CLASSES is matched against every class descriptor met while decoding a session
 * value, so it must list each class that can appear anywhere in the serialized graph, not just the
 * top-level value.
 */
@RestController
@RequestMapping(value = "/rest/tenant/redis")
public class RedisRestController {
	
	/* session中存放的对象只能是这些类：字符串、数值、日期、集合和CAS的断言 */
	private static final Pattern SESSION_VALUE_CLASSES = Pattern.compile("java\\.lang\\.(String|Boolean|Number|Integer|Long)"
			+ "|java\\.util\\.(Date|HashMap|LinkedHashMap|ArrayList)"
			+ "|org\\.jasig\\.cas\\.client\\.(validation\\.AssertionImpl|authentication\\.(AttributePrincipalImpl|SimplePrincipal))");

	/**
	 * Shared by every endpoint; all reads and writes of users, sessions and the seed go through
	 * it.
	 */
	@Autowired
	private CacheManager cacheManager ;
	private final Logger logger = LoggerFactory.getLogger(this.getClass());
	/**
	 * 获取用户对象
	 * @param key
	 * @return
	 */
	@RequestMapping(value = "user", method = RequestMethod.GET)
	@ResponseBody
	public String getUserCache(@RequestParam String key){
		TenantUser user = (TenantUser)cacheManager.getUserCache(key);
		return JSONObject.fromObject(user).toString();
	}
	
	/**
	 * 获取加密的随机数
	 * @return
	 */
	@RequestMapping(value = "seed", method = RequestMethod.GET)
	@ResponseBody
	public String findSeed(){
		String seed = "";
		try {
			// An EncryptException is logged and rethrown as IllegalStateException, so a failure
			// surfaces as an error rather than as the empty initial seed.
			seed = cacheManager.findSeed();
		} catch (EncryptException e) {
			logger.error(e.getMessage(),e);
			throw new IllegalStateException(e.getMessage(), e);
		}
		
		return seed;
	}
	
	/**
	 * 获取session中某个key值的对象
	 * @param sid
	 * @param key
	 * @return
	 */
	@RequestMapping(value = "session", method = RequestMethod.GET)
	@ResponseBody
	public String getSessionCacheAttribute(@RequestParam String sid,@RequestParam String key){
		Serializable serializable = cacheManager.getSessionCacheAttribute(sid, key);
		// The attribute is turned back into the same Base64 serialized-string form that
		// putSessionCacheAttribute accepts.
		return SerializUtil.getStrFromObj(serializable);
	}
	
	/**
	 * 将用户对象放入缓存
	 * @param json uname,user
	 * @return
	 */
	@RequestMapping(value = "user", method = RequestMethod.POST)
	@ResponseBody
	public String cacheUser(@RequestBody JSONObject json){
		String uname = json.getString("uname");
		// The nested "user" object is mapped onto TenantUser property by property through json-lib
		// bean conversion.
		TenantUser user = (TenantUser)JSONObject.toBean((JSONObject)json.get("user"), TenantUser.class);
		cacheManager.cacheUser(uname, user);
		return "";
	}
	
	/**
	 * 设置session到redis
	 * @param json sid,key,value
	 * @return
	 */
	@RequestMapping(value = "session", method = RequestMethod.POST)
	@ResponseBody
	public String putSessionCacheAttribute(@RequestBody JSONObject json){
		String sid = json.getString("sid");
		String key = json.getString("key");
		String valueStr = json.getString("value");
		// The value text is decoded under the class allowlist before caching; a null or empty
		// value reaches the cache as null.
		Serializable serializable = (Serializable)getSessionValueFromStr(valueStr);
		cacheManager.putSessionCacheAttribute(sid, key,serializable);
		return "";
	}
	
	/**
	 * 与SerializUtil.getObjectFromStr相同的格式，但只还原session中存放的类
	 * @param str
	 * @return
	 */
	private static Object getSessionValueFromStr(String str) {
		// Empty input is treated as an absent value instead of being handed to the Base64 decoder.
		if (str == null || str.isEmpty()) {
			return null;
		}
		// The basic Base64 decoder throws IllegalArgumentException on malformed text, which is the
		// same exception type this method uses to wrap stream errors.
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(str))) {
			@Override
			protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
				// matches() needs the whole name to fit, so java.lang.StringBuilder is rejected
				// even though it starts with java.lang.String; Number is listed because resolving
				// Integer or Long also resolves their superclass descriptor.
				if (!SESSION_VALUE_CLASSES.matcher(desc.getName()).matches()) {
					throw new InvalidClassException(desc.getName(), "not a session value");
				}
				return super.resolveClass(desc);
			}
		}) {
			return in.readObject();
		} catch (IOException | ClassNotFoundException e) {
			// Both rejected classes (InvalidClassException is an IOException) and corrupt streams
			// reach the caller as IllegalArgumentException.
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}
	
	/**
	 * 删除缓存中user key
	 * @param uname  用户名
	 * @return
	 */
	@RequestMapping(value = "user", method = RequestMethod.DELETE)
	@ResponseBody
	public  String disCacheUser(@RequestParam String uname){
		cacheManager.disCacheUser(uname);
		return "";
	}
	
	/**
	 * 删除某个sid的某个key
	 * @param sid
	 * @param key
	 * @return
	 */
	@RequestMapping(value = "session", method = RequestMethod.DELETE)
	@ResponseBody
	public String removeSessionCacheAttribute(@RequestParam String sid,@RequestParam String key){
		cacheManager.removeSessionCacheAttribute(sid, key);
		return "";
	}
	
}
