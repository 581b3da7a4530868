/*
 * Maps value objects to table rows by reflection. Each non-static field declared directly in the
 * VO class is a column with the same name in lower case. Values are written as numbers or as
 * toString text and read back as strings converted by field type. Every execute, query and
 * queryString call opens its own connection and closes it in finally.
 */
package com.galnovex.uap.um.ma.impl;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import nc.vo.pub.BusinessException;
import nc.vo.pub.lang.UFDateTime;

/**
 * 移动平台服务的数据访问：VO 的字段名即表的列名（小写），值都以文本保存。
 * 连接取系统属性 db.url / db.user / db.password。
 */
class MaDb {

	/**
	 * Each property that is not set falls back to a built-in default that points at a local
	 * PostgreSQL database.
	 */
	static Connection getConnection() throws SQLException {
		return DriverManager.getConnection(System.getProperty("db.url", "jdbc:postgresql://localhost:5432/apis"),
				System.getProperty("db.user", "apis"), System.getProperty("db.password", "apis"));
	}

	static String newPk() {
		// A random UUID has 32 hex digits once the hyphens are removed; the first 20 of them form
		// the key.
		return UUID.randomUUID().toString().replace("-", "").substring(0, 20);
	}

	private static List<Field> fields(Class<?> c) {
		List<Field> result = new ArrayList<Field>();
		// Only fields declared in the class itself are used, not inherited ones, and they are made
		// accessible so private fields can be read and set.
		for (Field f : c.getDeclaredFields()) {
			if (!Modifier.isStatic(f.getModifiers())) {
				f.setAccessible(true);
				result.add(f);
			}
		}
		return result;
	}

	private static Field field(Class<?> c, String name) throws BusinessException {
		for (Field f : fields(c)) {
			// Names match without regard to case, so "Pk_Msg" finds pk_msg; an unknown name throws
			// BusinessException.
			if (f.getName().equalsIgnoreCase(name)) {
				return f;
			}
		}
		throw new BusinessException("unknown field " + name + " of " + c.getSimpleName());
	}

	private static Object text(Object vo, Field f) throws IllegalAccessException {
		Object v = f.get(vo);
		// Numbers stay typed for setObject. Anything else is sent as its toString text, for
		// example a UFDateTime as its string form, and null stays null.
		if (v instanceof Number) {
			return v;
		}
		return v == null ? null : v.toString();
	}

	private static void setText(Object vo, Field f, String v) throws IllegalAccessException {
		// A null column leaves the field at its default. Only String, UFDateTime and long/Long
		// fields are filled; fields of other types keep their default.
		if (v == null) {
			return;
		}
		Class<?> t = f.getType();
		if (t == String.class) {
			f.set(vo, v);
		} else if (t == UFDateTime.class) {
			f.set(vo, new UFDateTime(v));
		} else if (t == long.class || t == Long.class) {
			f.set(vo, Long.valueOf(v));
		}
	}

	static void insert(String table, Object vo) throws BusinessException {
		List<Field> fs = fields(vo.getClass());
		StringBuilder cols = new StringBuilder(), marks = new StringBuilder();
		for (Field f : fs) {
			// Every field is inserted, null ones included, in declaration order, so the columns
			// and placeholders line up with params.
			cols.append(cols.length() > 0 ? "," : "").append(f.getName().toLowerCase());
			marks.append(marks.length() > 0 ? "," : "").append("?");
		}
		try {
			List<Object> params = new ArrayList<Object>();
			for (Field f : fs) {
				params.add(text(vo, f));
			}
			execute("insert into " + table + "(" + cols + ") values(" + marks + ")", params.toArray());
		} catch (IllegalAccessException e) {
			throw new BusinessException(e);
		}
	}

	static void update(String table, Object vo, String pkField, String[] names) throws BusinessException {
		// An empty or null field list returns without touching the database.
		if (names == null || names.length == 0) {
			return;
		}
		StringBuilder set = new StringBuilder();
		List<Object> params = new ArrayList<Object>();
		try {
			for (String n : names) {
				Field f = field(vo.getClass(), n);
				// For names {"flag"} with pkField "id", the statement becomes "update t set flag=?
				// where id=?", and the key value is added last.
				set.append(set.length() > 0 ? "," : "").append(f.getName().toLowerCase()).append("=?");
				params.add(text(vo, f));
			}
			Field pk = field(vo.getClass(), pkField);
			params.add(text(vo, pk));
			int n = execute("update " + table + " set " + set + " where " + pk.getName().toLowerCase() + "=?", params.toArray());
			// A zero row count is reported as an error, so updating a row that does not exist
			// fails.
			if (n == 0) {
				throw new BusinessException("no " + table + " row with " + pkField + "=" + text(vo, pk));
			}
		} catch (IllegalAccessException e) {
			throw new BusinessException(e);
		}
	}

	static int execute(String sql, Object... params) throws BusinessException {
		try {
			Connection c = getConnection();
			try {
				PreparedStatement ps = c.prepareStatement(sql);
				for (int i = 0; i < params.length; i++) {
					ps.setObject(i + 1, params[i]);
				}
				// Auto-commit is left at the JDBC default of true, so each statement is committed
				// on its own.
				return ps.executeUpdate();
			} finally {
				c.close();
			}
		} catch (SQLException e) {
			throw new BusinessException(e.getMessage(), e);
		}
	}

	static <T> List<T> query(Class<T> type, String sql, Object... params) throws BusinessException {
		List<T> result = new ArrayList<T>();
		try {
			Connection c = getConnection();
			try {
				PreparedStatement ps = c.prepareStatement(sql);
				for (int i = 0; i < params.length; i++) {
					ps.setObject(i + 1, params[i]);
				}
				ResultSet rs = ps.executeQuery();
				List<Field> fs = fields(type);
				while (rs.next()) {
					T vo = type.newInstance();
					for (Field f : fs) {
						// Columns are read by lower-case field name, so a field with no matching
						// column in the select makes getString throw, which becomes
						// BusinessException.
						setText(vo, f, rs.getString(f.getName().toLowerCase()));
					}
					result.add(vo);
				}
			} finally {
				c.close();
			}
		} catch (SQLException e) {
			throw new BusinessException(e.getMessage(), e);
		} catch (ReflectiveOperationException e) {
			throw new BusinessException(e);
		}
		return result;
	}

	static <T> T queryOne(Class<T> type, String sql, Object... params) throws BusinessException {
		List<T> l = query(type, sql, params);
		return l.isEmpty() ? null : l.get(0);
	}

	static String queryString(String sql, Object... params) throws BusinessException {
		try {
			Connection c = getConnection();
			try {
				PreparedStatement ps = c.prepareStatement(sql);
				for (int i = 0; i < params.length; i++) {
					ps.setObject(i + 1, params[i]);
				}
				ResultSet rs = ps.executeQuery();
				// Returns the first column of the first row only; no row gives null.
				return rs.next() ? rs.getString(1) : null;
			} finally {
				c.close();
			}
		} catch (SQLException e) {
			throw new BusinessException(e.getMessage(), e);
		}
	}
}
