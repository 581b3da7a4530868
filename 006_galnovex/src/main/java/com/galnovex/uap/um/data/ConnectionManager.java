/*
 * Holds process-wide database settings and a shared connection pool. A static initializer reads
 * user, password and connection string from configure/connection.xml under MA_HOME; getConnection
 * hands out pooled connections and opens new ones through getNewConnection.
 */
package com.galnovex.uap.um.data;

import com.galnovex.uap.um.exception.PLException;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

public class ConnectionManager {
	private static int MAX = 100;
	/**
	 * Lower bound on the pool; getConnection opens one more connection whenever fewer than this
	 * are queued.
	 */
	private static int MIN = 5;
	private static String user = "";
	private static String passwd = "";
	private static String connectionStr = "";
	/**
	 * Not reassigned in this class, so every new connection takes the Postgresql branch.
	 */
	private static DatabaseType current = DatabaseType.Postgresql;

	static {
		// Runs once on first use of the class; an Error thrown here fails class initialization,
		// and later uses of the class fail as well.
		String path = System.getenv("MA_HOME");
		if (path == null || path.isEmpty()) {
			throw new Error("请配置MAHome");
		}
		try {
			// These features stop the reader from fetching external entities or an external DTD
			// while parsing the configuration file.
			SAXReader reader = new SAXReader();
			// 禁止解析外部实体
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			Document doc = reader.read(new File(path, "configure/connection.xml"));
			Element root = doc.getRootElement();
			Iterator<Element> elements = root.elementIterator();
			while (elements.hasNext()) {
				Element element = elements.next();
				// Only root children named connection, in any case, are read; a later element
				// overwrites values from an earlier one, and absent attributes keep their
				// defaults.
				if (element.getName().equalsIgnoreCase("connection")) {
					Iterator<Attribute> attributes = element.attributeIterator();
					while (attributes.hasNext()) {
						Attribute attr = attributes.next();
						if (attr.getQualifiedName().equalsIgnoreCase("user")) {
							user = attr.getText();
						} else if (attr.getQualifiedName().equalsIgnoreCase("passwd")) {
							passwd = attr.getText();
						} else if (attr.getQualifiedName().equalsIgnoreCase("info")) {
							connectionStr = attr.getText();
						}
					}
				}
			}
		} catch (DocumentException | SAXException e) {
			e.printStackTrace();
			throw new Error("读取数据库连接配置失败", e);
		}
	}

	private static Queue<Connection> pool = new LinkedBlockingQueue<Connection>();

	public static String getUser() {
		return user;
	}

	public static String getPasswd() {
		return passwd;
	}

	public static String getConnectionString() {
		return connectionStr;
	}

	public static int getPoolSize(){
		return pool.size();
	}
	
	/**
	 * Each pass adds at most one new connection if the pool is below MIN, then takes the head. An
	 * open head goes back to the tail and is returned, so the same connections are shared and
	 * rotated: with open A to E, calls return A, then B, then C. A closed head is dropped and the
	 * loop tries again.
	 */
	public static Connection getConnection() throws PLException, SQLException {
		Connection _conn = null;
		while (_conn == null) {
			if (pool.size() < MIN) {
				pool.add(getNewConnection());
			}
			_conn = pool.poll();
			if (_conn == null || _conn.isClosed()) {
				_conn = null;
			} else {
				pool.add(_conn);
				return _conn;
			}
		}
		// The loop leaves only by returning or throwing, so this line is not reached.
		throw new Error("执行到此处说明逻辑有问题");
	}

	private static Connection getNewConnection() throws PLException {
		if (current == DatabaseType.Postgresql) {
			try {
				// Loading the driver class by name registers it with DriverManager; failures here
				// or while connecting are wrapped in PLException.
				Class.forName("org.postgresql.Driver").newInstance();
			} catch (Exception e) {
				throw new PLException(e);
			}
			try {
				return DriverManager.getConnection(getConnectionString(), getUser(), getPasswd());
			} catch (SQLException e) {
				throw new PLException(e);
			}
		} else {
			throw new Error("不支持的数据库类型 - " + current);
		}
	}

	public static DatabaseType getCurrentDB() {
		return current;
	}
}
