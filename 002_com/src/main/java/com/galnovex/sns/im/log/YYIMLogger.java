/*
 * Static entry point for all SDK logging. Each call is filtered by a global minimum level, gets an
 * automatic tag when none is supplied, and goes to the console logger, a file logger, a traffic
 * log file and any registered extra loggers, according to static switches. The settings are
 * process-wide and are read on every call without locking. Console and file output are on by
 * default, traffic logging is off, and the default level lets only ERROR through.
 */
package com.galnovex.sns.im.log;

import android.text.TextUtils;
import android.util.Log;

import com.galnovex.sns.im.analytics.YYIMTrafficManage;
import com.galnovex.sns.im.config.YYIMPreferenceConfig;
import com.galnovex.sns.im.util.common.YMStringUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 日志输出</br>
 * <p>
 * 日志等级
 * <p>
 * {@link Log#VERBOSE Log.VERBOSE}
 * <p>
 * {@link Log#DEBUG Log.DEBUG}
 * <p>
 * {@link Log#INFO Log.INFO}
 * <p>
 * {@link Log#WARN Log.WARN}
 * <p>
 * {@link Log#ERROR LOG.ERROR}
 * <p>
 * 仅输出不低于所设等级的日志</p>
 *
 */
public class YYIMLogger {

    /* 日志等级 */
    private static int LOG_LEVEL = Log.ERROR;

    /* Console日志开关 */
    private static boolean CONSOLE_LOG_ENABLE = true;

    /* 文件日志开关 */
    private static boolean FILE_LOG_ENABLE = true;

    /* 用于收集网络日志的开关 */
    private static boolean NET_LOG_ENABLE = false;

    /* 附加日志接口 */
    private static List<ILogger> extendLogger = new CopyOnWriteArrayList<ILogger>();

    /**
     * Fixed destinations: the console, the default log file, and a separate file named yyimnet.log
     * that receives only traffic entries.
     */
    private static final ILogger defaultLogger = new DefaultLogger();
    private static final ILogger fileLogger = new FileLogger();
    private static final ILogger netLogger = new FileLogger("yyimnet.log");

    /**
     * 配置日志输出
     * <p>
     * 注: 所有配置均为整个SDK生效</p>
     *
     * @param level           日志等级
     * @param isConsoleEnable Console 日志开关
     * @param isFileEnable    文件日志开关
     * @param isNetEnable     网络日志开关
     */
    public static void config(int level, boolean isConsoleEnable,
                              boolean isFileEnable, boolean isNetEnable) {
        // setLevel runs first and throws on an out-of-range level, in which case none of the
        // switches are changed.
        setLevel(level);
        setConsoleLogEnable(isConsoleEnable);
        setFileLogEnable(isFileEnable);
        setNetLogEnable(isNetEnable);
    }

    /**
     * 配置日志等级
     *
     * @param level
     */
    public static void setLevel(int level) {
        // Accepts the Android constants VERBOSE (2) through ERROR (6); ASSERT (7) is rejected.
        if (level < Log.VERBOSE || level > Log.ERROR) {
            throw new IllegalArgumentException(
                    "tag level should between Log.VERBOSE and Log.ERROR");
        }
        LOG_LEVEL = level;
    }

    /**
     * 配置 Console 开关
     *
     * @param enable
     */
    public static void setConsoleLogEnable(boolean enable) {
        CONSOLE_LOG_ENABLE = enable;
    }

    public static void setFileLogEnable(boolean enable) {
        FILE_LOG_ENABLE = enable;
    }

    /**
     * 设置网络日志开关<br/>
     * 默认 NET_LOG_ENABLE 为 false
     *
     * @param enable
     */
    public static void setNetLogEnable(boolean enable) {
        NET_LOG_ENABLE = enable;
        // The switch is also stored in preferences under IS_TRAFFIC_ON, while the in-memory flag
        // that printLogger checks is NET_LOG_ENABLE.
        YYIMPreferenceConfig.getInstance().setBoolean("IS_TRAFFIC_ON", enable);
    }

    /**
     * 添加扩展日志输出<br/>
     * 扩展日志默认关闭</p>
     *
     * @param logger
     */
    public static void addExtendLogger(ILogger logger) {
        // Duplicates, compared by equals, are ignored. The copy-on-write list lets printLogger
        // iterate while loggers are added or removed.
        if (!extendLogger.contains(logger)) {
            extendLogger.add(logger);
        }
    }

    /**
     * 移除扩展日志输出
     *
     * @param logger
     */
    public static void removeLogger(ILogger logger) {
        extendLogger.remove(logger);
    }

    /**
     * 输出 VERBOSE 级别日志
     */
    public static void v(String tag, Object content) {
        printLogger(Log.VERBOSE, tag, content);
    }

    public static void v(Object content) {
        // Passing no tag makes printLogger build one from the calling class, method and line.
        printLogger(Log.VERBOSE, null, content);
    }

    public static void v(String tag, Object content, Throwable tr) {
        printLogger(Log.VERBOSE, tag, content, tr);
    }

    /**
     * 输出 DEBUG 级别日志
     */
    public static void d(String tag, Object content) {
        printLogger(Log.DEBUG, tag, content);
    }

    public static void d(Object content) {
        printLogger(Log.DEBUG, null, content);
    }

    public static void d(String tag, Object content, Throwable tr) {
        printLogger(Log.DEBUG, tag, content, tr);
    }

    /**
     * 输出 INFO 级别日志
     */
    public static void i(String tag, Object content) {
        printLogger(Log.INFO, tag, content);
    }

    public static void i(Object content) {
        printLogger(Log.INFO, null, content);
    }

    public static void i(String tag, Object content, Throwable tr) {
        printLogger(Log.INFO, tag, content, tr);
    }

    /**
     * 输出 WARN 级别日志
     */
    public static void w(String tag, Object content) {
        printLogger(Log.WARN, tag, content);
    }

    public static void w(Object content) {
        printLogger(Log.WARN, null, content);
    }

    public static void w(String tag, Object content, Throwable tr) {
        printLogger(Log.WARN, tag, content, tr);
    }

    /**
     * 输出 ERROR 级别日志
     */
    public static void e(String tag, Object content) {
        printLogger(Log.ERROR, tag, content);
    }

    public static void e(Object content) {
        printLogger(Log.ERROR, null, content);
    }

    public static void e(String tag, Object content, Throwable tr) {
        printLogger(Log.ERROR, tag, content, tr);
    }

    private static void printLogger(int priority, String tag, Object content) {
        printLogger(priority, tag, content, null);
    }

    /**
     * 包装日志</br>
     *
     * @param priority 日志等级
     * @param tag      日志标识, 为空时自动生成
     * @param content  日志内容
     */
    private static void printLogger(int priority, String tag, Object content,
                                    Throwable tr) {
        // Entries below the current level are dropped before any formatting; with the default
        // ERROR (6), a DEBUG (3) call returns here.
        if (priority > 0 && priority < LOG_LEVEL) {
            return;
        }

        if (TextUtils.isEmpty(tag)) {
            tag = generateTag();
        }

        // The content and the throwable each end with CRLF. If both are null, the empty message is
        // still sent to every enabled destination.
        String message = "";
        if (content != null) {
            message += YMStringUtils.toString(content) + "\r\n";
        }
        if (tr != null) {
            message += YMStringUtils.toString(tr) + "\r\n";
        }

        /* Console 日志输出 */
        if (CONSOLE_LOG_ENABLE) {
            doPrintLogger(defaultLogger, priority, tag, message);
        }

        // With file logging on, a call made before the app context exists propagates the exception
        // that FileLogger throws from getLogDir.
        if (FILE_LOG_ENABLE) {
            doPrintLogger(fileLogger, priority, tag, message);
        }

        // Only an explicit tag equal to the YYIMTrafficManage class name matches. A generated tag
        // adds the method and line, so it never matches.
        if (NET_LOG_ENABLE && YYIMTrafficManage.class.getName().equals(tag)) {
            doPrintLogger(netLogger, priority, tag, message);
        }

        /* 扩展日志输出 */
        if (extendLogger.size() > 0) {
            // Extra loggers receive only the converted content, without the throwable or the
            // trailing CRLF.
            for (ILogger logger : extendLogger) {
                doPrintLogger(logger, priority, tag,
                        YMStringUtils.toString(content));
            }
        }
    }

    /**
     * 分发日志输出到具体日志实现类当中</br>
     * <p>
     * FIXME 目前是串行输出, 可改为并行输出进一步提高日志效率
     * <p>
     *
     * @param logger
     * @param priority
     * @param tag
     * @param content
     */
    private static void doPrintLogger(ILogger logger, int priority, String tag,
                                      String content) {
        // Maps the priority to the matching ILogger method; any other value is treated as debug.
        switch (priority) {
            case Log.VERBOSE:
                logger.v(tag, content);
                break;
            case Log.DEBUG:
                logger.d(tag, content);
                break;
            case Log.INFO:
                logger.i(tag, content);
                break;
            case Log.WARN:
                logger.w(tag, content);
                break;
            case Log.ERROR:
                logger.e(tag, content);
                break;
            default:
                logger.d(tag, content);
                break;
        }
    }

    /**
     * 格式化并生成调用日志的类和行数</br>
     * 注: 使用生成tag需要注意加入try 块
     *
     * @return 调用日志的类和行数
     */
    private static String generateTag() {
        final String tag = "%s.%s(L:%d)";
        // The caller is the first frame after the last frame of this class, so the number of
        // wrapper methods in between does not matter.
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        int index = 0;
        // For example, if frames 3 and 4 belong to YYIMLogger and frame 5 to the caller, index
        // ends at 5; if no frame matches, index stays 0.
        for (int i = 0; i < stack.length; i++) {
            if (YYIMLogger.class.getName().equals(stack[i].getClassName())) {
                index = i + 1;
            }
        }
        // Math.min keeps the index in range when this class's frame is the last one. The tag then
        // reads like com.example.Foo.bar(L:42).
        StackTraceElement caller = stack[Math.min(index, stack.length - 1)];
        String callerClazzName = caller.getClassName();
        return String.format(tag, callerClazzName, caller.getMethodName(),
                caller.getLineNumber());
    }

}
