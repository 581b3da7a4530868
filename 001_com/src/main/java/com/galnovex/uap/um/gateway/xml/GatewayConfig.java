/*
 * Loads and caches per-application gateway settings. get reads the application's gateway.xml once,
 * keeps each service element's attributes keyed by id and each exsystem element's attributes keyed
 * by name, and returns the same object on later calls. getService and getExSystem return the
 * attribute map, or null when the key is unknown.
 */
package com.galnovex.uap.um.gateway.xml;

import com.galnovex.uap.ump.util.MAHomeFactory;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * 应用的网关配置 MA_HOME/configure/&lt;appid&gt;/gateway.xml：
 * &lt;gateway&gt;
 *   &lt;service id="服务号" class="后台服务类" method="方法(Map)" filter="IGatewayFilter类(可选)"/&gt;
 *   &lt;exsystem name="ExSystemService" fileservice="IExFileService类"/&gt;
 * &lt;/gateway&gt;
 * 每个 appid 读一次。
 */
public class GatewayConfig {
	public static final String FILE_NAME = "gateway.xml";

	/**
	 * The cache is guarded by the synchronized get and is never cleared, so later edits to a file
	 * are not seen.
	 */
	private static final Map<String, GatewayConfig> configs = new HashMap<String, GatewayConfig>();

	private final Map<String, Map<String, String>> services = new HashMap<String, Map<String, String>>();
	private final Map<String, Map<String, String>> exsystems = new HashMap<String, Map<String, String>>();

	public static synchronized GatewayConfig get(String appid) {
		GatewayConfig c = configs.get(appid);
		if (c == null) {
			c = new GatewayConfig();
			File f = new File(MAHomeFactory.MA_HOME + File.separator + "configure" + File.separator
					+ new File(appid == null ? "" : appid).getName() + File.separator + FILE_NAME);
			// A null appid or a missing file caches an empty configuration, so every lookup for it
			// returns null.
			if (appid != null && f.isFile()) {
				c.read(f);
			}
			configs.put(appid, c);
		}
		return c;
	}

	@SuppressWarnings("unchecked")
	private void read(File f) {
		try {
			SAXReader reader = new SAXReader();
			// External DTDs and external general entities are switched off, so a configuration
			// file cannot pull in other files.
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			Document doc = reader.read(f);
			for (Element e : (List<Element>) doc.getRootElement().elements()) {
				Map<String, String> attrs = new HashMap<String, String>();
				for (org.dom4j.Attribute a : (List<org.dom4j.Attribute>) e.attributes()) {
					attrs.put(a.getName(), a.getValue());
				}
				if ("service".equals(e.getName())) {
					// Elements with any other name are ignored. A repeated id replaces the earlier
					// one, and a missing id is stored under the key null.
					services.put(attrs.get("id"), attrs);
				} else if ("exsystem".equals(e.getName())) {
					exsystems.put(attrs.get("name"), attrs);
				}
			}
		} catch (Exception e) {
			// Because this exception leaves get before configs.put, a broken file is not cached
			// and the next get tries to read it again.
			throw new IllegalStateException(f + " has some wrong: " + e.getMessage(), e);
		}
	}

	public Map<String, String> getService(String serviceId) {
		return services.get(serviceId);
	}

	public Map<String, String> getExSystem(String name) {
		return exsystems.get(name);
	}
}
