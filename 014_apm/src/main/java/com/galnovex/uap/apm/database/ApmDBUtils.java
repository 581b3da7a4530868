/*
 * Keeps one process-wide xUtils DbManager for the APM database and wraps its queries. The first
 * getInstance call opens the database with write-ahead logging; later calls return the same object
 * and ignore their arguments. Every method except checkpoint catches DbException, prints it and
 * returns false, null or an empty list. Callers therefore learn of a failure only from the return
 * value. checkpoint flushes the log into the main database file, and deleteLimt trims a table once
 * it grows past a threshold.
 */
package com.galnovex.uap.apm.database;

import android.database.Cursor;

import com.galnovex.uap.apm.database.apmtables.ApmNetInfo;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.x;

public class ApmDBUtils {

    private DbManager db;

    public static String DB_NAME = "iUAPAppAnalyze.db";
    public static int DB_VERSION = 1;

    public static int LIMT_NUM = 500;//每次删除数量
    public static int MAX_NUM = 1500;//最大开关阀

    private static ApmDBUtils apmDBUtils = null;

    /**
     * Synchronized so two threads cannot both create an instance; the database name and version
     * from the first call win.
     */
    public synchronized static ApmDBUtils getInstance(String dbName  , int dbVersion ){
        if(apmDBUtils == null){
            apmDBUtils = new ApmDBUtils(dbName,dbVersion);
        }
        return apmDBUtils;
    }

    private ApmDBUtils(String dbName  , int dbVersion ){

        DbManager.DaoConfig daoConfig = new DbManager.DaoConfig()
                .setDbName(dbName)
                .setDbVersion(dbVersion)
                .setDbOpenListener(new DbManager.DbOpenListener() {
                    // WAL lets reads run alongside a write, but recent writes may sit in a
                    // separate log file until checkpoint runs.
                    @Override
                    public void onDbOpened(DbManager db) {
                        // 开启WAL
                        db.getDatabase().enableWriteAheadLogging();
                    }
                })
                .setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                    // The upgrade callback is empty, so no migration step runs when the version
                    // rises.
                    @Override
                    public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
                    }
                });
        db = x.getDb(daoConfig);
    }

    /**
     * Starts with an empty list, so a DbException returns an empty list rather than null.
     */
    public <T> List<T> findAll(Class<T> entityType){
        List<T> list = new ArrayList<>();
        try {
            list = db.findAll(entityType);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    //插入
    public boolean insert(Object entity){
        boolean result = false;
        try {
            db.save(entity);
            result = true;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return result;
    }

    //超过max条时，删除limt条记录
    public boolean  deleteLimt(Class<?> entityType ,int max ,int limt){
        boolean result = false;
        try {
            List<?> infos = db.findAll(entityType);
            // Trims only when the count is at or above max, and removes at most limt rows from the
            // front of findAll's order. With max 1500 and limt 500, a table of 1600 rows drops to
            // 1100, while 1499 rows are left alone. Returns true even when nothing was deleted.
            if(infos.size() >= max ){
                List<?> delInfos = infos.subList(0,Math.min(limt, infos.size()));
                db.delete(delInfos);
            }
            result = true;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return result;
    }

    //删除一个类，所有记录
    public boolean deleteAll(Class<?> entityType){
        boolean result = false;
        try {
            db.delete(entityType);
            result = true;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return result;
    }

    //删除一条记录
    public boolean deleteOne(Object entity){
        boolean result = false;
        try {
            db.delete(entity);
            result = true;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return result;
    }

    //更新一条记录
    public boolean update(Class<?> entityType , String findColumnName , String findValue , String updataColumnName , String updateValue ){
        boolean result = false;
        try {
            // The where clause matches every row whose findColumnName equals findValue, so more
            // than one row can change.
            db.update(entityType, WhereBuilder.b(findColumnName, "=", findValue),
                    new KeyValue(updataColumnName, updateValue));
            result = true;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return result;
    }

    //更新一条记录多值查询
    public boolean update(Class<?> entityType , String findColumnName , String findValue , KeyValue... nameValuePairs  ){
        boolean result = false;
        try {
            db.update(entityType, WhereBuilder.b(findColumnName, "=", findValue),nameValuePairs);
            result = true;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return result;
    }


    //根据url查询网络
    public ApmNetInfo findLastNet(String url ){
        ApmNetInfo netInfo = null;
        try {
            // Descending pkid puts the newest row for this url first; returns null when nothing
            // matches or the query fails.
            netInfo = db.selector(ApmNetInfo.class).where("url", "=", url).orderBy("pkid", true).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return netInfo;
    }

    //查询
    public Object findFirst(Class<?> entityType ){
        Object entity = null;
        try {
            entity = db.findFirst(entityType);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return entity;
    }

    //按字段查询
    public <T> T findByKey(Class<T> entityType , String findColumnName , String findValue ){
        T entity = null;
        try {
            // Returns the first match in database order, with no sorting, or null if there is
            // none.
            entity = db.selector(entityType).where(findColumnName, "=", findValue).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return entity;
    }

    //按字段查询，getLastTime
    public Object findTermLast(Class<?> entityType  , String columnName , String findColumnName , String findValue  ){
        Object entity = null;
        try {
            // Descending order on columnName makes findFirst return the matching row with the
            // largest value, such as the latest time.
            entity = db.selector(entityType).orderBy(columnName,true).where(WhereBuilder.b(findColumnName,"=",findValue)).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return entity;
    }

    //按字段查询，getLastTime
    public Object findLast(Class<?> entityType  , String columnName  ){
        Object entity = null;
        try {
            // Works like findTermLast without a filter, returning the row with the largest
            // columnName in the whole table.
            entity = db.selector(entityType).orderBy(columnName,true).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return entity;
    }

    //WAL中的记录写入数据库文件(上传数据库文件之前)
    public void checkpoint(){
        // FULL copies every logged change into the main file, so a copy of that file taken
        // afterwards holds all committed data.
        Cursor cursor = db.getDatabase().rawQuery("PRAGMA wal_checkpoint(FULL)", null);
        cursor.moveToFirst();
        cursor.close();
    }

    //删除db
    public boolean dropDB(){
        boolean result = false;
        try {
            // Delegates to xUtils dropDb; this singleton keeps its DbManager afterwards.
            db.dropDb();
            result =true;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return result;
    }

}
