package com.galnovex.uap.utils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @Description: application工具类
 */
public class PropertiesUtils {
	private static Logger log = LoggerFactory.getLogger(PropertiesUtils.class);
	/**
	 * One shared instance caches parsed files by path after the first successful load.
	 */
	private static PropertiesUtils instance = null;// 工具类实例

	private Map<String, Properties> resMap;// 资源与属性文件映射表

	/**
	 * 默认构造方法
	 */
	private PropertiesUtils() {
		resMap = new ConcurrentHashMap<String, Properties>();
	}

	/**
	 * 初始化properties文件
	 * @param path
	 * @return
	 */
	protected Properties initProperties(String path) {
		Properties properties = new Properties();
		// Without a leading "/", the path resolves relative to this class's package.
		// When path names no resource, the stream is null and the reader constructor throws
		// NullPointerException to the caller.
		try (InputStream is = this.getClass().getResourceAsStream(path);
				InputStreamReader reader = new InputStreamReader(is, "UTF-8")) {
			properties.load(reader);
			// Only a successful load is cached. After an IOException an empty Properties is
			// returned and the next call tries again.
			resMap.put(path, properties);
		} catch (IOException e) {
			log.error(e.getMessage(), e);
		}
		return properties;

	}

	/**
	 * 获取properties
	 * @param path
	 * @return
	 */
	public Properties getProperties(String path) {
		if (this.resMap.get(path) == null) {
			return this.initProperties(path);
		}
		return this.resMap.get(path);
	}

	/**
	 * 写配置文件
	 * @param props
	 * @param profilepath
	 * @param keyname
	 * @param keyvalue
	 */
	public static void writeProperties(Properties props,String profilepath, String keyname, String keyvalue) {
		// Rewrites the whole file at profilepath. The key is also set on the passed props, which
		// may be the cached instance.
		try (OutputStream fos = new FileOutputStream(profilepath)) {
			props.setProperty(keyname, keyvalue);
			// 以适合使用 load 方法加载到 Properties 表中的格式，
			// 将此 Properties 表中的属性列表（键和元素对）写入输出流
			props.store(fos, "Update '" + keyname + "' value");
		} catch (IOException e) {
			log.error("----属性文件更新错误----",e);
		}
	}

	/**
	 * 单例获取
	 * 
	 * @return
	 */
	public static PropertiesUtils getInstance() {
		// The instance is created lazily on the first call and then shared.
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
	 * 获取配置文件中一个配置属性值
	 * @param propertiesKey 属性名
	 * @param propertiesPath 配置文件路径
	 * @return
	 * @throws Exception
	 */
	public static String getPropertiesVal(String propertiesKey, String propertiesPath) throws Exception {
		PropertiesUtils propertiesUtils = PropertiesUtils.getInstance();
		// 初始化配置文件
		Properties properties = propertiesUtils.getProperties(propertiesPath);
		String result = properties.getProperty(propertiesKey);

		// 没有找到配置信息
		if (StringUtils.isBlank(result)) {
			log.error("application.properties 配置文件无此属性配置");
			throw new Exception("application.properties 配置文件无此属性配置");
		}
		return result;
	}
}
