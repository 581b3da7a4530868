/*
 * Lists every installed package as an AppInfo, using the package manager taken from the context at
 * construction.
 */
package com.galnovex.uap.apm.data;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.galnovex.uap.apm.utils.DataUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 扫描手机上安装的应用
 */
public class AppInfoProvider {

    private PackageManager packageManager;

    public AppInfoProvider(Context context) {
        packageManager = context.getPackageManager();
    }

    public List<AppInfo> getAllApps() {
        List<AppInfo> list = new ArrayList<AppInfo>();
        // Flags 0 asks for basic package data only; one AppInfo is built for each package, in the
        // order returned.
        for (PackageInfo packageInfo : packageManager.getInstalledPackages(0)) {
            AppInfo info = new AppInfo();
            info.setPackname(packageInfo.packageName);
            info.setVersion(packageInfo.versionName);
            ApplicationInfo appInfo = packageInfo.applicationInfo;
            if (appInfo != null) {
                CharSequence label = appInfo.loadLabel(packageManager);
                // The label falls back to the package name when it is null or when the package has
                // no application info.
                info.setAppname(label == null ? packageInfo.packageName : label.toString());
                if (appInfo.sourceDir != null) {
                    // The size is the length of the APK file at sourceDir; File.length gives 0
                    // when the file cannot be read.
                    info.setApp_size(DataUtils.FormatSize(new File(appInfo.sourceDir).length()));
                }
            } else {
                info.setAppname(packageInfo.packageName);
            }
            info.setAuthor("");
            list.add(info);
        }
        return list;
    }
}
