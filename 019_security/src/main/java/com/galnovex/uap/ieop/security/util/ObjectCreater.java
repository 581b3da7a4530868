/*
 * Reflection helpers that load a class by its fully qualified name and create an instance through
 * its no-argument constructor. A missing class, or a failure to instantiate or access it, is
 * logged at debug level and returned as null rather than thrown, so callers must check the result.
 */
package com.galnovex.uap.ieop.security.util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ObjectCreater {

    private static final Logger logger = LoggerFactory.getLogger(ObjectCreater.class);

    public static Object getInstance(String className) {
        Class<?> c = ObjectCreater.getclass(className);
        if (c == null) {
            return null;
        }
        Object o = null;
        try {
            o = c.newInstance();
        } catch (InstantiationException ex) {
            logger.debug("InstantiationException:" + className, ex);
        } catch (IllegalAccessException ex) {
            logger.debug("IllegalAccessException:" + className, ex);
        }
        return o;
    }

    public static Class<?> getclass(String className) {
        Class<?> c = null;
        try {
            c = Class.forName(className);
        } catch (ClassNotFoundException ex) {
            logger.debug("ClassNotFoundException:" + className, ex);
        }
        return c;
    }
}
