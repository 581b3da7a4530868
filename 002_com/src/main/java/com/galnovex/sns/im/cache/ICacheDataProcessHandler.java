package com.galnovex.sns.im.cache;

/**
 * YYIM缓存数据处理接口
 */
public interface ICacheDataProcessHandler {

	/**
	 * 加载远程数据显示
	 * 
	 */
	byte[] processData(Object datakey);

	/** 
	 * 加载默认数据显示
	 * 
	 */
	byte[] processError(Object error);

	/**
	 * 初始化磁盘缓存
	 * 
	 */
	void initDiskCacheInternal();

	/**
	 * 清除数据缓存
	 * 
	 */
	void clearCacheInternal();

	/**
	 * 刷新数据缓存
	 * 
	 */
	void flushCacheInternal();

	/**
	 * 关闭数据缓存
	 * 
	 */
	void closeCacheInternal();
	
	/**
	 * 设置默认资源
	 * @param error 默认数据
	 * 
	 */
	void setDefaultIcon(Object error);

}
