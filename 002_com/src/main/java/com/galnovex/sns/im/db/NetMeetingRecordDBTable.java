/*
 * Serves the netmeeting_record table by URI for content-provider style access. The bare table path
 * covers all rows, and a numeric suffix picks one row by _id. Each of query, insert, delete and
 * update first matches the URI against the static matcher and throws on anything unregistered.
 * Each then works on the database from the helper obtained in the constructor. Inserts must
 * include channel_id and userId and return the new row's URI, and queries register their URI for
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

public class NetMeetingRecordDBTable extends YYIMDBTable {

    public static final String AUTHORITY = "com.galnovex.sns.im.provider.netmeeting_record";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/"
            + "netmeeting_record");
    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    private static final int RECORDS = 0;
    /**
     * Matched for a numeric path suffix; the branches using it filter on the _id column, not on
     * channel_id.
     */
    private static final int CHANNEL_ID = 1;
    static {
        URI_MATCHER.addURI(AUTHORITY, "netmeeting_record", RECORDS);
        // The # wildcard accepts only digits, so netmeeting_record/5 matches this code and any
        // other suffix gets NO_MATCH.
        URI_MATCHER.addURI(AUTHORITY, "netmeeting_record" + "/#", CHANNEL_ID);
    }
    private SQLiteOpenHelper sqLiteOpenHelper;

    /**
     * Qualifies a column with the table name, e.g. topic gives netmeeting_record.topic, for SQL
     * that names more than one table.
     */
    public static String tableColumn(final String column) {
        return "netmeeting_record" + "." + column;
    }

    /**
     * Insert throws when either key is absent; a key mapped to null still passes.
     */
    public static final String[] REQUIRED_COLUMNS = {
            "channel_id",
            "userId", };

    public NetMeetingRecordDBTable() {
        sqLiteOpenHelper = BaseSqLiteOpenHelper.getInstance(getContext());
    }
    
    /**
     * A column list in the form query's projection argument takes; passing null instead makes
     * SQLiteQueryBuilder select every column.
     */
    public static final String[] QUERY_NET_MEETING_RECORD_PROJECTION = new String[] { 
                "channel_id", 
                "topic", 
                "type", 
                "operator", 
                "conference_type", 
                "create_time", 
                "message_type", 
                "userId", 
                "chatgroup_id", 
                "message_date", 
                "CREATOR", 
                "reservation", 
                "plan_begin_time",
                "reservation_state"
             };
    
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder qBuilder = new SQLiteQueryBuilder();
        switch (URI_MATCHER.match(uri)) {
            case RECORDS:
                qBuilder.setTables("netmeeting_record");
                break;

            case CHANNEL_ID:
                qBuilder.setTables("netmeeting_record");
                // Path segment 1 is the id, e.g. netmeeting_record/5 adds _id=5, which the builder
                // ANDs with the caller's selection.
                qBuilder.appendWhere("_id=" + uri.getPathSegments().get(1));
                break;

            default:
                throw new IllegalArgumentException("Unknown URL " + uri);
        }
        SQLiteDatabase db = sqLiteOpenHelper.getReadableDatabase();
        // No default order is applied here, so a null sortOrder leaves the row order to SQLite.
        Cursor ret = qBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
        if (ret == null) {
            YYIMLogger.i("NetMeetingRecordProvider.query: failed");
        } else {
            // Lets observers of this URI hear of changes, as long as writers notify the resolver.
            ret.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return ret;
    }

    @Override
    public Uri insert(Uri url, ContentValues initialValues) {
        Uri ret = null;
        if (URI_MATCHER.match(url) != RECORDS) {
            throw new IllegalArgumentException("Cannot insert into URL: " + url);
        }
        // Copying keeps the caller's values unchanged; null becomes an empty set that fails the
        // check below.
        ContentValues values = (initialValues != null) ? new ContentValues(initialValues)
                : new ContentValues();
        for (String colName : REQUIRED_COLUMNS) {
            if (values.containsKey(colName) == false) {
                YYIMLogger.i("Missing column: " + colName);
                throw new IllegalArgumentException("Missing column: " + colName);
            }
        }
        SQLiteDatabase db = sqLiteOpenHelper.getWritableDatabase();
        // insert returns -1 when the row cannot be written, which becomes the SQLException below;
        // otherwise the row id is appended to CONTENT_URI.
        long rowID = db.insert("netmeeting_record", "jid", values);
        if (rowID >= 0) {
            ret = ContentUris.withAppendedId(CONTENT_URI, rowID);
        } else {
            throw new SQLException("Failed to insert row into " + url);
        }
        return ret;
    }

    @Override
    public int delete(Uri url, String where, String[] whereArgs) {
        int count;
        SQLiteDatabase db = sqLiteOpenHelper.getWritableDatabase();
        switch (URI_MATCHER.match(url)) {
            case RECORDS:
                count = db.delete("netmeeting_record", where, whereArgs);
                break;

            case CHANNEL_ID:
                String segment = url.getPathSegments().get(1);
                // The id test comes first and the caller's clause is bracketed, so an OR in it
                // cannot widen the delete past this row.
                if (TextUtils.isEmpty(where)) {
                    where = "_id=" + segment;
                } else {
                    where = "_id=" + segment + " AND (" + where + ")";
                }
                count = db.delete("netmeeting_record", where, whereArgs);
                break;

            default:
                throw new IllegalArgumentException("Cannot delete from URL: " + url);
        }
        return count;
    }

    @Override
    public int update(Uri url, ContentValues values, String where, String[] whereArgs) {
        int count = 0;
        long rowId = 0;
        int match = URI_MATCHER.match(url);
        SQLiteDatabase db = sqLiteOpenHelper.getWritableDatabase();
        switch (match) {
            case RECORDS:
                count = db.update("netmeeting_record", values, where, whereArgs);
                break;

            case CHANNEL_ID:
                String segment = url.getPathSegments().get(1);
                // parseLong turns the digits into a number and throws NumberFormatException if
                // they exceed the long range.
                rowId = Long.parseLong(segment);
                // The caller's clause is added only when non-empty, e.g. netmeeting_record/5 with
                // type=? gives _id=5 AND (type=?), and with no clause just _id=5.
                count = db.update("netmeeting_record", values, "_id=" + rowId
                        + (TextUtils.isEmpty(where) ? "" : " AND (" + where + ")"), whereArgs);
                break;

            default:
                // Unlike query and delete, an unmatched URI here raises
                // UnsupportedOperationException.
                throw new UnsupportedOperationException("Cannot update URL: " + url);
        }
        return count;
    }
}
