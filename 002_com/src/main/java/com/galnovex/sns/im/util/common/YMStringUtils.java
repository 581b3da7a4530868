package com.galnovex.sns.im.util.common;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 日志内容转字符串: a Throwable gives its stack trace, null gives "null", anything else toString().
 */
public class YMStringUtils {

    public static String toString(Object o) {
        if (o == null) {
            return "null";
        }
        if (o instanceof Throwable) {
            StringWriter sw = new StringWriter();
            ((Throwable) o).printStackTrace(new PrintWriter(sw));
            return sw.toString();
        }
        return o.toString();
    }
}
