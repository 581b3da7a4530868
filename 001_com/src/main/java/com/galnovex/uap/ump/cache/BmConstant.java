/*
 * Shared constants for the big-memory cache: the default region names, where the cache
 * configuration is found (bean id and WEB-INF/conf/Ump_bm_cache.xml), and the key prefix and
 * separator used by BmCacheKeyUtil.
 */
package com.galnovex.uap.ump.cache;

public class BmConstant {
	/**
	 * 默认的大内存参照缓存分区名称
	 */
	public static final String REGIION_NAME_DEFAULT = "refBigMemoryCache";
	/**
	 * 默认的系统公共缓存分区名称
	 */
	public static final String REGIION_NAME_BUSINESS = "businessBigMemoryCache";
	/**
	 * 缓存配置ID
	 */
	public static final String CONFIGS_BEANID = "cacheConfigList";
	/**
	 * 缓存获取根目录，实际为conf目录的父目录名称
	 */
	public static final String CONFIGS_ROOT = "WEB-INF";
	/**
	 * 存放配置文件的目录名称
	 */
	public static final String CONFIGS_DIR = "conf";
	/**
	 * 缓存配置文件名称
	 */
	public static final String CONFIGS_FILE_NAME = "Ump_bm_cache.xml";
	
	/**
	 * 通用参照缓存Key前缀
	 */
	public static final String REF_KEY_PREFIX = "refcommonkey";
	/**
	 * 缓存Key各部分之间的分隔符
	 */
	public static final String REF_KEY_SPERATOR = "==";
}
