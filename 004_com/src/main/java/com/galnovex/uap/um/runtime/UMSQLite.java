/*
 * Exposes SQLite operations to script callers. Each public static method takes a UMEventArgs,
 * reads options such as db, sql and paging bounds, and returns a status string, a count or a JSON
 * string. openDB through queryByPage open their own SQLiteDatabase through the activity and close
 * it before a normal return; some also run a named script callback with result and errorInfo. The
 * older methods keyed by "dbfile" call UMDataBase.openDB first and then its query or insert
 * helpers. queryByPage feeds query by writing start/end into the same args; recordsToCtx and
 * ctxToSqlite move data between tables and the activity's UM context; downloadDB and uploadDB hand
 * off to UMService.
 */
package com.galnovex.uap.um.runtime;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;

import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.common.Common;
import com.galnovex.uap.um.common.StringFormat;
import com.galnovex.uap.um.core.UMActivity;
import com.galnovex.uap.um.core.XJSON;
import com.galnovex.uap.um.log.Log;
import com.galnovex.uap.um.util.UMDataBase;
import com.galnovex.uap.um.util.UMJSONParserUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * sqlite
 */
public class UMSQLite {

	/**
	 * Option key for the database name used by openDB through queryRecordCount; the older methods
	 * read "dbfile" instead.
	 */
	private static final String DBFile = "db";

	/**
	 * Keys written into the callback arguments: result carries success or error, and errorInfo
	 * carries the message on failure.
	 */
	private static final String CALLBACK = "callback";
	private static final String RESULT = "result";
	private static final String ERRORINFO = "errorInfo";
	private static final String SUCCESS = "success";
	private static final String ERROR = "error";

	private static final String SQL = "sql";
	/**
	 * Fallback name when the db option is absent; every method reading DBFile uses it except
	 * openDB, which requires db.
	 */
	private static final String DEF_DBNAME = "uap.db";
	/**
	 * start/end are 1-based inclusive row positions, while startIndex/endIndex are 0-based and
	 * query converts them by adding 1.
	 */
	private static final String START = "start";
	private static final String END = "end";
	private static final String START_IDX = "startIndex";
	private static final String END_IDX = "endIndex";
	private static final String VERSION = "version";

	/**
	 * Delegates to UMDataBase, which holds the connection opened by the dbfile-keyed methods.
	 */
	public static void close(UMEventArgs args) {
		UMDataBase.close();
	}

	/**
	 * open a database with name db, if database is not exist, it is created.
	 * options: db(db file name), callback, default value is "".
	 *
	 * @param args
	 * @example $sqlite.open({db:'storage/excerpt.db'},function(msg){});
	 * @return
	 */
	public static String openDB(UMEventArgs args) {
		RTHelper.enterService(UMSQLite.class, "openDB", args);
		UMActivity activity = args.getUMActivity();
		if (activity == null)
			return "error - context is null";
		String dbfile = args.getString(DBFile);
		if (dbfile == null || dbfile.equals("")) {
			return "pls input the parameter " + DBFile;
		}
		// openOrCreateDatabase creates the file when it is missing; the handle is closed at once,
		// so the call only makes sure the database exists.
		SQLiteDatabase db = activity.openOrCreateDatabase(
				dbfile, Context.MODE_PRIVATE, null);
		db.close();
		String callback = args.getString(CALLBACK);
		if (!Common.isEmpty(callback)) {
			UMEventArgs cbArgs = new UMEventArgs(activity);
			cbArgs.put(RESULT, SUCCESS);
			activity.run(callback, cbArgs);
		}
		return SUCCESS;
	}

