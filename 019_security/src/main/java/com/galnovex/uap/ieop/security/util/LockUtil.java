/*
 * Static facade that forwards lock and release calls, by key, to one shared ILockService created
 * when the class loads.
 */
package com.galnovex.uap.ieop.security.util;

import com.galnovex.uap.ieop.security.service.ILockService;
import com.galnovex.uap.ieop.security.service.impl.ZkLockService;

public class LockUtil {

    /**
     * Protected and non-final, so subclasses or package code can swap the implementation both
     * methods use.
     */
    protected static ILockService lockService = new ZkLockService();
    
    public static Boolean lock(String key) {
        return lockService.lock(key);
    }
    
    public static void release(String key){
        lockService.release(key);;
    }
}
