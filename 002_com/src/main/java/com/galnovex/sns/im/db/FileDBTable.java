/*
 * Gives content-URI access to the files SQLite table, whose rows pair a local file path and URL
 * with jid, opposite_jid, date and direction values. A static UriMatcher separates the whole-table
 * path from a numeric single-row path, and any other URI is rejected with an exception. On the
 * single-row path, query, delete and update add an _id test that is ANDed with the caller's
 * filter. insert is allowed only on the table path, requires six columns, and returns the new
 * row's URI. Query cursors listen for change notifications on their URI.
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

public class FileDBTable extends YYIMDBTable {
    public static final String AUTHORITY = "com.galnovex.sns.im.provider.File";

    public static final Uri CONTENT_URI = Uri.parse("content://"
            + AUTHORITY + "/files");

    /**
     * URIs that match neither registered path return NO_MATCH and hit each switch's default case.
     */
    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    private static final int FILES = 0;
    private static final int FILES_ID = 1;

    static {
        URI_MATCHER.addURI(AUTHORITY, "files", FILES);
        URI_MATCHER.addURI(AUTHORITY, "files/#", FILES_ID);
    }

    /**
     * Every one of these six keys must be present in insert's values, or the insert throws before
     * the database is opened.
     */
    public static final String[] REQUIRED_COLUMNS = new String[]{
            "file_path", "file_url",
            "jid", "opposite_jid",
            "date", "direction",
    };

    /**
     * query takes whatever projection it is given and does not enforce this list.
     */
    public static final String[] ALL_COLUMNS = new String[]{
            "_id", "file_path", "file_url",
            "jid", "opposite_jid",
            "date", "direction", "file_name",
            "file_size"
    };

    /**
     * Each method opens its readable or writable database through this helper.
     */
    private SQLiteOpenHelper sqLiteOpenHelper = BaseSqLiteOpenHelper.getInstance(getContext());

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        SQLiteQueryBuilder qBuilder = new SQLiteQueryBuilder();
        int mark = URI_MATCHER.match(uri);
        switch (mark) {
            case FILES:
                qBuilder.setTables("files");
                break;
            case FILES_ID:
                qBuilder.setTables("files");
                // SQLiteQueryBuilder combines this with any selection passed in using AND.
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
            YYIMLogger.i("FileProvider.query: failed");
        } else {
            // The cursor watches this URI, so it hears about any change later announced on it.
            ret.setNotificationUri(getContext().getContentResolver(), uri);
        }

        return ret;
    }

    @Override
    public Uri insert(Uri url, ContentValues initialValues) {

        if (URI_MATCHER.match(url) != FILES) {
            throw new IllegalArgumentException("Cannot insert into URL: "
                    + url);
        }
        // The values are copied, so the caller's object stays unchanged; null becomes an empty set
        // and fails the required-column check.
        ContentValues values = (initialValues != null) ? new ContentValues(
                initialValues) : new ContentValues();

        for (String colName : REQUIRED_COLUMNS) {
            if (!values.containsKey(colName)) {
                YYIMLogger.i("Missing column: " + colName);
                throw new IllegalArgumentException(
                    "Missing column: " + colName);
            }
        }

        SQLiteDatabase db = sqLiteOpenHelper.getWritableDatabase();
        // The required columns make values non-empty, so the "jid" null-column hack never takes
        // effect.
        long rowId = db.insert("files", "jid",
                values);
        if (rowId < 0) {
            // A -1 return from insert marks failure and is turned into an SQLException.
            throw new SQLException("Failed to insert row into " + url);
        }
        return ContentUris.withAppendedId(CONTENT_URI, rowId);
    }

    @Override
    public int delete(Uri url, String where, String[] whereArgs) {
        SQLiteDatabase db = sqLiteOpenHelper.getWritableDatabase();
        int count;
        switch (URI_MATCHER.match(url)) {
            case FILES:
                count = db.delete("files", where, whereArgs);
                break;

            case FILES_ID:
                String segment = url.getPathSegments().get(1);
                // For example, with a filter of "direction=?" on .../files/2, the clause becomes
                // _id=2 AND (direction=?); with no filter it is just _id=2.
                if (TextUtils.isEmpty(where)) {
                    where = "_id" + "=" + segment;
                } else {
                    where = "_id" + "=" + segment
                            + " AND (" + where + ")";
                }
                // Returns the number of rows removed, which is 0 if no row passes the clause.
                count = db.delete("files", where, whereArgs);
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
            case FILES:
                count = db.update("files", values, where,
                        whereArgs);
                break;
            case FILES_ID:
                String segment = url.getPathSegments().get(1);
                // A digit segment that overflows a long throws NumberFormatException before the
                // update runs.
                rowId = Long.parseLong(segment);
                count = db.update("files", values, "_id" + "=" + rowId
                    + (TextUtils.isEmpty(where) ? "" : " AND (" + where + ")"), whereArgs);
                break;
            default:
                // Unknown URIs fail with UnsupportedOperationException here, unlike the
                // IllegalArgumentException thrown by delete and insert.
                throw new UnsupportedOperationException(
                    "Cannot update URL: " + url);
        }
        return count;
    }

}
