/*
 * Turns a byte count into a short size string, picking KB, MB or GB by 1024-based thresholds;
 * anything under 1024 bytes reports as 1KB.
 */
package com.galnovex.uap.apm.utils;

import java.text.DecimalFormat;

public class DataUtils {

    /**
     * 文件大小計算功能(单位为KB/MB/GB)
     */
    public static String FormatSize(long fileS) {
        DecimalFormat df = new DecimalFormat("#.0");
        String fileSizeString = "";
        if (fileS < 1024) {
            fileSizeString = "1KB";
        } else if (fileS < 1048576) {
            // Adding 0.5 before the int cast rounds to the nearest KB: 1536 bytes gives 1.5 + 0.5
            // = 2, so "2KB".
            fileSizeString = (int) (fileS / 1024.0 + 0.5) + "KB";
        } else if (fileS < 1073741824) {
            // The "#.0" pattern keeps one decimal: 1572864 bytes prints "1.5MB".
            fileSizeString = df.format(fileS / 1048576D) + "MB";
        } else {
            fileSizeString = df.format(fileS / 1073741824D) + "GB";
        }
        return fileSizeString;
    }

    /**
     * kb为单位
     */
    public static String FormatSizeKB(long fileS) {
        String fileSizeString = "";
        if (fileS < 1024) {
            fileSizeString = "1KB";
        } else {
            fileSizeString = (int) (fileS / 1024.0 + 0.5) + "KB";
        }
        return fileSizeString;
    }
}
