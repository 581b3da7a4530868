/*
 * Lazily created singleton that loads properties files from the classpath and caches each one by
 * its path; the instance is published with double-checked locking on a volatile field.
 */
package com.galnovex.uap.ieop.security.util;

import java.io.InputStream;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ResUtils {
    private static final Logger logger = LoggerFactory.getLogger(ObjectCreater.class);

    private static volatile ResUtils instance = null;
    private Map<String, Properties> resMap = new ConcurrentHashMap<String, Properties>();

    private ResUtils() {

    }

    protected Properties initProperties(String path) {
        Properties properties = new Properties();

        // A path without a leading slash resolves relative to this class's package; a missing
        // resource or a load error is logged and an empty, uncached Properties is returned, so a
        // later call tries again.
        try (InputStream is = this.getClass().getResourceAsStream(path)) {

            properties.load(is);
            resMap.put(path, properties);
        } catch (Exception e) {
            logger.error("IOException:" + path, e);
        }
        return properties;
    }

    public Properties getProperties(String path) {
        // Two threads that miss the cache at the same time each load the file, and the later put
        // replaces the earlier one.
        if (resMap.get(path) == null) {
            return initProperties(path);
        }
        return resMap.get(path);
    }

    public static ResUtils getInstance() {
        if (instance == null) {
            synchronized (ResUtils.class) {
                if (instance == null) {
                    instance = new ResUtils();
                }
            }
        }
        return instance;
    }
}
