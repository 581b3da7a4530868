package com.galnovex.uap.cache.detail;

import com.galnovex.uap.redis.WBCacheManager;

import java.io.Serializable;

/**
 * ICacheDetail interface：
 * 功能:缓存明细。
 * tip: 接口里面可以在此使用泛型 好处：方法名字不用特殊定制，每个子类的缓存的实现能符合WbCache具体的实现类型
 * 这里边是约定规则。T表示返回类型
 * 
 *
 */

public interface ICacheDetail<T extends Serializable>{

    /**
     * 通过KEY查看KEY是否存在
     *
     * @param key
     * @return
     */
    public boolean exsits(String... key);



    /**
     * 设置缓存对象的时候，需要注入一个缓存实现对象明细
     * @param cacheManager
     */
    public void setCacheManager(WBCacheManager cacheManager);

    /**
     * 获得一个操作缓存的实现明细
     * @return
     */
    public WBCacheManager  getCacheManager();


}
