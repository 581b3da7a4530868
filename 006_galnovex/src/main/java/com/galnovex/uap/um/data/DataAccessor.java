/*
 * Base for database-specific accessors: it runs SELECT queries on a pooled connection and
 * translates model type names into target type names. findAll goes through findByExpr, and both it
 * and findById end in runSql. Each subclass passes its own type table to the shared getDataType
 * lookup, which handles bare names, names with one size, and names with a precision and scale.
 */
package com.galnovex.uap.um.data;

import com.galnovex.uap.um.common.StringFormat;
import com.galnovex.uap.um.exception.PLException;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 操作数据访问的工具类
 *
 */
public abstract class DataAccessor {
	/**
	 * pNM matches a size pair such as "(10,2)", and pN below matches one size such as "(50)";
	 * spaces inside the parentheses are allowed, and the comma keeps pN from matching a pair.
	 */
	protected final Pattern pNM = Pattern.compile("\\({1}\\s*\\d+\\s*,{1}\\s*\\d+\\s*\\){1}");
	protected final Pattern pN = Pattern.compile("\\({1}\\s*\\d+\\s*\\){1}");
	private static HashMap<String, String> mBaseDataType = null;
	static {
		mBaseDataType = new HashMap<String, String>();
		mBaseDataType.put("long", "long");
		mBaseDataType.put("int", "int");
		mBaseDataType.put("integer", "int");
		mBaseDataType.put("float", "float");
		mBaseDataType.put("double", "double");
		mBaseDataType.put("decimal(n,m)", "BigDecimal");
		mBaseDataType.put("bool", "boolean");
		mBaseDataType.put("text(n)", "string");
		mBaseDataType.put("text", "string");
		mBaseDataType.put("char(n)", "string");
		mBaseDataType.put("datetime", "Date");
		mBaseDataType.put("date", "Date");
		mBaseDataType.put("ip", "string");
		mBaseDataType.put("mac", "string");
	}

	/**
	 * Returns the shared static map itself, so a change made by one caller is seen by every
	 * accessor.
	 */
	public HashMap<String, String> getBaseDataType() {
		return mBaseDataType;
	}

	/**
	 * 根据语句执行
	 * @param sql
	 * @return
	 * @throws SQLException
	 * @throws PLException
	 */
	public ResultSet runSql(String sql) throws SQLException, PLException {
		// The connection stays in the shared pool and is not closed here.
		Connection _conn = ConnectionManager.getConnection();
		Statement st = _conn.createStatement();
		// The statement closes itself once the returned result set is closed, so the caller has to
		// close the result set to release it.
		st.closeOnCompletion();
		return st.executeQuery(sql);
	}

	/**
	 * 通过表明接得到所有结果
	 * @param tablename
	 * @return
	 * @throws SQLException
	 * @throws PLException
	 */
	public ResultSet findAll(String tablename) throws SQLException, PLException {
		return findByExpr(tablename, null);
	}

	/**
	 * 通过id获取
	 * @param tablename
	 * @param id
	 * @return
	 * @throws SQLException
	 * @throws PLException
	 */
	public ResultSet findById(String tablename, long id) throws SQLException, PLException {
		String sql = StringFormat.format("select * from {0} where {1}={2}", new Object[] { tablename, "recid", id });
		return runSql(sql);
	}

	/**
	 * 通过表达式和表查询
	 * @param tablename
	 * @param whereClause
	 * @return
	 * @throws SQLException
	 * @throws PLException
	 */
	public ResultSet findByExpr(String tablename, String whereClause) throws SQLException, PLException {
		String sql = "";
		// A null or empty clause selects the whole table.
		if (whereClause != null && !whereClause.equals(""))
			sql = StringFormat.format("select * from {0} where {1}", new Object[] { tablename, whereClause });
		else
			sql = StringFormat.format("select * from {0}", new Object[] { tablename });
		return runSql(sql);
	}

	/**
	 * 获取数据类型
	 * @param mbeType
	 * @return
	 */
	public abstract String getDataType(String mbeType);

	/**
	 * 获取数据类型
	 * @param mbeType
	 * @param defaultType
	 * @return
	 */
	public abstract String getDataType(String mbeType, String defaultType);

	protected String getDataType(String mbeType, Map<String, String> from) {
		// The default key is a sentinel that none of the subclass maps contains, so an unknown
		// bare type throws instead of falling back.
		return getDataType(mbeType, from, "NONONONONONO");
	}

	protected String getDataType(String mbeType, Map<String, String> from, String defaultType) {
		String type = mbeType.toLowerCase().trim();
		// No '(' or one at index 0 means a bare name looked up directly; defaultType is used as a
		// key exactly as given, without lowercasing, and only in this branch.
		if (type.indexOf('(') < 1) {
			if (!from.containsKey(type)) {
				type = defaultType;
				if (!from.containsKey(type))
					throw new Error(
							"无法识别数据类型 - " + mbeType + "\n请选择下列中的一种\n" + from.values().toString());
			}
			return from.get(type);
		} else {
			Matcher matcher = pN.matcher(type);
			if (matcher.find()) {
				// E.g. for Postgresql, "Text(50)" becomes "text(50)", giving key "text(n)" and
				// mapped "varchar(n)", so the result is "varchar(50)"; the matched text, spaces
				// included, replaces (n).
				String key = type.replace(matcher.group(), "(n)");
				if (from.containsKey(key))
					return from.get(key).replace("(n)", matcher.group());
			}
			matcher = pNM.matcher(type);
			if (matcher.find()) {
				// E.g. "decimal(10,2)" gives key "decimal(n,m)", which Postgresql maps to
				// "numeric(10,2)".
				String key = type.replace(matcher.group(), "(n,m)");
				if (from.containsKey(key))
					return from.get(key).replace("(n,m)", matcher.group());
			}
		}
		// Reached when a parenthesized type matches neither pattern or its derived key is missing
		// from the map.
		throw new Error("数据类型格式错误 - " + mbeType + "\n请选择下列中的一种\n" + from.values().toString());
	}
}
