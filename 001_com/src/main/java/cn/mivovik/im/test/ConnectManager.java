package cn.mivovik.im.test;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

/**
 * Hands out JDBC connections for SaveMsg. The settings db.url, db.user and db.password come from
 * connect.properties beside this class; a system property of the same name overrides each one.
 * Connections are returned with auto-commit off, since SaveMsg commits each batch itself, and the
 * caller closes them.
 */
public class ConnectManager {
	private static final Properties prop = new Properties();

	static {
		InputStream is = ConnectManager.class.getResourceAsStream("connect.properties");
		if (is != null) {
			try {
				prop.load(is);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
	}

	private static String get(String key) {
		return System.getProperty(key, prop.getProperty(key));
	}

	public static Connection getConnection() throws SQLException {
		Connection conn = DriverManager.getConnection(get("db.url"), get("db.user"), get("db.password"));
		conn.setAutoCommit(false);
		return conn;
	}
}
