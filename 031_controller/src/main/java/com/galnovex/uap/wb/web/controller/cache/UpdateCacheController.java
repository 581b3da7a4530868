/*
 * Clears cached home-page menu layouts, tenant role and authorized-app maps, enabled widgets,
 * layout paths and XML entries from Redis through one GET endpoint. It borrows a Jedis connection
 * from the CacheManager's pool only to list matching keys with KEYS, then deletes each key through
 * the CacheManager, and reports any failure as a failed JsonResponse.
 */
package com.galnovex.uap.wb.web.controller.cache;

import com.galnovex.iuap.cache.CacheManager;
import com.galnovex.uap.wb.utils.JsonResponse;

import iuap.portal.web.BaseController;

import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

import redis.clients.jedis.Jedis;

/**
 * 删除与用户相关的缓存
 */
@Controller
@RequestMapping("/wbcache")
public class UpdateCacheController extends BaseController {

	@Autowired
	private CacheManager cacheManager;

	private Logger log = LoggerFactory.getLogger(UpdateCacheController.class);

	/**
	 * 删除首页菜单、布局、授权应用及小部件等相关缓存
	 * 
	 * @return
	 */
	@RequestMapping(value = "/deleteAllCache", method = RequestMethod.GET)
	@ResponseBody
	public JsonResponse deleteAllCache() {
		// 清除首页菜单layout布局等缓存
		JsonResponse json = new JsonResponse();
		Jedis jedis = null;
		try {
			jedis = cacheManager.getJedisTemplate()
					.getJedisPool().getResource();
			
			// A set, so a key matched by several patterns, such as one under /layout/ that also
			// ends in .xml, is removed only once.
			Set<String> allKeys = new HashSet<>();
			allKeys.addAll(jedis.keys("userindexmenulayout*"));
			allKeys.addAll(jedis.keys("tenantroleapp*"));
			allKeys.addAll(jedis.keys("tenantAuthAppMap*"));
			allKeys.addAll(jedis.keys("userenablewidget*"));
			allKeys.addAll(jedis.keys("*/layout/*"));
			allKeys.addAll(jedis.keys("*.xml"));
			
			for (String key : allKeys) {
				cacheManager.removeCache(key);
			}
		} catch (Exception e) {
			// Any exception, from Redis or from a removal, stops the loop; keys already removed
			// stay removed.
			json.failed("服务异常，请稍后重试！");
			log.error("服务异常：", e);
		} finally {
			// 归还连接到连接池
			if (jedis != null) {
				jedis.close();
			}
		}
		return json;
	}

}
