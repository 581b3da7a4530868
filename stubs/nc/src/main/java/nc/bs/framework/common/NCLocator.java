/* Stand-in for the platform's service locator (nc.bs.framework.common.NCLocator).
 * Services are registered in classpath resources META-INF/nc/services.properties:
 *   <interface or service name>=<implementation class>
 * One instance per implementation class is created on first lookup. A class name that is not registered
 * but names a concrete class is instantiated directly. Instances created with properties (remote
 * locators) first ask the server their SERVICEDISPATCH_URL names (any HTTP answer will do; none fails the
 * lookup), then resolve against the same registry: in this program every "remote" server is this process. */
package nc.bs.framework.common;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

public class NCLocator {

	public static final String REGISTRY = "META-INF/nc/services.properties";

	private static final NCLocator DEFAULT = new NCLocator(null);
	private static volatile Properties registry;
	private static final Map<String, Object> instances = new ConcurrentHashMap<String, Object>();

	private final String url;

	protected NCLocator(Properties props) {
		url = props == null ? null : props.getProperty("SERVICEDISPATCH_URL");
	}

	public static NCLocator getInstance() {
		return DEFAULT;
	}

	public static NCLocator getInstance(Properties props) {
		return new NCLocator(props);
	}

	private static Properties registry() {
		if (registry == null) {
			synchronized (NCLocator.class) {
				if (registry == null) {
					Properties p = new Properties();
					try {
						ClassLoader cl = Thread.currentThread().getContextClassLoader();
						if (cl == null) {
							cl = NCLocator.class.getClassLoader();
						}
						Enumeration<URL> urls = cl.getResources(REGISTRY);
						while (urls.hasMoreElements()) {
							InputStream in = urls.nextElement().openStream();
							try {
								p.load(in);
							} finally {
								in.close();
							}
						}
					} catch (Exception e) {
						throw new ComponentException("cannot read " + REGISTRY + ": " + e.getMessage());
					}
					registry = p;
				}
			}
		}
		return registry;
	}

	public Object lookup(String name) {
		if (url != null) {
			try {
				HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
				c.setConnectTimeout(5000);
				c.setReadTimeout(5000);
				c.getResponseCode();
				c.disconnect();
			} catch (IOException e) {
				throw new ComponentException("cannot reach " + url + ": " + e);
			}
		}
		String impl = registry().getProperty(name);
		if (impl == null) {
			impl = name;
		}
		Object o = instances.get(impl);
		if (o != null) {
			return o;
		}
		synchronized (instances) {
			o = instances.get(impl);
			if (o == null) {
				try {
					Class<?> c = Class.forName(impl.trim(), true, NCLocator.class.getClassLoader());
					if (c.isInterface() || java.lang.reflect.Modifier.isAbstract(c.getModifiers())) {
						throw new ComponentException("no implementation registered for " + name);
					}
					o = c.newInstance();
				} catch (ComponentException e) {
					throw e;
				} catch (Throwable e) {
					throw new ComponentException("service not found: " + name + " (" + e + ")");
				}
				instances.put(impl, o);
			}
		}
		return o;
	}

	@SuppressWarnings("unchecked")
	public <T> T lookup(Class<T> clazz) {
		return (T) lookup(clazz.getName());
	}

	/** Thrown when a name can't be resolved. */
	public static class ComponentException extends RuntimeException {
		private static final long serialVersionUID = 1L;

		public ComponentException(String msg) {
			super(msg);
		}
	}
}
