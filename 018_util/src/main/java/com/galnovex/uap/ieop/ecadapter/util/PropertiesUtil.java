/*
 * Reads third-party platform settings from /application.properties on the class path. The file is
 * loaded on the first call only, as UTF-8, under the class lock. A missing file gives an empty
 * set, so every key returns null.
 */
package com.galnovex.uap.ieop.ecadapter.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * 读取第三方平台配置（键如 "<plat>.appkey"），来自类路径上的 /application.properties
 */
public class PropertiesUtil {

    private static Properties properties;

    public static synchronized String getPropertyByKey(String key) {
        if (properties == null) {
            Properties loaded = new Properties();
            try (InputStream is = PropertiesUtil.class.getResourceAsStream("/application.properties")) {
                if (is != null) {
                    // Reading through a UTF-8 reader instead of the raw stream keeps non-Latin
                    // values intact.
                    loaded.load(new InputStreamReader(is, "UTF-8"));
                }
            } catch (IOException e) {
                // On an IOException the field stays null, so the next call tries to load again.
                throw new IllegalStateException(e);
            }
            properties = loaded;
        }
        return properties.getProperty(key);
    }
}
