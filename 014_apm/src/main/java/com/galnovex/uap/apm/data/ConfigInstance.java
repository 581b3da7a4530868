/*
 * Lazily created, synchronized singleton holding the start time of the current app launch so that
 * APM code can share it.
 */
package com.galnovex.uap.apm.data;

/**
 * 进程内共享的 APM 运行信息
 */
public class ConfigInstance {

    private static ConfigInstance instance;

    /** 本次启动时间，也是 APM_AppInfo 启动记录的 launch_date */
    public long startAppTime;

    private ConfigInstance() {
    }

    public static synchronized ConfigInstance getInstance() {
        if (instance == null) {
            instance = new ConfigInstance();
        }
        return instance;
    }
}
