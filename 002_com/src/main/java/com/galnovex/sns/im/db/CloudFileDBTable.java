/*
 * Maps content URIs onto the cloud_file SQLite table, which holds records whose column names come
 * from YYCloudFile constants. Each call is routed by a UriMatcher: the bare path acts on the
 * table, a trailing number acts on one row by _id, and anything else throws. On the single-row
 * path, query, delete and update AND the caller's filter with that _id test. insert takes only the
 * bare path, rejects values missing any of the YYCloudFile key columns, and returns a URI ending
 * in the new row id. Cursors from query are registered for change notifications on their URI.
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

import com.galnovex.sns.im.entity.YYCloudFile;
import com.galnovex.sns.im.log.YYIMLogger;

public class CloudFileDBTable extends YYIMDBTable {
    public static final String AUTHORITY = "com.galnovex.sns.im.provider.CloudFile";

    public static final Uri CONTENT_URI = Uri.parse("content://"
            + AUTHORITY + "/cloud_file");

    /**
     * Starts with NO_MATCH, so only the two paths added below are recognised.
     */
    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    private static final int FILES = 0;
    private static final int FILES_ID = 1;

    static {
        URI_MATCHER.addURI(AUTHORITY, "cloud_file", FILES);
        // Only digits follow "cloud_file/"; for example, .../cloud_file/8 gives FILES_ID, and "8"
        // sits at path index 1.
        URI_MATCHER.addURI(AUTHORITY, "cloud_file/#", FILES_ID);
    }

    /**
     * insert throws on the first of these keys that the supplied values lack.
     */
    public static final String[] REQUIRED_COLUMNS = new String[]{
            YYCloudFile.ISDIR,
            YYCloudFile.PARENTDIRID,
            YYCloudFile.NAME,
            YYCloudFile.PARENT_OWNER,
            YYCloudFile.ID,
    };

    /**
     * query does not enforce this list; it uses whatever projection the caller supplies.
     */
    public static final String[] ALL_COLUMNS = new String[]{
            YYCloudFile.UUID, YYCloudFile.ISDIR, YYCloudFile.CREATOR, YYCloudFile.NAME, YYCloudFile.ID,
            YYCloudFile.PARENTDIRID, YYCloudFile.DOWNLOADCOUNTS, YYCloudFile.SIZE, YYCloudFile.MODIFY_DATE,
            YYCloudFile.PARENT_OWNER, YYCloudFile.CREATORDATE, YYCloudFile.LOCAL_PATH
    };

    /**
     * Qualifies a column with the table name; for example, a column "name" becomes
     * "cloud_file.name".
     */
    public static String tableColumn(String column) {
        return "cloud_file" + "." + column;
    }

    /**
     * The helper is resolved from the context when the instance is built; each method opens the
     * database through it.
     */
    private SQLiteOpenHelper sqLiteOpenHelper = BaseSqLiteOpenHelper.getInstance(getContext());

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        SQLiteQueryBuilder qBuilder = new SQLiteQueryBuilder();
        int mark = URI_MATCHER.match(uri);
        switch (mark) {
            case FILES:
                qBuilder.setTables("cloud_file");
                break;
            case FILES_ID:
                qBuilder.setTables("cloud_file");
                // The builder ANDs this with the caller's selection, so a row must match both
                // conditions.
                qBuilder.appendWhere("_id" + "="
                        + uri.getPathSegments().get(1));
                break;
            default:
                throw new IllegalArgumentException("Unknown URL " + uri);
        }
        SQLiteDatabase db = sqLiteOpenHelper.getReadableDatabase();
        // groupBy and having are null, so rows are returned ungrouped in sortOrder.
        Cursor ret = qBuilder.query(db, projection, selection, selectionArgs,
                null, null, sortOrder);
        if (ret == null) {
            YYIMLogger.i("FileProvider.query: failed");
        } else {
            // The cursor watches this URI, so observers of it can learn when the data has changed.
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
        // The values are copied, so the caller's object is never modified; null turns into an
        // empty set, which the required-column check below rejects.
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
        // The required keys make values non-empty, so the YYCloudFile.ID null-column hack never
        // applies.
        long rowId = db.insert("cloud_file", YYCloudFile.ID,
                values);
        if (rowId < 0) {
            // SQLiteDatabase.insert returns -1 on failure, and that is raised here as an
            // SQLException.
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
                count = db.delete("cloud_file", where, whereArgs);
                break;

            case FILES_ID:
                String segment = url.getPathSegments().get(1);
                // For example, a caller filter "name=?" on .../cloud_file/4 becomes _id=4 AND
                // (name=?); the parentheses keep the caller's OR terms inside the id test.
                if (TextUtils.isEmpty(where)) {
                    where = "_id" + "=" + segment;
                } else {
                    where = "_id" + "=" + segment
                            + " AND (" + where + ")";
                }
                count = db.delete("cloud_file", where, whereArgs);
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
                count = db.update("cloud_file", values, where,
                    whereArgs);
                break;
            case FILES_ID:
                String segment = url.getPathSegments().get(1);
                // A digit segment too large for a long throws NumberFormatException.
                rowId = Long.parseLong(segment);
                // Appends " AND (where)" only when a filter is given; for example, rowId 4 with no
                // where gives just _id=4.
                count = db.update("cloud_file", values, "_id" + "=" + rowId
                    + (TextUtils.isEmpty(where) ? "" : " AND (" + where + ")"), whereArgs);
                break;
            default:
                // Unknown URIs throw UnsupportedOperationException here, whereas the other methods
                // throw IllegalArgumentException.
                throw new UnsupportedOperationException(
                    "Cannot update URL: " + url);
        }
        return count;
    }
}
