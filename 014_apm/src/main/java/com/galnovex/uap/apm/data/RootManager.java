/*
 * Treats the device as rooted when the build carries test-keys tags or an su binary exists at any
 * of the listed paths; the first match returns true.
 */
package com.galnovex.uap.apm.data;

import android.os.Build;

import java.io.File;

/**
 * 判断手机是否已 root
 */
public class RootManager {

    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/su",
            "/system/bin/.ext/.su", "/system/sd/xbin/su", "/data/local/xbin/su", "/data/local/bin/su",
            "/data/local/su", "/su/bin/su"};

    public static boolean isRooted() {
        // Build.TAGS can be null, so it is checked before contains is called.
        String tags = Build.TAGS;
        if (tags != null && tags.contains("test-keys")) {
            return true;
        }
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
