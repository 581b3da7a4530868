/*
 * Request helpers for CAS principal attributes, the client address and per-IP rate limiting; one
 * limiter keeps counters in Redis through JedisTemplate, the other in the CacheManager.
 */
package com.galnovex.uap.tenant.utils;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.jasig.cas.client.authentication.AttributePrincipal;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springside.modules.nosql.redis.JedisTemplate;

import uap.web.cache.CacheManager;

@Service
public class RequestUtils {
    @Autowired
    private JedisTemplate jedis;
    @Autowired
    private CacheManager cacheManager;

    private static final String IPLIMIT = "IPLimit_";

    /**
     * 从单点登录中获取用户信息
     */
    public static String getFromSSO(HttpServletRequest request, String key) {
        // Returns null when there is no principal; a principal of another type fails the cast.
        AttributePrincipal principal = (AttributePrincipal) request.getUserPrincipal();
        if (principal != null) {
            return (String) principal.getAttributes().get(key);
        }
        return null;
    }

    /**
     * Allows at most five calls per IP within 60 seconds of the window start; the counter's TTL is
     * renewed on each call while the start key is only written on reset, and a missing key of
     * either kind restarts at count 1. Example: a sixth call 30 s in gives t=6, seconds=30, so it
     * returns false.
     */
    public Boolean validateIp(String ip, Date date) {
        String times = jedis.get(ip);
        String dateStr = jedis.get(ip + "date");
        if (StringUtils.isBlank(times) || StringUtils.isBlank(dateStr)) {
            dateStr = date.getTime() + "";
            jedis.setex(ip + "date", dateStr, 60);
            times = "1";
            jedis.setex(ip, times, 60);
        } else {
            jedis.setex(ip, Integer.parseInt(times) + 1 + "", 60);
            times = Integer.parseInt(times) + 1 + "";
        }
        boolean flag = true;
        Long seconds = (date.getTime() - Long.parseLong(dateStr)) / 1000;
        int t = Integer.parseInt(times);
        if (seconds < 60 && t > 5) {
            flag = false;
        }
        return flag;
    }

    /**
     * Returns true when the caller is over the limit, the opposite sense of the other validateIp.
     * The stored value is checked before incrementing, so with count=3 calls one to four store 1
     * to 4 and return false, and the fifth sees 4 > 3; re-storing with the remaining TTL keeps the
     * window from extending.
     */
    public Boolean validateIp(HttpServletRequest request, String keyPrefix,
                              int count, int second) {
        //获取真实IP
        String ip = getRemortIP(request);
        String key = keyPrefix + ip;
        Integer times = (Integer) cacheManager.get(key);
        if (times == null) {
            //无记录 设置有效时间  并插入访问记录 设置有效时间
            cacheManager.putTimedCache(key, 1, second);
        } else {
            if (times > count) {
                //访问次数超标
                return true;
            }
            times++;
            //有记录  获取保存访问记录的有效时间  先获取保存访问记录的有效时间
            Long secord = cacheManager.getTTL(key);
            //PS:必须对元素设置有效期 如果没有设置有效期 元素则一直有效
            cacheManager.putTimedCache(key, times, secord.intValue());
        }
        return false;
    }

    //获取远程ip
    public static String getRemortIP(HttpServletRequest request) {

        // Container-reported peer address; forwarding headers are not read.
        return request.getRemoteAddr();
    }

}
