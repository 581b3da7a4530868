package com.galnovex.sns.im.util.common;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 存储目录: log, cache and image folders of the SDK, on external storage when mounted, else in
 * the app's private folders.
 */
public class YMStorageUtil {

    private static File baseDir(Context context) {
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalCacheDir();
        }
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return new File(dir, "yyim");
    }

    public static File getLogPath(Context context) {
        File dir = new File(baseDir(context), "log");
        checkDirPath(dir);
        return dir;
    }

    /** Folder of downloaded resources of one message content type (image, audio, file, ...). */
    public static File getCachePath(Context context, int type) {
        File dir = new File(baseDir(context), "cache" + File.separator + type);
        checkDirPath(dir);
        return dir;
    }

    public static File getImagePath(Context context) {
        File dir = new File(baseDir(context), "image");
        checkDirPath(dir);
        return dir;
    }

    /** Creates the folder when missing; true when it exists afterwards. */
    public static boolean checkDirPath(File dir) {
        if (dir == null) {
            return false;
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.isDirectory();
    }
}
