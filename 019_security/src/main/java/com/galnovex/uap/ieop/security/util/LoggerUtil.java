/*
 * Static helpers that log an error under the SLF4J logger of the given class, looking that logger
 * up on every call. The overloads add either an exception's stack trace or two placeholder
 * arguments.
 */
package com.galnovex.uap.ieop.security.util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoggerUtil {

    public static <T> void error(Class<T> clazz, String message) {
        Logger logger = LoggerFactory.getLogger(clazz);
        logger.error(message);
    }

    public static <T> void error(Class<T> clazz, String message, Exception e) {
        Logger logger = LoggerFactory.getLogger(clazz);
        logger.error(message, e);
    }

    /**
     * s1 and s2 fill the first two {} placeholders in message, in that order.
     */
    public static <T> void error(Class<T> clazz, String message, String s1, String s2) {
        Logger logger = LoggerFactory.getLogger(clazz);
        logger.error(message, s1, s2);
    }

}
