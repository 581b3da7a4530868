/*
 * Loads classpath property files as UTF-8 and caches each one by its path in a single lazily
 * created instance. It can also write a property set back to a file. getProperties loads a path
 * through initProperties on first request and returns the cached object after that.
 * getPropertiesVal adds a non-blank check on one key.
 */
package com.galnovex.uap.wb.utils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PropertiesUtils {
  private static Logger log = LoggerFactory.getLogger(PropertiesUtils.class);

  private static PropertiesUtils instance = null;

  private Map<String, Properties> resMap = new ConcurrentHashMap<String, Properties>();

  private PropertiesUtils() {
  }

  /**
   * The object is cached only after a successful load. On an IOException the error is logged and
   * an empty Properties is returned uncached, so the next request for that path tries to load
   * again.
   */
  protected Properties initProperties(String path) {
    Properties properties = new Properties();
    try {
      InputStream is = this.getClass().getResourceAsStream(path);
      try (InputStreamReader reader = new InputStreamReader(is, "UTF-8")) {
        properties.load(reader);
      }
      resMap.put(path, properties);
    } catch (IOException e) {
      log.error(e.getMessage(), e);
    }
    return properties;
  }

    /**
     * The cached object itself is returned, so changes a caller makes to it are seen by every
     * later caller of the same path.
     */
    public Properties getProperties(String path) {
        if (resMap.get(path) == null) {
            return this.initProperties(path);
        }
        return resMap.get(path);
    }
    
    /**
     * 属性文件更新操作
     */
    public static void writeProperties(Properties props,String profilepath,String keyname,String keyvalue) {  
    	   // 文件输出流  
    	   try (OutputStream fos = new FileOutputStream(profilepath)) {  
    	    
    	    // 设置属性值  
    	    props.setProperty(keyname, keyvalue);  
    	    // 将属性列表保存到输出流  
    	    props.store(fos, "Update '" + keyname + "' value");  
    	   } catch (IOException e) {  
    		// If the file cannot be opened, props stays unchanged. If store fails after opening,
    		// the key has already been set in props. In both cases the error is only logged.
    		// Because the whole set is written to the file-system path, if props came from
    		// getProperties the cached copy also carries the new value.
    		log.error("----属性文件更新错误----",e); 
    	   }  
    	}  
    
    public static PropertiesUtils getInstance() {
        if (instance == null) {
          synchronized (PropertiesUtils.class) {
            if (instance == null) {
                instance = new PropertiesUtils();
            }
          }
        }
        return instance;
    }

  /**
   * A missing, empty or whitespace-only value raises a plain Exception instead of returning null.
   */
  public static String getPropertiesVal(String propertiesKey, String propertiesPath) throws Exception {
      PropertiesUtils propertiesUtils = PropertiesUtils.getInstance();
      Properties properties = propertiesUtils.getProperties(propertiesPath);
      String result = properties.getProperty(propertiesKey);
      if(StringUtils.isBlank(result)){
        log.error("application.properties 配置文件无此属性配置");
        throw new Exception("application.properties 配置文件无此属性配置");
      }  return result;
  }
}
