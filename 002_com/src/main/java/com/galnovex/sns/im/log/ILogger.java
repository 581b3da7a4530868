package com.galnovex.sns.im.log;

/**
 * 日志输出接口: one method per level, each taking a tag and the message.
 */
public interface ILogger {
    void v(String tag, String message);

    void d(String tag, String message);

    void i(String tag, String message);

    void w(String tag, String message);

    void e(String tag, String message);
}
