/*
 * Serves the recentchats table through URI-keyed query, insert, update and delete, plus a
 * read-only view that left-joins chatgroups. The static matcher sorts a URI into the whole table,
 * one row by numeric _id, or the join view. Each method switches on that code and throws for codes
 * it does not handle. All methods use the database from the helper obtained in the constructor.
 * Inserts must carry seven columns including pid, and queries fall back to _id ascending order and
 * register their URI for change notification.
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

public class RecentMessageDBTable extends YYIMDBTable {

    /**
     * The left join keeps every recentchats row and adds chatgroups columns where group_chat_id
     * equals chat_group_id, or nulls when no group matches. Calling tableColumn while the class
     * initializes works because it reads only string literals.
     */
    public static String RECENT_CHAT_JOIN_CHATGROUP_TABLE = "recentchats" + " left join "
            + "chatgroups" + " on (" + tableColumn("group_chat_id")
            + " =" + ChatGroupDBTable.tableColumn("chat_group_id") + ")";

    public static final String AUTHORITY = "com.galnovex.sns.im.provider.recentChats";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/"
            + "recentchats");
    /**
     * Path that selects the join view; no table has this name, and only query accepts it.
     */
    public static final Uri CONTENT_JOIN_CHAT_GROUP_URI = Uri.parse("content://" + AUTHORITY + "/"
            + "recentchats_join_chatgroup");
    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    private static final int CHATS = 1;
    private static final int CHAT_ID = 2;
    private static final int CHAT_JOIN_CHATGROUP = 3;
    /**
     * Insert throws when any of these seven keys is absent; unlike the chats table's list, pid is
     * required here.
     */
    public static final String[] REQUIRED_COLUMNS = {
            "self_id",
            "group_chat_id",
            "opposite_id",
            "date",
            "direction",
            "message",
            "pid", };
    
    
    
    public static final String[] ALL_COLUMNS = {
            "_id",
            "self_id",
            "opposite_id",
            "group_chat_id",
            "direction",
            "message",
            "status",
            "specific_status",
            "type",
            "chat_type",
            "date",
            "ISAT",
            "is_top",
            "is_nodistub",
            "newmsg_count",
            "pid",
            "tag1",
            "tag2",
            "tag3",
            "tag4",
            "tag5",
        };

    /**
     * Used by query whenever the caller passes a null or empty sort order.
     */
    public static final String DEFAULT_SORT_ORDER = "_id ASC";
    static {
        URI_MATCHER.addURI(AUTHORITY, "recentchats", CHATS);
        // The # wildcard matches digits only, so recentchats/8 matches this code and recentchats/x
        // gets NO_MATCH.
        URI_MATCHER.addURI(AUTHORITY, "recentchats" + "/#", CHAT_ID);
        URI_MATCHER.addURI(AUTHORITY, "recentchats_join_chatgroup", CHAT_JOIN_CHATGROUP);
    }
    private SQLiteOpenHelper sqLiteOpenHelper;

    public RecentMessageDBTable() {
        sqLiteOpenHelper = BaseSqLiteOpenHelper.getInstance(getContext());
    }

    @Override
    public Uri insert(Uri url, ContentValues initialValues) {
        Uri ret = null;
        // Only the bare table URI accepts inserts; the id and join URIs throw.
        if (URI_MATCHER.match(url) != CHATS) {
            throw new IllegalArgumentException("Cannot insert into URL: " + url);
        }

        // Copying leaves the caller's values unchanged, and null becomes an empty set that fails
        // the required-column check.
        ContentValues values = (initialValues != null) ? new ContentValues(initialValues)
                : new ContentValues();
        for (String colName : REQUIRED_COLUMNS) {
            if (values.containsKey(colName) == false) {
                throw new IllegalArgumentException("Missing column: " + colName);
            }
        }

        SQLiteDatabase db = sqLiteOpenHelper.getWritableDatabase();
        // date is the null-column hack SQLite uses for an empty insert; the check above means
        // values always has keys. A -1 result means the insert failed and raises SQLException.
        long rowID = db.insert("recentchats", "date", values);
        if (rowID >= 0) {
            ret = ContentUris.withAppendedId(CONTENT_URI, rowID);
        } else {
            throw new SQLException("Failed to insert row into " + url);
        }
        return ret;
    }

    @Override
    public Cursor query(Uri url, String[] projectionIn, String selection, String[] selectionArgs,
            String sortOrder) {
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        // Stays null on every branch, so results are never grouped.
        String groupBy = null;
        switch (URI_MATCHER.match(url)) {
            case CHATS:
                queryBuilder.setTables("recentchats");
                break;

            case CHAT_ID:
                queryBuilder.setTables("recentchats");
                // The two appends form one condition, e.g. recentchats/8 gives _id=8, ANDed with
                // the caller's selection.
                queryBuilder.appendWhere("_id=");
                queryBuilder.appendWhere(url.getPathSegments().get(1));
                break;

            case CHAT_JOIN_CHATGROUP:
                // Rows come from recentchats left-joined to chatgroups, and the default _id sort
                // applies here too.
                queryBuilder.setTables(RECENT_CHAT_JOIN_CHATGROUP_TABLE);
                break;

            default:
                throw new IllegalArgumentException("Unknown URL " + url);
        }

        String orderBy;
        // TextUtils.isEmpty treats null and the empty string alike, so both fall back to
        // DEFAULT_SORT_ORDER.
        if (TextUtils.isEmpty(sortOrder)) {
            orderBy = DEFAULT_SORT_ORDER;
        } else {
            orderBy = sortOrder;
        }
        SQLiteDatabase db = sqLiteOpenHelper.getReadableDatabase();
        Cursor ret = queryBuilder.query(db, projectionIn, selection, selectionArgs, groupBy, null,
                orderBy);
        if (ret == null) {
            YYIMLogger.i("MessageProvider query failed!");
        } else {
            // Lets observers of this URI hear of changes, as long as writers notify the resolver.
            ret.setNotificationUri(getContext().getContentResolver(), url);
        }
        return ret;
    }

    @Override
    public int update(Uri url, ContentValues values, String where, String[] whereArgs) {
        int count = 0;
        SQLiteDatabase db = sqLiteOpenHelper.getWritableDatabase();
        int match = URI_MATCHER.match(url);
        switch (match) {
            case CHATS:
                count = db.update("recentchats", values, where, whereArgs);
                break;

            case CHAT_ID:
                String segment = url.getPathSegments().get(1);
                // Parsing to a long puts a number into the clause; a digit run beyond the long
                // range throws NumberFormatException.
                long rowId = Long.parseLong(segment);
                String whereStr = "_id=" + rowId;

                // A caller clause is bracketed after the id test, e.g. recentchats/8 with is_top=?
                // gives _id=8 and (is_top=?).
                if (!TextUtils.isEmpty(where)) {
                    whereStr += " and (" + where + ")";
                }
                count = db.update("recentchats", values, whereStr, whereArgs);
                break;

            default:
                // The join URI lands here too, so the joined view cannot be updated.
                throw new UnsupportedOperationException("Cannot update URL: " + url);
        }
        return count;
    }

    /**
     * Qualifies a column with the table name, e.g. group_chat_id gives recentchats.group_chat_id,
     * as the join text above uses.
     */
    public static String tableColumn(String column) {
        return "recentchats" + "." + column;
    }

    public static Uri getContentURI(int segment) {
        return Uri.parse("content://" + AUTHORITY + "/" + "recentchats" + "/" + segment);
    }

    @Override
    public int delete(Uri url, String where, String[] whereArgs) {
        int count;
        SQLiteDatabase db = sqLiteOpenHelper.getWritableDatabase();
        switch (URI_MATCHER.match(url)) {
            case CHATS:
                count = db.delete("recentchats", where, whereArgs);
                break;

            case CHAT_ID:
                String segment = url.getPathSegments().get(1);
                // The id test comes first and the caller's clause is bracketed, so an OR inside it
                // cannot widen the delete past this row.
                if (TextUtils.isEmpty(where)) {
                    where = "_id=" + segment;
                } else {
                    where = "_id=" + segment + " AND (" + where + ")";
                }
                count = db.delete("recentchats", where, whereArgs);
                break;

            default:
                // Rejects unmatched URIs and the join URI alike, so deletes work only on the table
                // and single-row paths.
                throw new IllegalArgumentException("Cannot delete from URL: " + url);
        }

        return count;
    }

}
