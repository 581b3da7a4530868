/*
 * Serves the members SQLite table of chat-group membership through content URIs, mapping each
 * provider call onto a database call. Its static UriMatcher recognises the whole-table path and a
 * numeric single-row path, and every other URI fails. Single-row query, delete and update restrict
 * to that row's _id and AND it with any caller filter. insert accepts only the table URI, checks
 * that the key columns are present, and returns the new row's URI. Query cursors watch the URI
 * they were read from.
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

public class ChatGroupMemberDBTable extends YYIMDBTable {

    public static final String AUTHORITY = "com.galnovex.sns.im.provider.Member";

    public static final Uri CONTENT_URI =
            Uri.parse("content://" + AUTHORITY + "/members");

    /**
     * Unknown URIs yield NO_MATCH and fall into each method's default branch.
     */
    private static final UriMatcher URI_MATCHER =
            new UriMatcher(UriMatcher.NO_MATCH);

    private static final int MEMBERS = 0;
    private static final int MEMBER_ID = 1;

    static {
        URI_MATCHER.addURI(AUTHORITY, "members", MEMBERS);
        // "members/#" matches only a digit segment; for example, .../members/42 maps to MEMBER_ID
        // with 42 at path index 1.
        URI_MATCHER.addURI(AUTHORITY, "members/#", MEMBER_ID);
    }

    /**
     * Row URIs address the _id column, not the id value that insert requires.
     */
    public static final String[] REQUIRED_COLUMNS = new String[]{
            "id", "user_id", "chat_group_id"
    };

    /**
     * Callers can use this list as a projection; query passes along whatever projection it
     * receives.
     */
    public static final String[] ALL_COLUMNS = new String[]{
            "id", "name", "chat_group_id",
            "photo", "user_id", "affiliation"
    };

    /**
     * For example, tableColumn("user_id") gives "members.user_id".
     */
    public static String tableColumn(String column) {
        return "members" + "." + column;
    }

    /**
     * Every method opens its readable or writable database through this helper.
     */
    private SQLiteOpenHelper sqLiteOpenHelper = BaseSqLiteOpenHelper.getInstance(getContext());

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        SQLiteQueryBuilder qBuilder = new SQLiteQueryBuilder();
        int mark = URI_MATCHER.match(uri);
        switch (mark) {
            case MEMBERS:
                qBuilder.setTables("members");
                break;
            case MEMBER_ID:
                qBuilder.setTables("members");
                // The builder ANDs this id restriction with the caller's selection, so the cursor
                // holds at most the one row that also passes the filter.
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
            YYIMLogger.i("ChatGroupProvider.query: failed");
        } else {
            // The cursor watches this URI for change notifications.
            ret.setNotificationUri(getContext().getContentResolver(), uri);
        }

        return ret;
    }

    @Override
    public Uri insert(Uri url, ContentValues initialValues) {

        if (URI_MATCHER.match(url) != MEMBERS) {
            throw new IllegalArgumentException("Cannot insert into URL: "
                    + url);
        }
        // The copy leaves the caller's values untouched; null becomes empty and then fails the
        // check below on "id".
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
        // The required columns guarantee values is not empty, so the "id" null-column hack is
        // never used.
        long rowId = db.insert("members",
                "id", values);
        if (rowId < 0) {
            // A -1 row id from insert means failure and is raised as an SQLException.
            throw new SQLException("Failed to insert row into " + url);
        }
        return ContentUris.withAppendedId(CONTENT_URI, rowId);
    }

    @Override
    public int delete(Uri url, String where, String[] whereArgs) {
        SQLiteDatabase db = sqLiteOpenHelper.getWritableDatabase();
        int count;
        switch (URI_MATCHER.match(url)) {
            case MEMBERS:
                count = db.delete("members", where, whereArgs);
                break;

            case MEMBER_ID:
                String segment = url.getPathSegments().get(1);
                // An empty where leaves only "_id=<segment>"; otherwise, for example,
                // .../members/9 with "user_id=?" becomes _id=9 AND (user_id=?).
                if (TextUtils.isEmpty(where)) {
                    where = "_id" + "=" + segment;
                } else {
                    where = "_id" + "=" + segment + " AND ("
                            + where + ")";
                }
                count = db.delete("members", where, whereArgs);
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
            case MEMBERS:
                count = db.update("members", values, where,
                        whereArgs);
                break;
            case MEMBER_ID:
                String segment = url.getPathSegments().get(1);
                rowId = Long.parseLong(segment);
                // This builds the same _id=<rowId> [AND (where)] clause as delete, using the
                // parsed long; a digit string that overflows a long throws NumberFormatException
                // first.
                count = db.update("members", values,
                        TextUtils.isEmpty(where) ? "_id" + "=" + rowId
                                : "_id" + "=" + rowId + " AND (" + where + ")", whereArgs);
                break;
            default:
                throw new UnsupportedOperationException(
                        "Cannot update URL: " + url);
        }
        return count;
    }

}
