package launcher;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.ContextHandlerCollection;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * Starts the server program: one embedded Jetty on {@code server.host}:{@code server.port} (default localhost:8080)
 * serving each server part that has {@code src/main/webapp/WEB-INF/web.xml} as its own web application context
 * at {@code /<folder>} (e.g. {@code /019_security}). Before a part is deployed its {@code WEB-INF/schema.sql}, if any,
 * is run on the database ({@code db.url}, {@code db.user}, {@code db.password}). Settings are system properties;
 * {@code launcher.parts} limits the parts deployed (folder names, comma-separated); {@code launcher.stubs} names the main classes of the loopback stand-ins to start first.
 */
public class Launcher {

	public static void main(String[] args) throws Exception {
		// stand-ins of outside servers (main classes in launcher.stubs) run beside the program
		for (String stub : System.getProperty("launcher.stubs", "").split(",")) {
			if (stub.trim().isEmpty())
				continue;
			Thread t = new Thread(() -> {
				try {
					Class.forName(stub.trim()).getMethod("main", String[].class).invoke(null, (Object) new String[0]);
				} catch (Exception e) {
					throw new IllegalStateException(stub, e);
				}
			}, stub);
			t.setDaemon(true);
			t.start();
		}
		File root = new File(System.getProperty("app.root", "."));
		List<String> only = Arrays.asList(System.getProperty("launcher.parts", "").split(","));
		File[] parts = root.listFiles(f -> new File(f, "src/main/webapp/WEB-INF/web.xml").isFile()
				&& (only.contains(f.getName()) || System.getProperty("launcher.parts") == null));
		Arrays.sort(parts);
		Server server = start(System.getProperty("server.host", "localhost"),
				Integer.getInteger("server.port", 8080), parts);
		System.out.println("Started on port " + port(server) + " with " + Arrays.toString(parts));
		server.join();
	}

	/** Deploys the given part folders (port 0 picks a free port) and starts the server. */
	public static Server start(String host, int port, File... parts) throws Exception {
		Server server = new Server();
		ServerConnector connector = new ServerConnector(server);
		connector.setHost(host);
		connector.setPort(port);
		server.addConnector(connector);
		ContextHandlerCollection contexts = new ContextHandlerCollection();
		for (File part : parts) {
			part = part.getCanonicalFile();
			File webapp = new File(part, "src/main/webapp");
			// the part's settings file; parts read settings from system properties before the class path
			File settings = new File(part, "src/main/resources/application.properties");
			if (settings.isFile())
				try (Reader in = new InputStreamReader(new FileInputStream(settings), StandardCharsets.UTF_8)) {
					Properties p = new Properties();
					p.load(in);
					p.forEach(System.getProperties()::putIfAbsent);
				}
			defaults();
			File schema = new File(webapp, "WEB-INF/schema.sql");
			if (schema.isFile())
				runSql(new String(Files.readAllBytes(schema.toPath()), StandardCharsets.UTF_8));
			WebAppContext context = new WebAppContext(webapp.getPath(), "/" + part.getName());
			context.setParentLoaderPriority(true);
			context.setThrowUnavailableOnStartupException(true);
			contexts.addHandler(context);
		}
		defaults();
		reachable(System.getProperty("redis.host"), Integer.getInteger("redis.port"));
		server.setHandler(contexts);
		server.start();
		return server;
	}

	public static int port(Server server) {
		return ((ServerConnector) server.getConnectors()[0]).getLocalPort();
	}

	/** Runs SQL statements separated by ";" at the end of a line. */
	public static void runSql(String sql) throws Exception {
		try (Connection c = DriverManager.getConnection(System.getProperty("db.url"), System.getProperty("db.user"),
				System.getProperty("db.password")); Statement st = c.createStatement()) {
			for (String s : sql.split(";\\s*(\r?\n|$)"))
				if (!s.trim().isEmpty())
					st.execute(s);
		}
	}

	static void defaults() {
		String[][] defaults = { { "db.url", "jdbc:postgresql://localhost:5432/apis" }, { "db.user", "apis" },
				{ "db.password", "apis" }, { "redis.host", "localhost" }, { "redis.port", "6379" } };
		for (String[] d : defaults)
			if (System.getProperty(d[0]) == null)
				System.setProperty(d[0], d[1]);
	}

	static void reachable(String host, int port) throws Exception {
		try (Socket s = new Socket(host, port)) {
			// Redis answers; PostgreSQL is reached by runSql and by the parts themselves
		}
	}
}
