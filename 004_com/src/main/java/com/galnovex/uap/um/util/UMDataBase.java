/*
 * Wraps one static SQLiteDatabase handle shared by the static and instance methods, opened from
 * the last stored context and database name. Several static calls reopen the handle when it is
 * null or closed and leave it open, while execute closes it again only if it did the opening. The
 * instance update, delete and argument query methods act only on a handle that is already open.
 * query and queryPageNo append LIMIT and OFFSET to caller SQL, and queryCount and queryPage run
 * the full query to count rows.
 */
package com.galnovex.uap.um.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class UMDataBase {
	private static Context mContext = null;
	private static String dbName = null;
	private static SQLiteDatabase db=null;
	
	
	//将SQLite封装成一个UMDatabase类，并且给UMDatabase类添加了一个静态方法openDB()；		 		  
	public static void openDB(String dbName,Context context) {
		// 切换到另一个库时关闭旧连接，否则execute/queryPage仍在旧库上执行
		if (db != null && db.isOpen() && !dbName.equals(UMDataBase.dbName)) {
			// Only a switch to a different name closes the handle; opening the same name again
			// keeps the current connection.
			db.close();
		}
		UMDataBase.dbName=dbName;
		mContext=context;
		if (db == null || !db.isOpen()) {
			db = mContext.openOrCreateDatabase(UMDataBase.dbName, Context.MODE_PRIVATE, null); // 打开数据库
		}
	}
	
	/**
	 * Needs mContext from the constructor or the static openDB, and opens a new handle under the
	 * given name whatever the current state.
	 */
	public void openDB(String dbName) {
		UMDataBase.dbName=dbName;
		db=mContext.openOrCreateDatabase(UMDataBase.dbName, Context.MODE_PRIVATE, null); // 打开数据库
	}
	
	//构造函数，保存mContext
	public UMDataBase(Context context) {
		mContext = context;
	}
	
	public static void execute(String sql) {
		boolean opened = false;
		if(db==null || !db.isOpen()){
			db = mContext.openOrCreateDatabase(
					dbName, Context.MODE_PRIVATE, null);
			opened = true;
		}
		if (null != db && db.isOpen()) {
			db.execSQL(sql);
		}
		// Leaves the handle as it found it: if it started closed, it is closed again here.
		if (opened) {
			db.close();
		}
	}
 
	
	//insert
	public static void insertSql(String tablename ,HashMap<String, String> map) {
		if(db==null || !db.isOpen()){
			db = mContext.openOrCreateDatabase(
					dbName, Context.MODE_PRIVATE, null);
		}
		if (null != db && db.isOpen()) {
			ContentValues cv = new ContentValues();
			Iterator iterator = map.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry entry = (Map.Entry) iterator.next();
				// Every column value is stored as text through toString.
				cv.put(entry.getKey().toString(), entry.getValue().toString());
			}
			db.insert(tablename, null, cv);
		}
	}
 
    //update
	public void updateSql(String tablename,HashMap<String, String> map,String whereClause,String[] whereArgs) {
		// Does nothing when no handle is open; unlike the static methods it never opens one.
		if(null != db && db.isOpen()){
		ContentValues cv = new ContentValues();
		Iterator iterator = map.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry entry = (Map.Entry) iterator.next();
			cv.put(entry.getKey().toString(), entry.getValue().toString());
		}
		db.update(tablename, cv, whereClause, whereArgs);
	}}
	
	//delete
	public void delSql(String table, String whereClause,String[] whereArgs) {
		if(db!=null&&db.isOpen()){
		db.delete(table, whereClause, whereArgs);
		}
	}
	
	public static void delDB(String dbName,Context context){
		mContext=context;
		mContext.deleteDatabase(dbName);
	}
	
	public static void close() {
		if (null != db && db.isOpen()) {
			db.close();
		}
	}
	
	public void closeDB() {
		if (null != db && db.isOpen()) {
			db.close();
		}
	}
	
	//select
	public static Cursor querySql(String sql) {
		if(db==null || !db.isOpen()){
			db = mContext.openOrCreateDatabase(
					dbName, Context.MODE_PRIVATE, null);
		}
		Cursor c = null;
		if (null != db && db.isOpen()) {
			c = db.rawQuery(sql, null);
		}
		return c;
	}
	
	//1 查询select  
	//2 语法规则判断sql： 1 如果包含limit关键字 或者包含offset关键字 抛出异常。
	//3 如果没问题，sql将会组合成如下格式：select * from table where id=?? 分页限制 limit 每页显示数据数 offset 起始索引。
	//4 查询异常处理
    public static Cursor query(String sql,int pageSize,int start){
    	String str=sql.toLowerCase();
    	// A substring test on the lowercased SQL, so any occurrence, even inside a column name or
    	// literal, throws Error instead of running the query.
    	if(str.indexOf("limit")>=0 || str.indexOf("offset")>=0){
    		throw new Error("参数每页显示数据数或者起始索引和sql语句中的limit或者offset有冲突！");
    	}
    	else{
    		// Removing the last semicolon keeps the appended clause inside the statement: "select
    		// * from t;" with pageSize 10 and start 20 becomes "select * from t limit 10 offset
    		// 20".
    		int fenhao=sql.lastIndexOf(";");
    		StringBuffer sb=new StringBuffer(sql);
    		if (fenhao >= 0) {
    			sb.deleteCharAt(fenhao);
    		}
    		String fenStr=sb.toString();
    		str=fenStr+" limit "+String.valueOf(pageSize)+" offset "+String.valueOf(start);
    		if(db==null || !db.isOpen()){
    			db = mContext.openOrCreateDatabase(
    					dbName, Context.MODE_PRIVATE, null);
    		}
    		Cursor c = null;
    		if (null != db && db.isOpen()) {
    			c = db.rawQuery(str, null);
    		}
    		return c;
    		
    	}
    }
    
    // 1 queryPageNo异常处理  2  加当前页
	public static Cursor queryPageNo(String sql,int pageSize,int start,int pageNo){
    	String str=sql.toLowerCase();
    	if(str.indexOf("limit")>=0 || str.indexOf("offset")>=0){
    		throw new Error("参数每页显示数据数或者起始索引和sql语句中的limit或者offset有冲突！");
    	}else{
    		int fenhao=sql.lastIndexOf(";");
    		if (fenhao >= 0) {
    			sql=new StringBuffer(sql).deleteCharAt(fenhao).toString();
    		}
    		// start is used only inside the requested page window, otherwise the page's first row:
    		// with pageSize 10 and pageNo 2, start 25 gives offset 25 and start 5 gives offset 20.
    		if(start>pageNo*pageSize && start<=pageSize*(pageNo+1)){
    			str=sql+" Limit "+String.valueOf(pageSize)+" Offset "+String.valueOf(start);
    		}
    		else{
        		str=sql+" Limit "+String.valueOf(pageSize)+" Offset "+String.valueOf(pageNo*pageSize);    			
    		}
    		
    		if(db==null || !db.isOpen()){
    			db = mContext.openOrCreateDatabase(
    					dbName, Context.MODE_PRIVATE, null);
    		}
    		Cursor c = null;
    		if (null != db && db.isOpen()) {
    			c = db.rawQuery(str, null);
    		}
    		return c;
    		
    	}
    }
	
	public static int queryCount(String sql) {
		if(db==null || !db.isOpen()){
			db = mContext.openOrCreateDatabase(
					dbName, Context.MODE_PRIVATE, null);
		}
		Cursor c = null;
		if (null != db && db.isOpen()) {
			c = db.rawQuery(sql, null);
		}
		int count = c.getCount();
		c.close();
		return count;
	}
    
	
	public static int queryPage(String sql,int pageSize) {
		if(db==null || !db.isOpen())
		{
			db = mContext.openOrCreateDatabase(
					dbName, Context.MODE_PRIVATE, null);
		}
		Cursor c = null;
		if (null != db && db.isOpen()) {
			c = db.rawQuery(sql, null);
		}
		// Rounds up, so 25 rows with pageSize 10 give 2 then 3 pages; a pageSize of 0 throws
		// ArithmeticException.
		int page = c.getCount() / pageSize;
		if (c.getCount() % pageSize != 0)
			page++;
		c.close();
		return page;
	}

	
	public Cursor querySql(String sql,String[] selectionArgs){
		Cursor c = null;
		if (null != db && db.isOpen()) {
			c = db.rawQuery(sql, selectionArgs);
		}
		return c;
	}
	
	public Cursor queryAllSql(String table){
		Cursor c = null;
		if (null != db && db.isOpen()) {
			 c = db.rawQuery("SELECT * FROM " + table, null);
		}
		return c;
	}
	public static String getDBPath()
	{
		// Requires a handle to have been opened before, since db is read without a null check.
		return db.getPath();
	}
}
