/*
 * Plain bean describing one installed app, filled by AppInfoProvider.getAllApps with package name,
 * label, version, formatted size and author.
 */
package com.galnovex.uap.apm.data;

/**
 * 手机上安装的一个应用
 */
public class AppInfo {

    private String packname;
    private String appname;
    private String version;
    /**
     * Human-readable size text from DataUtils.FormatSize, left null when the app has no source
     * path.
     */
    private String app_size;
    /**
     * AppInfoProvider always sets this to an empty string.
     */
    private String author;

    public String getPackname() {
        return packname;
    }

    public void setPackname(String packname) {
        this.packname = packname;
    }

    public String getAppname() {
        return appname;
    }

    public void setAppname(String appname) {
        this.appname = appname;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getApp_size() {
        return app_size;
    }

    public void setApp_size(String app_size) {
        this.app_size = app_size;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }
}
