package com.galnovex.sns.im.util.common;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galnovex.sns.im.log.YYIMLogger;

/**
 * Each getter reads a named column from the cursor's current row. If the column does not exist,
 * getColumnIndexOrThrow throws IllegalArgumentException and the default is returned instead: an
 * empty array, "", or zero.
 */
public class YMDbUtil {

    private static final String TAG = "YMDbUtil";

    /**
     * 获取Blob
     *
     * @param cursor
     * @param columnName
     */
    public static byte[] getBlob(Cursor cursor, String columnName) {
        return getBlob(cursor, columnName, new byte[0]);
    }

    /**
     * 获取Blob
     *
     * @param cursor
     * @param columnName
     * @param defaultVal
     */
    public static byte[] getBlob(Cursor cursor, String columnName, byte[] defaultVal) {
        try {
            // Only a missing column falls back to the default. A SQL NULL is returned however the
            // cursor converts it, and other cursor errors propagate.
            return cursor.getBlob(cursor.getColumnIndexOrThrow(columnName));
        } catch (IllegalArgumentException e) {
            return defaultVal;
        }
    }

    /**
     * 获取String数据类型
     *
     * @param cursor
     * @param columnName
     */
    public static String getString(Cursor cursor, String columnName) {
        return getString(cursor, columnName, "");
    }

    /**
     * 获取String数据类型
     *
     * @param cursor
     * @param columnName
     * @param defaultVal
     */
    public static String getString(Cursor cursor, String columnName, String defaultVal) {
        try {
            return cursor.getString(cursor.getColumnIndexOrThrow(columnName));
        } catch (IllegalArgumentException e) {
            return defaultVal;
        }
    }

    /**
     * 获取Short数据类型
     *
     * @param cursor
     * @param columnName
     */
    public static short getShort(Cursor cursor, String columnName) {
        return getShort(cursor, columnName, (short) 0);
    }

    /**
     * 获取Short数据类型
     *
     * @param cursor
     * @param columnName
     * @param defaultVal
     */
    public static short getShort(Cursor cursor, String columnName, short defaultVal) {
        try {
            return cursor.getShort(cursor.getColumnIndexOrThrow(columnName));
        } catch (IllegalArgumentException e) {
            return defaultVal;
        }
    }

    /**
     * 获取Int数据类型
     *
     * @param cursor
     * @param columnName
     */
    public static int getInt(Cursor cursor, String columnName) {
        return getInt(cursor, columnName, 0);
    }

    /**
     * 获取Int数据类型
     *
     * @param cursor
     * @param columnName
     * @param defaultVal
     */
    public static int getInt(Cursor cursor, String columnName, int defaultVal) {
        try {
            return cursor.getInt(cursor.getColumnIndexOrThrow(columnName));
        } catch (IllegalArgumentException e) {
            return defaultVal;
        }
    }

    /**
     * 获取Long数据类型
     *
     * @param cursor
     * @param columnName
     */
    public static long getLong(Cursor cursor, String columnName) {
        return getLong(cursor, columnName, 0L);
    }

    /**
     * 获取Long数据类型
     *
     * @param cursor
     * @param columnName
     * @param defaultVal
     */
    public static long getLong(Cursor cursor, String columnName, long defaultVal) {
        try {
            return cursor.getLong(cursor.getColumnIndexOrThrow(columnName));
        } catch (IllegalArgumentException e) {
            return defaultVal;
        }
    }

    /**
     * 获取Float数据类型
     *
     * @param cursor
     * @param columnName
     */
    public static float getFloat(Cursor cursor, String columnName) {
        return getFloat(cursor, columnName, 0);
    }

    /**
     * 获取Float数据类型
     *
     * @param cursor
     * @param columnName
     * @param defaultVal
     */
    public static float getFloat(Cursor cursor, String columnName, float defaultVal) {
        try {
            return cursor.getFloat(cursor.getColumnIndexOrThrow(columnName));
        } catch (IllegalArgumentException e) {
            return defaultVal;
        }
    }

    /**
     * 获取Double数据类型
     *
     * @param cursor
     * @param columnName
     */
    public static double getDouble(Cursor cursor, String columnName) {
        return getDouble(cursor, columnName, 0);
    }

    /**
     * 获取Double数据类型
     *
     * @param cursor
     * @param columnName
     * @param defaultVal
     */
    public static double getDouble(Cursor cursor, String columnName, double defaultVal) {
        try {
            return cursor.getDouble(cursor.getColumnIndexOrThrow(columnName));
        } catch (IllegalArgumentException e) {
            return defaultVal;
        }
    }

    /**
     * 升级旧版本数据库中无该字段的表
     *
     * @param db
     * @param tableName  表名
     * @param creatSql   新建表的sql
     * @param oldColumn  旧版本所有的列
     * @param newColumn  需要添加的列的字段
     * @param newValue   需要添加列的值
     */
    public static void updateTable(SQLiteDatabase db, String tableName, String creatSql,
                                   String oldColumn, String newColumn, String newValue) {
        // All steps run in one transaction. On any exception it is only logged, the transaction
        // ends without success and is rolled back, and the original table stays as it was. The
        // caller gets no indication.
        try {
            db.beginTransaction();
            // 1.把种表名修改为temptable
            String tempTable = tableName + "temp_" + "temptable";
            String sql = "alter table " + tableName + " rename to " + tempTable;
            db.execSQL(sql);
            // 2.创建新表并删除旧表
            String dropString = "drop table if exists " + tableName;
            // After the rename, no table has the original name, so this drop only guards against a
            // leftover table.
            db.execSQL(dropString);
            // creatSql must create a table named tableName that has both the old columns and the
            // new one.
            db.execSQL(creatSql);
            // 3.合并字段
            String wholeColumn = oldColumn + "," + newColumn;
            // For example, with oldColumn "id,name", newColumn "age" and newValue "0", this
            // produces: insert into user (id,name,age) select id,name,0 from usertemp_temptable.
            // newValue is pasted in as SQL text, so a string value must include its own quotes.
            String ins = "insert into " + tableName + " (" + wholeColumn + ") "
                    + "select " + oldColumn + "," + newValue + " from " + tempTable;
            db.execSQL(ins);
            // 4.删除临时表
            String dropTemp = "drop table if exists " + tempTable;
            db.execSQL(dropTemp);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            YYIMLogger.d(TAG, e);
        } finally {
            db.endTransaction();
        }
    }
}