	/**
	 * delete the database pointed by parameter db, if db is not exist or delete
	 * fail, return error, return success if successful
	 *
	 * @param args
	 * @example $sqlite.delete({db:'storage/excerpt.db'},function(msg){});
	 * @return
	 */
	public static String deleteDB(UMEventArgs args) {
		RTHelper.enterService(UMSQLite.class, "deleteDB", args);
		UMActivity activity = args.getUMActivity();
		if (activity == null)
			return "error - context is null";

		// deleteDatabase returns false when the file is absent or cannot be removed; the callback
		// runs only on success, so a failure gives "error" and no callback.
		String dbfile = args.getString(DBFile, DEF_DBNAME);
		if (activity.deleteDatabase(dbfile)) {
			String callback = args.getString(CALLBACK);
			if (!Common.isEmpty(callback)) {
				UMEventArgs cbArgs = new UMEventArgs(activity);
				cbArgs.put(RESULT, SUCCESS);
				activity.run(callback, cbArgs);
			}
			return SUCCESS;
		}
		return ERROR;
	}

	/**
	 * get the database version parameter db, if db is not exist or get version
	 * fail, return -1, if successful, return the database version code
	 *
	 * @param args
	 * @example $sqlite.version({db:'storage/excerpt.db'});
	 * @return
	 */
	public static String getVersion(UMEventArgs args) {
		RTHelper.enterService(UMSQLite.class, "version", args);
		UMActivity ctx = args.getUMActivity();
		if (ctx == null)
			return "error - context is null";
		String dbfile = args.getString(DBFile, DEF_DBNAME);
		// Opening read-only does not create a file, so a missing database throws and the catch
		// returns "-1" instead of a version.
		File dir = ctx.getDatabasePath(dbfile);
		SQLiteDatabase db;
		try {
			db = SQLiteDatabase.openDatabase(dir.getPath(), null,
					SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			if(db == null)
				return "-1";
			else{
				// The version is SQLite's user_version header value, so a database that has never
				// had setVersion called reports 0.
				String version = db.getVersion() + "";
				db.close();
				return version;
			}
		} catch (Exception e) {
			RTHelper.enterService(UMSQLite.class, "version", args);
			return "-1";
		}
	}

	/**
	 * set the database version, parameter db and version.if successful, return
	 * success.
	 *
	 * @param args
	 * @example $sqlite.version({db:'storage/excerpt.db',version:1});
	 * @return
	 */
	public static String setVersion(UMEventArgs args) {
		RTHelper.enterService(UMSQLite.class, "setVersion", args);
		UMActivity context = args.getUMActivity();
		if (context == null)
			return "error - context is null";
		// The version defaults to 1 when omitted; because openOrCreateDatabase is used, a missing
		// database is created before its version is set.
		int version = args.getInt(VERSION, 1);
		String dbfile = args.getString(DBFile, DEF_DBNAME);
		SQLiteDatabase db = context.openOrCreateDatabase(dbfile,
				Context.MODE_PRIVATE, null);
		db.setVersion(version);
		db.close();
		return SUCCESS;
	}

	/**
	 * check database whether exist.
	 *
	 * @param args
	 * @example $sqlite.exist({db:'storage/excerpt.db'}, function(msg){});
	 * @return
	 */
	public static String exist(UMEventArgs args) {
		RTHelper.enterService(UMSQLite.class, "exist", args);
		UMActivity ctx = args.getUMActivity();
		if (ctx == null)
			return "error - context is null";

		String dbfile = args.getString(DBFile, DEF_DBNAME);
		File dir = ctx.getDatabasePath(dbfile);
		SQLiteDatabase db = null;
		try {
			// Same read-only probe as getVersion: opening never creates the file, so a nonexistent
			// database throws and the method returns the string "false".
			db = SQLiteDatabase.openDatabase(dir.getPath(), null,
					SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			if (db == null)
				return "false";
			else {
				db.close();
				return "true";
			}
		} catch (Exception e) {
			return "false";
		}
	}

	/**
	 * execute sql statement.
	 *
	 * @param args
	 * @example $sqlite.execSql({db:'storage/excerpt.db',sql:'create table if
	 *          not exists demo(a varchar(10))'},function(msg){});
	 * @return
	 */
	public static String execSql(UMEventArgs args) {
		RTHelper.enterService(UMSQLite.class, "execSql", args);
		args.check(SQL);
		UMActivity activity = args.getUMActivity();
		if (activity == null)
			return "error - activity is null";

		String dbfile = args.getString(DBFile, DEF_DBNAME);
		String sql = args.getString(SQL);
		if (TextUtils.isEmpty(sql)) {
			return "error - sql is empty.";
		}

		// The database is created if missing, so execSql on a new name starts with an empty file.
		SQLiteDatabase db = activity.openOrCreateDatabase(
				dbfile, Context.MODE_PRIVATE, null);
		if (db != null && db.isOpen()) {
			try {
				// execSQL runs one statement that returns no rows; a row-returning statement fails
				// here, and the catch below maps that message.
				db.execSQL(sql);
				db.close();
				String callback = args.getString(CALLBACK);
				if (!Common.isEmpty(callback)) {
					UMEventArgs cbArgs = new UMEventArgs(activity);
					cbArgs.put(RESULT, SUCCESS);
					activity.run(callback, cbArgs);
				}
				return SUCCESS;
			} catch (Exception e) {
				// The failure can also come after the close above, for example from running the
				// callback, so closing is guarded by isOpen.
				if (db.isOpen())
					db.close();
				String callback = args.getString(CALLBACK);
				String message = "";
				message = e.getMessage();
				// Two known messages are rewritten for script callers: a row-returning statement
				// points to $sqlite.query, and a "too many terms" error, such as from a very large
				// multi-row insert, becomes a fixed message asking to insert in batches.
				if (message.contains("query or rawQuery methods only"))
					message = "Please use $sqlite.query";
				if (message.contains("too many terms"))
					message = "数据条数超限，请分批次插入数据库";
				if (!Common.isEmpty(callback)) {
					UMEventArgs cbArgs = new UMEventArgs(activity);
					cbArgs.put(RESULT, ERROR);
					cbArgs.put(ERRORINFO, message);
					activity.run(callback, cbArgs);
				}
				return "error - " + message;
			}
		}
		return "error - The database failed to open.";
	}

	/**
	 * execute query statement.
	 *
	 * @param args
	 * @example $sqlite.query({db:'storage/excerpt.db',sql:'create table if not
	 *          exists demo(a varchar(10))',start:1,end:2});
	 * @example $sqlite.query({db:'storage/excerpt.db',sql:'create table if not
	 *          exists demo(a varchar(10))',startIndex:1,endIndex:2});
	 * @return
	 */
	public static String query(UMEventArgs args) {
		RTHelper.enterService(UMSQLite.class, "query", args);
		args.check(SQL);
		UMActivity ctx = args.getUMActivity();
		if (ctx == null)
			return "error - context is null";

		String dbfile = args.getString(DBFile, DEF_DBNAME);
		String sql = args.getString(SQL);
		if (TextUtils.isEmpty(sql)) {
			return "error - sql is empty.";
		}
		// A value of 0 for either bound means that bound is not set; with both at 0 the sql runs
		// unwrapped.
		long start = args.getLong(START, 0);
		long end = args.getLong(END, 0);
		// startIndex/endIndex override start/end. Example: startIndex 0 and endIndex 4 become
		// start 1 and end 5.
		if (args.containkey(START_IDX)) {
			start = args.getLong(START_IDX, -1) + 1;
		}
		if (args.containkey(END_IDX)) {
			end = args.getLong(END_IDX, -1) + 1;
		}
		SQLiteDatabase db = ctx.openOrCreateDatabase(dbfile,
				Context.MODE_PRIVATE, null);
		if (db != null && db.isOpen()) {
			Cursor c = null;
			try {
				// The sql is wrapped as a subquery with an offset and a row count. Example: start
				// 3 and end 7 give "limit 2,5", which skips two rows and returns rows 3 to 7. With
				// only start set, end becomes Integer.MAX_VALUE; with only end set, start becomes
				// 1.
				if (start > 0 || end > 0) {
					if (end <= 0)
						end = Integer.MAX_VALUE;
					if (start <= 0)
						start = 1;
					sql = StringFormat
							.format("select * from ({0}) t limit {1},{2}", sql,
									start - 1, (end - start + 1));
				}
				c = db.rawQuery(sql, null);
				// Every column value comes back as a string keyed by its column name; see
				// convertToJson.
				JSONArray rs = convertToJson(c);
				c.close();
				db.close();
				return rs.toString();
			} catch (Exception e) {
				if (c != null)
					c.close();
				if (db.isOpen())
					db.close();
				return ("error - " + e.getMessage());
			}
		}
		return "error - The database failed to open.";
	}

	/**
	 * A variant that uses 0-based startIndex/endIndex directly as the offset. A negative end gives
	 * "limit start,-1", which SQLite treats as no upper bound. end >= start gives a count of
	 * end-start+1; for example, 2 and 4 give "limit 2,3". end < start returns an empty array
	 * without querying. With neither key present, the bounds 0,0 give "limit 0,1", the first row.
	 */
	private static String query2(UMEventArgs args) {
		RTHelper.enterService(UMSQLite.class, "query", args);
		args.check(SQL);
		UMActivity ctx = args.getUMActivity();
		if (ctx == null)
			return "error - context is null";

		String dbfile = args.getString(DBFile, DEF_DBNAME);
		String sql = args.getString(SQL);
		if (TextUtils.isEmpty(sql)) {
			return "error - sql is empty.";
		}
		long start = args.getLong(START_IDX, 0);
		if (start < 0)
			start = 0;
		long end = args.getLong(END_IDX, 0);
		SQLiteDatabase db = ctx.openOrCreateDatabase(dbfile,
				Context.MODE_PRIVATE, null);
		if (db != null && db.isOpen()) {
			try {
				if (end < 0) {
					sql = StringFormat.format("select * from ({0}) t limit {1},{2}", sql, start, -1);
				} else if (end >= start) {
					sql = StringFormat.format("select * from ({0}) t limit {1},{2}", sql, start, (end - start + 1));
				} else {
					sql = "";
				}
				if (sql.equals("")) {
					return new JSONArray().toString();
				}
				Cursor c = db.rawQuery(sql, null);
				JSONArray rs = convertToJson(c);
				c.close();
				db.close();
				return rs.toString();
			} catch (Exception e) {
				return ("error - " + e.getMessage());
			}
		}
		return "error - The database failed to open.";
	}

	/**
	 * Builds one JSONObject per row, mapping each column name to getString. A repeated column name
	 * keeps the later column's value. A null cursor gives an empty array, and a JSONException
	 * stops the loop and returns the rows gathered so far. The caller keeps ownership of the
	 * cursor and closes it.
	 */
	private static JSONArray convertToJson(Cursor c) {
		JSONArray rs = new JSONArray();
		if (c == null)
			return rs;
		try {
			while (c.moveToNext()) {
				JSONObject item = new JSONObject();
				for (int i = 0; i < c.getColumnCount(); i++) {
					item.put(c.getColumnName(i), c.getString(i));
				}
				rs.put(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return rs;
	}

	/**
	 * execute query statement and return the number of records.
	 *
	 * @param args
	 * @example $sqlite.queryRecordCount({db:'storage/excerpt.db',sql:'select *
	 *          from test'});
	 * @return
	 */
	public static String queryRecordCount(UMEventArgs args) {
		RTHelper.enterService(UMSQLite.class, "queryRecordCount", args);
		args.check(SQL);
		UMActivity ctx = args.getUMActivity();
		if (ctx == null)
			return "error - context is null";

		String dbfile = args.getString(DBFile, DEF_DBNAME);
		String sql = args.getString(SQL);
		if (TextUtils.isEmpty(sql)) {
			return "error - sql is empty.";
		}
		SQLiteDatabase db = ctx.openOrCreateDatabase(
				dbfile, Context.MODE_PRIVATE, null);
		if (db != null && db.isOpen()) {
			try {
				Cursor c = db.rawQuery(sql, null);
				// getCount makes SQLite step through the whole result to count it, so the cost
				// grows with the number of rows the sql selects.
				int rs = c.getCount();
				c.close();
				db.close();
				return rs + "";
			} catch (Exception e) {
				if (db.isOpen())
					db.close();
				return ("error - " + e.getMessage());
			}
		}
		return "error - The database failed to open.";
	}

	/**
	 * execute query statement.
	 *
	 * @param args
	 * @example $sqlite.queryByPage({db:'storage/excerpt.db',sql:'select * from
	 *          test',pageIndex:2,pageSize:2});
	 * @return
	 */
	public static String queryByPage(UMEventArgs args) {
		RTHelper.enterService(UMSQLite.class, "queryByPage", args);
		// pageIndex is 0-based and pageSize defaults to 15; negative indexes and sizes below 1 are
		// clamped.
		long pageIndex = args.getLong("pageIndex", 0);
		long pageSize = args.getLong("pageSize", 15);
		if (pageIndex < 0)
			pageIndex = 0;
		if (pageSize < 1)
			pageSize = 1;
		// Converts the page to 1-based inclusive bounds. Example: pageIndex 2 and pageSize 2 give
		// start 5 and end 6, which query turns into "limit 4,2".
		long start = pageIndex * pageSize + 1;
		long end = pageIndex * pageSize + pageSize;
		// These values are written into the caller's args, and query reads them back;
		// startIndex/endIndex in the same args would still override them.
		args.put(START, Long.valueOf(start));
		args.put(END, Long.valueOf(end));
		String rs = query(args);
		RTHelper.exitService(UMSQLite.class, "queryByPage", args);
		return rs;
	}

	/**
	 * select a record count from a data file Business Parameters: dbfile: db
	 * path sql: query sql
	 */
	public static void queryPageCount(UMEventArgs args) {
		// Uses the older key "dbfile" rather than "db". pagesize arrives as a string, and
		// Integer.parseInt throws NumberFormatException on non-numeric text. The method returns
		// nothing; the results come only from what UMDataBase does.
		RTHelper.enterService(UMSQLite.class, "queryPageCount", args);
		args.check("dbfile");
		args.check("sql");
		String dbfile = args.getString("dbfile");
		String sql = args.getString("sql");
		int pagesize = 10;
		if (args.containkey("pagesize")) {
			pagesize = Integer.parseInt(args.getString("pagesize"));
		}

		UMActivity context = args.getUMActivity();
		// UMDataBase is opened on the named file before the query calls use it.
		UMDataBase.openDB(dbfile, context);
		UMDataBase.queryPage(sql, pagesize);
		UMDataBase.queryPage(sql, pagesize);
	}

	/**
	 * query data Business Parameters: dbfile: db path sql: query sql pagesize:
	 * Page size (default: 10) start: start position (default: 0)
	 *
	 * @param args
	 */
	public static void queryOld(UMEventArgs args) {
		// Records entry under the same service name as query. pagesize defaults to 10 and start to
		// 0, and both are parsed from strings like queryPageCount.
		RTHelper.enterService(UMSQLite.class, "query", args);
		args.check("dbfile");
		args.check("sql");
		String dbfile = args.getString("dbfile");
		String sql = args.getString("sql");
		int pagesize = 10;
		int start = 0;
		if (args.containkey("pagesize")) {
			pagesize = Integer.parseInt(args.getString("pagesize"));
		}
		if (args.containkey("start")) {
			start = Integer.parseInt(args.getString("start"));
		}

		UMActivity context = args.getUMActivity();
		UMDataBase.openDB(dbfile, context);
		UMDataBase.query(sql, pagesize, start);
	}

	/**
	 * query data Business Parameters: dbfile: db path sql: query sql pagesize:
	 * Page size (default: 10) start: start position (default: 0) pageno: page
	 * number (default: 0)
	 */
	public static void queryByPageNo(UMEventArgs args) {
		// Like queryOld, but also passes a page number (default 0) to UMDataBase.queryPageNo.
		RTHelper.enterService(UMSQLite.class, "queryByPageNo", args);
		args.check("dbfile");
		args.check("sql");
		String dbfile = args.getString("dbfile");
		String sql = args.getString("sql");
		int pagesize = 10;
		int start = 0;
		int pageNo = 0;
		if (args.containkey("pagesize")) {
			pagesize = Integer.parseInt(args.getString("pagesize"));
		}
		if (args.containkey("start")) {
			start = Integer.parseInt(args.getString("start"));
		}
		if (args.containkey("pageno")) {
			pageNo = Integer.parseInt(args.getString("pageno"));
		}

		UMActivity context = args.getUMActivity();
		UMDataBase.openDB(dbfile, context);
		UMDataBase.queryPageNo(sql, pagesize, start, pageNo);
	}

	/**
	 * select records from a data file and log them Business Parameters:
	 * dbfile: db path sql: query sql
	 */
	public static void queryAll(UMEventArgs args) {
		RTHelper.enterService(UMSQLite.class, "queryAll", args);
		args.check("dbfile");
		args.check("sql");
		String dbfile = args.getString("dbfile");
		String sql = args.getString("sql");

		UMActivity context = args.getUMActivity();
		UMDataBase.openDB(dbfile, context);
		// The cursor from UMDataBase.querySql is read by the literal column names "0" to "3". Each
		// row is logged under the tag dbqueryByPage, and the cursor is closed after the last row.
		Cursor c = UMDataBase.querySql(sql);

		while (c.moveToNext()) {
			String _id = c.getString(c.getColumnIndex("0"));
			String name = c.getString(c.getColumnIndex("1"));
			String age = c.getString(c.getColumnIndex("2"));
			String score = c.getString(c.getColumnIndex("3"));
			Log.i("dbqueryByPage", _id + " " + name + " " + age + " " + score);
		}
		c.close();
	}

	/**
	 * select a record from a data file Business Parameters: dbfile: db path sql:
	 * query sql
	 */
	public static String recordsToCtx(UMEventArgs args) {
		// Without fieldname, the first result row replaces the whole UM context, and no rows
		// leaves the context unchanged. With fieldname, all rows are stored as a JSON array at
		// that path. Either way the method returns the context as a string.
		RTHelper.enterService(UMSQLite.class, "recordsToCtx", args);
		args.check("dbfile");
		args.check("sql");
		String dbfile = args.getString("dbfile");
		String sql = args.getString("sql");
		String fileName = "";
		String ctxName = "";
		if (args.containkey("fieldname")) {
			fileName = args.getString("fieldname");
		}

		UMActivity context = args.getUMActivity();
		UMDataBase.openDB(dbfile, context);
		Cursor c = UMDataBase.querySql(sql);
		String json = null;
		try {
			JSONObject jsonObject = new JSONObject();

			JSONArray jsonArray = new JSONArray();

			while (c.moveToNext()) {
				JSONObject item = new JSONObject();
				for (int i = 0; i < c.getColumnCount(); i++) {
					item.put(c.getColumnName(i), c.getString(i));
				}
				jsonArray.put(item);
			}
			c.close();
			json = jsonObject.toString();

			if (fileName == null || fileName.equalsIgnoreCase("")) {

				if (jsonArray != null && jsonArray.length() > 0) {
					// Only the first row is used when no field path is given; the other rows are
					// dropped.
					jsonObject = (JSONObject) jsonArray.get(0);
					XJSON jvalue = new XJSON(jsonObject);
					context.setUMContext(jvalue);
				}

			} else {
				context.getUMContext().setValue(fileName, jsonArray);
				// The context is set back on the activity after setValue, so the activity receives
				// the updated context through setUMContext.
				context.setUMContext(context.getUMContext());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return context.getUMContext().toString();
	}

	/**
	 * Insert a record to the data file. Business Parameters: dbfile: db path
	 * tablename: query sql fieldname:The path of the field that you want the
	 * data recorded
	 */
	public static void ctxToSqlite(UMEventArgs args) {
		// Reads the value at the fieldname path in the UM context, turns it into a string map with
		// UMJSONParserUtils.umGetMap, and inserts it as one record into tablename. A JSONException
		// there returns before the database is opened.
		RTHelper.enterService(UMSQLite.class, "ctxToSqlite", args);
		args.check("dbfile");
		args.check("tablename");
		args.check("fieldname");
		String dbfile = args.getString("dbfile");
		String tableName = args.getString("tablename");
		String fieldName = args.getString("fieldname");
		String jsonStr = null;
		HashMap<String, String> value = null;
		UMActivity context = args.getUMActivity();
		try {
			jsonStr = context.getUMContext().getValue(fieldName).toString();
			value = UMJSONParserUtils.umGetMap(jsonStr);
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		UMDataBase.openDB(dbfile, context);
		UMDataBase.insertSql(tableName, value);
	}

	/**
	 * Download data Business Parameters: dbfile: db path
	 */
	public static void downloadDB(UMEventArgs args) {
		// Reuses the caller's args and adds serviceid and filename, so any other options the
		// caller passed also reach UMService.callService.
		RTHelper.enterService(UMSQLite.class, "downloadDB", args);
		args.check("dbfile");
		String dbfile = args.getString("dbfile");

		args.put("serviceid", "umDownloadService");
		args.put("filename", dbfile);
		UMService.callService(args);

	}

	/**
	 * Upload data Business Parameters: dbfile: db file name under UMDataBase on
	 * external storage Business Parameters: file_name database file name
	 * Business Parameters: isonlymodified Whether or not to check only modified
	 * records in a database
	 */
	public static void uploadDB(UMEventArgs args) {
		RTHelper.enterService(UMSQLite.class, "uploadDB", args);
		args.check("dbfile");
		args.check("filename");
		args.check("isonlymodified");
		String dbfile = args.getString("dbfile");
		String file_name = args.getString("filename");
		String isonlymodified = args.getString("isonlymodified");

		// The file is looked up under the UMDataBase folder on external storage. A dbfile that
		// resolves outside it, such as "../other.db", makes the method return without calling the
		// service.
		File fileFolder = new File(Environment.getExternalStorageDirectory()
				+ "/UMDataBase/");
		File dbName = new File(fileFolder, dbfile);
		if (!isInsideFolder(fileFolder, dbName)) {
			return;
		}

		args.put("serviceid", "umDownloadService");
		args.put("mimetypes", "db");
		byte[] buffer = null;
		try {
			FileInputStream inputFile = new FileInputStream(dbName);
			// The buffer is sized from the file length cast to int, and the file is read with a
			// single read call.
			buffer = new byte[(int) dbName.length()];
			inputFile.read(buffer);
			inputFile.close();
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}

		// range carries the byte count, and fields carries the Base64 text. Base64.DEFAULT inserts
		// line breaks into that text. The filename and isonlymodified options stay in args as the
		// caller passed them.
		args.put("range", buffer.length);
		String base = Base64.encodeToString(buffer, 0,
				buffer.length, Base64.DEFAULT);
		args.put("fields", base);
		UMService.callService(args);

	}

	/**
	 * Canonical paths resolve ".." segments and symbolic links before comparing. Appending the
	 * separator stops a sibling such as "UMDataBase2" from matching and rejects the folder itself.
	 * An IOException while resolving counts as outside.
	 */
	private static boolean isInsideFolder(File folder, File file) {
		try {
			String folderPath = folder.getCanonicalPath();
			String filePath = file.getCanonicalPath();
			return filePath.startsWith(folderPath + File.separator);
		} catch (IOException e) {
			return false;
		}
	}
}
