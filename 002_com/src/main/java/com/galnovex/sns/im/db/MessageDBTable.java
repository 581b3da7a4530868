/*
 * Serves the chats message table by URI in three ways: the whole table, one row by numeric id, or
 * a read-only joined view. The joined view attaches per-user extras from chat_extra and
 * chat_group_extra. It keeps only the rows whose date equals the latest date for their chat and
 * owner pair. Query, insert, update and delete each match the URI first, then work on the database
 * from the helper obtained in the constructor. Only query accepts the join URI. Queries default to
 * _id ascending order and register their URI for change notification.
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

public class MessageDBTable extends YYIMDBTable {
	/**
	 * Both left joins match on the chat id and on self_id against user_id, so a message gets only
	 * its own owner's extras, and nulls when none exist. The inner join to subquery tm, grouped by
	 * group_chat_id and self_id, keeps a row only when its date equals that group's maximum. For
	 * example, dates 5 and 9 in one chat for one owner leave only the row dated 9, and two rows
	 * sharing the latest date both stay.
	 */
	public static final String TABLE_NAME_CHAT_JOIN_EXTRA = "chats" + " left join " + "chat_extra"
			+ " on (" + tableColumn("group_chat_id") + " = " + ChatExtraDBTable.tableColumn("chat_id")
			+ " and " + tableColumn("self_id") + " = " + ChatExtraDBTable.tableColumn("user_id")
			+ " ) left join " + "chat_group_extra" + " on (" + tableColumn("group_chat_id") + " = "
			+ ChatGroupExtraDBTable.tableColumn("chat_id") + " and " + tableColumn("self_id") + " = "
			+ ChatGroupExtraDBTable.tableColumn("user_id") + " ) join (select max(" + tableColumn("date")
			+ ") as maxdate," + tableColumn("group_chat_id") + "," + tableColumn("self_id")
			+ " from " + "chats" + " group by " + tableColumn("group_chat_id") + ","
			+ tableColumn("self_id") + ")" + " tm " + " on tm." + "group_chat_id" + "="
			+ tableColumn("group_chat_id") + " and tm.maxdate = " + tableColumn("date")
			+ " and tm." + "self_id" + "=" + tableColumn("self_id");
	/**
	 * Path segment that selects the joined view; there is no table with this name.
	 */
	public static final String JOIN_CHAT_EXTRA = "chats_join_chat_extra";
	public static final String AUTHORITY = "com.galnovex.sns.im.provider.Chats";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + "chats");
	public static final Uri CONTENT_URI_JOIN_EXTRA = Uri.parse("content://" + AUTHORITY + "/" + JOIN_CHAT_EXTRA);
	private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	private static final int CHATS = 1;
	private static final int CHAT_ID = 2;
	private static final int CHAT_JOIN = 3;
	/**
	 * Insert rejects values that lack any of these six keys.
	 */
	public static final String[] REQUIRED_COLUMNS = {
			"self_id",
			"group_chat_id",
			"opposite_id",
			"date",
			"direction",
			"message", };
	
	public static final String[] ALL_COLUMNS = {
			"UUID",
			"_id",
			"pid",
			"self_id",
			"opposite_id",
			"group_chat_id",
			"direction",
			"message",
			"status",
			"res_status",
			"specific_status",
			"type",
			"chat_type",
			"res_local",
			"res_thumb_local",
			"date",
			"res",
			"res_original_local",
			"ISAT",
			"COMMON_VERSION",
			"BIG_GROUP_VERSION",
			"KEYINFO", };
	
	/**
	 * Used by query whenever the caller passes a null or empty sort order.
	 */
	public static final String DEFAULT_SORT_ORDER = "_id ASC";
	static {
		URI_MATCHER.addURI(AUTHORITY, "chats", CHATS);
		// The # wildcard matches only a numeric segment, so chats/12 matches and chats/abc does
		// not.
		URI_MATCHER.addURI(AUTHORITY, "chats" + "/#", CHAT_ID);
		URI_MATCHER.addURI(AUTHORITY, JOIN_CHAT_EXTRA, CHAT_JOIN);
	}
	private SQLiteOpenHelper sqLiteOpenHelper;
	
	public MessageDBTable() {
		sqLiteOpenHelper = BaseSqLiteOpenHelper.getInstance(getContext());
	}
	
	@Override
	public Uri insert(Uri url, ContentValues initialValues) {
		Uri ret = null;
		// Only the bare chats URI accepts inserts; the id and join URIs throw here.
		if (URI_MATCHER.match(url) != CHATS) {
			throw new IllegalArgumentException("Cannot insert into URL: " + url);
		}
		
		ContentValues values = (initialValues != null) ? new ContentValues(initialValues) : new ContentValues();
		for (String colName : REQUIRED_COLUMNS) {
			if (values.containsKey(colName) == false) {
				throw new IllegalArgumentException("Missing column: " + colName);
			}
		}
		
		SQLiteDatabase db = sqLiteOpenHelper.getWritableDatabase();
		// The date column is the null-column hack SQLite uses for an empty insert, though the
		// required-column check means values is never empty here.
		long rowID = db.insert("chats", "date", values);
		if (rowID >= 0) {
			ret = ContentUris.withAppendedId(CONTENT_URI, rowID);
		} else {
			throw new SQLException("Failed to insert row into " + url);
		}
		return ret;
	}
	
	@Override
	public Cursor query(Uri url, String[] projectionIn, String selection, String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
		// Stays null on every branch, so results are never grouped.
		String groupBy = null;
		switch (URI_MATCHER.match(url)) {
		case CHATS:
			queryBuilder.setTables("chats");
			break;
		
		case CHAT_ID:
			queryBuilder.setTables("chats");
			// The two appends form one condition, e.g. chats/12 gives _id=12.
			queryBuilder.appendWhere("_id=");
			queryBuilder.appendWhere(url.getPathSegments().get(1));
			break;
		
		case CHAT_JOIN:
			// The join URI still gets the default _id ascending order unless the caller supplies
			// one.
			queryBuilder.setTables(TABLE_NAME_CHAT_JOIN_EXTRA);
			break;
		
		default:
			throw new IllegalArgumentException("Unknown URL " + url);
		}
		
		String orderBy;
		if (TextUtils.isEmpty(sortOrder)) {
			orderBy = DEFAULT_SORT_ORDER;
		} else {
			orderBy = sortOrder;
		}
		
		SQLiteDatabase db = sqLiteOpenHelper.getReadableDatabase();
		Cursor ret = queryBuilder.query(db, projectionIn, selection, selectionArgs, groupBy, null, orderBy);
		if (ret == null) {
			YYIMLogger.i("MessageProvider query failed!");
		} else {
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
			count = db.update("chats", values, where, whereArgs);
			break;
		
		case CHAT_ID:
			String segment = url.getPathSegments().get(1);
			// Parsing to a long first means the clause holds a number, e.g. chats/12 with status=?
			// gives _id=12 and (status=?). A digit run beyond the long range throws
			// NumberFormatException.
			long rowId = Long.parseLong(segment);
			String whereStr = "_id=" + rowId;
			
			if (!TextUtils.isEmpty(where)) {
				whereStr += " and (" + where + ")";
			}
			count = db.update("chats", values, whereStr, whereArgs);
			break;
		
		default:
			throw new UnsupportedOperationException("Cannot update URL: " + url);
		}
		
		return count;
	}
	
	/**
	 * Prefixes a column with chats., as the join text above uses to name this table's columns
	 * among those of the joined tables.
	 */
	public static String tableColumn(String column) {
		return "chats" + "." + column;
	}
	
	public static Uri getContentURI(int segment) {
		return Uri.parse("content://" + AUTHORITY + "/" + "chats" + "/" + segment);
	}
	
	@Override
	public int delete(Uri url, String where, String[] whereArgs) {
		int count;
		SQLiteDatabase db = sqLiteOpenHelper.getWritableDatabase();
		String segment;
		switch (URI_MATCHER.match(url)) {
		case CHATS:
			count = db.delete("chats", where, whereArgs);
			break;
		
		case CHAT_ID:
			segment = url.getPathSegments().get(1);
			// The id test comes first and the caller's clause is bracketed, so an OR inside it
			// cannot widen the delete beyond this row.
			if (TextUtils.isEmpty(where)) {
				where = "_id=" + segment;
			} else {
				where = "_id=" + segment + " AND (" + where + ")";
			}
			count = db.delete("chats", where, whereArgs);
			break;
		
		default:
			// Rejects unmatched URIs and the join URI alike, so the joined view cannot be deleted
			// from.
			throw new IllegalArgumentException("Cannot delete from URL: " + url);
		}
		
		return count;
	}
	
}
