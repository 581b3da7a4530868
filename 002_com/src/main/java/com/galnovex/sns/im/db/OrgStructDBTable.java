/*
 * Carries content-URI requests for the structs table through to SQLite via the shared
 * BaseSqLiteOpenHelper instance. URI_MATCHER sorts each URI into table or single row. Table
 * requests use the caller's selection unchanged, and row requests prefix it with an "_id=<n>"
 * condition. Insert is allowed only on the table URI, needs both user_id and id among the values,
 * and answers with the URI of the inserted row. Query attaches the requested URI to its cursor for
 * change notification.
 */
package com.galnovex.sns.im.db;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.galnovex.sns.im.log.YYIMLogger;

/**
 * Table access for "structs" through content URIs: the bare path addresses the whole table,
 * "structs/<n>" one row by its "_id".
 */
public class OrgStructDBTable extends YYIMDBTable {
    public static final String AUTHORITY = "com.galnovex.sns.im.provider.Struct";

    public static final Uri CONTENT_URI = Uri.parse("content://"
            + AUTHORITY + "/structs");

    /**
     * Seeded with NO_MATCH, so an unregistered URI matches -1 and falls into the default branch
     * that throws.
     */
    private static final UriMatcher URI_MATCHER =
            new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * These are the codes URI_MATCHER hands back, and all four switches below branch on them.
     */
    private static final int ALL_ROWS = 0;
    private static final int ROW_ID = 1;

    static {
        URI_MATCHER.addURI(AUTHORITY, "structs", ALL_ROWS);
        // "#" matches only a run of digits, so for ROW_ID the second path segment is always
        // numeric.
        URI_MATCHER.addURI(AUTHORITY, "structs/#", ROW_ID);
    }

    /**
     * Insert checks only that these keys exist in the values, so a null value for one is accepted.
     */
    public static final String[] REQUIRED_COLUMNS = new String[]{
            "user_id",
            "id"
    };

    public static final String[] ALL_COLUMNS = new String[]{
            "_id",
            "user_id",
            "id",
            "name",
            "is_user",
            "pid",
            "photo",
            "email",
            "is_leaf"
    };

    /**
     * Qualifies a column with the table name, e.g. tableColumn("jid") gives "structs.jid".
     */
    public static String tableColumn(String column) {
        return "structs" + "." + column;
    }

    /**
     * Resolved while the instance is constructed, which means getContext() is called at that
     * moment.
     */
    private SQLiteOpenHelper sqLiteOpenHelper = BaseSqLiteOpenHelper.getInstance(getContext());

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        SQLiteQueryBuilder qBuilder = new SQLiteQueryBuilder();
        int mark = URI_MATCHER.match(uri);
        switch (mark) {
            case ALL_ROWS:
                qBuilder.setTables("structs");
                break;
            case ROW_ID:
                qBuilder.setTables("structs");
                qBuilder.appendWhere("_id" + "="
                        + uri.getPathSegments().get(1));
                break;
            default:
                throw new IllegalArgumentException("Unknown URL " + uri);
        }
        SQLiteDatabase db = sqLiteOpenHelper.getReadableDatabase();


        Cursor ret = qBuilder.query(db, projection, selection, selectionArgs,
                null, null, sortOrder);
        if (ret == null) {
            YYIMLogger.i("OrgStructDBTable.query: failed");
        } else {
            // Observers of this URI can reload the cursor when a change is signalled for it; a
            // null cursor is logged and passed back.
            ret.setNotificationUri(getContext().getContentResolver(), uri);
        }

        return ret;
    }


    @Override
    public Uri insert(Uri url, ContentValues initialValues) {

        if (URI_MATCHER.match(url) != ALL_ROWS) {
            throw new IllegalArgumentException("Cannot insert into URL: "
                    + url);
        }
        // A null initialValues becomes an empty set, so the loop below rejects it with Missing
        // column: user_id.
        ContentValues values = (initialValues != null) ? new ContentValues(
                initialValues) : new ContentValues();

        for (String colName : REQUIRED_COLUMNS) {
            if (values.containsKey(colName) == false) {
                YYIMLogger.i("Missing column: " + colName);
                throw new IllegalArgumentException(
                        "Missing column: " + colName);
            }
        }

        SQLiteDatabase db = sqLiteOpenHelper.getWritableDatabase();
        // A failed insert returns -1 instead of throwing, which the following check converts into
        // an SQLException.
        long rowId = db.insert("structs", null,
                values);
        if (rowId < 0) {
            throw new SQLException("Failed to insert row into " + url);
        }
        return ContentUris.withAppendedId(CONTENT_URI, rowId);
    }

    @Override
    public int delete(Uri url, String where, String[] whereArgs) {
        SQLiteDatabase db = sqLiteOpenHelper.getWritableDatabase();
        int count;
        switch (URI_MATCHER.match(url)) {
            case ALL_ROWS:
                // With a null where every row is removed, and count holds how many.
                count = db.delete("structs", where, whereArgs);
                break;

            case ROW_ID:
                String segment = url.getPathSegments().get(1);
                // For structs/2 with where is_leaf=1, the clause becomes _id=2 AND (is_leaf=1).
                // The parentheses keep an OR in the caller's clause from widening the match. The
                // id is inlined, so whereArgs bind only the caller's placeholders.
                if (TextUtils.isEmpty(where)) {
                    where = "_id" + "=" + segment;
                } else {
                    where = "_id" + "=" + segment + " AND ("
                            + where + ")";
                }
                count = db.delete("structs", where, whereArgs);
                break;

            default:
                throw new IllegalArgumentException(
                        "Cannot delete from URL: " + url);
        }

        return count;
    }

    @Override
    public int update(Uri url, ContentValues values, String where,
                      String[] whereArgs) {
        int count;
        long rowId = 0;
        int match = URI_MATCHER.match(url);
        SQLiteDatabase db = sqLiteOpenHelper.getWritableDatabase();
        switch (match) {
            case ALL_ROWS:
                count = db.update("structs", values, where,
                        whereArgs);
                break;
            case ROW_ID:
                String segment = url.getPathSegments().get(1);
                // The segment is digits only, but a value past the long range still makes
                // parseLong throw NumberFormatException.
                rowId = Long.parseLong(segment);
                count = db.update("structs", values, "_id" + "=" + rowId
                        + (TextUtils.isEmpty(where) ? "" : " AND (" + where + ")"), whereArgs);
                break;
            default:
                // Unknown URIs give UnsupportedOperationException here, whereas the other three
                // methods give IllegalArgumentException.
                throw new UnsupportedOperationException(
                        "Cannot update URL: " + url);
        }
        return count;
    }


}
