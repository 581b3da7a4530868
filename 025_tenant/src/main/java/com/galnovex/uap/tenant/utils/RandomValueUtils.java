/*
 * Issues short-lived random tokens: each token is published to the page model or JSON response and
 * stored in the cache under a prefixed key for 600 seconds, and a later request passes it back to
 * isRandomValueExist, which checks that the key is still present.
 */
package com.galnovex.uap.tenant.utils;

import java.security.SecureRandom;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.ui.Model;
import org.springside.modules.utils.Encodes;

import uap.web.cache.CacheManager;

@Service
public class RandomValueUtils {
    private static final SecureRandom RANDOM = new SecureRandom();

    @Autowired
    private CacheManager cacheManager;

    /**
     * 16 bytes from SecureRandom hex-encode to a 32-character token.
     */
    private static String nextRandomValue() {
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        return Encodes.encodeHex(bytes);
    }

    public void addRandomValue(Model model) {
        String randomValue = nextRandomValue();
        model.addAttribute(Constants.RANDOMVALUE, randomValue);
        cacheManager.setex(Constants.TENANT_RANDOM_PREFIX + randomValue, randomValue,
                Constants.TENANT_RANDOM_TIMEOUT);
    }

    public void addRandomValue(JsonResponse json) {
        String randomValue = nextRandomValue();
        json.put(Constants.RANDOMVALUE, randomValue);
        cacheManager.setex(Constants.TENANT_RANDOM_PREFIX + randomValue, randomValue,
                Constants.TENANT_RANDOM_TIMEOUT);
    }

    // 判断随机值是否有效
    public boolean isRandomValueExist(String randomValue) {
        // Blank input returns false without a cache lookup, so an empty token cannot match.
        if (StringUtils.isBlank(randomValue)) {
            return false;
        }
        return cacheManager.exists(Constants.TENANT_RANDOM_PREFIX + randomValue);
    }

}
