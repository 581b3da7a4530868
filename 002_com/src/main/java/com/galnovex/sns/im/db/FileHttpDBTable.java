/*
 * Serves the file_http table through content-provider style query, insert, delete and update calls
 * keyed by URI. A static UriMatcher sorts each URI into either the whole table or one row by
 * numeric id, and every method switches on that result. Calls on a single row add an _id condition
 * ahead of any condition the caller passes. Each method gets its database from the helper obtained
 * in the constructor. Inserts must carry the ID and MD5 columns, and queries register their URI
 * for change notification.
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

public class FileHttpDBTable extends YYIMDBTable {
	
	public static final String AUTHORITY = "com.galnovex.sns.im.provider.FileHttp";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/file_http");
	/**
	 * Returns NO_MATCH (-1) for any URI not registered below, which sends each method to its
	 * default branch and an exception.
	 */
	private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	private static final int FILES = 0;
	private static final int FILES_ID = 1;
	private SQLiteOpenHelper sqLiteOpenHelper;
	static {
		URI_MATCHER.addURI(AUTHORITY, "file_http", FILES);
		// The # wildcard matches only a numeric segment, so path segment 1 in the id branches is
		// digits, e.g. file_http/42 yields 42.
		URI_MATCHER.addURI(AUTHORITY, "file_http/#", FILES_ID);
	}
	
	/**
	 * Insert rejects values missing either key; only the key's presence is checked, so a key
	 * mapped to null still passes.
	 */
	public static final String[] REQUIRED_COLUMNS = {
		"ID",
		"MD5", };
	
	/**
	 * Sized one larger than REQUIRED_COLUMNS so STATE fits after the copied names, giving ID, MD5,
	 * STATE.
	 */
	public static final String[] ALL_COLUMNS = new String[REQUIRED_COLUMNS.length + 1];
	static {
		// Static initializers run in textual order, so REQUIRED_COLUMNS and the sized array both
		// exist before this copy runs.
		int n = 0;
		for (int i = 0; i < REQUIRED_COLUMNS.length; i++) ALL_COLUMNS[n++] = REQUIRED_COLUMNS[i];
		ALL_COLUMNS[n++] = "STATE";
	}
	
	public FileHttpDBTable() {
		sqLiteOpenHelper = BaseSqLiteOpenHelper.getInstance(getContext());
	}
	
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder qBuilder = new SQLiteQueryBuilder();
		switch (URI_MATCHER.match(uri)) {
		case FILES:
			qBuilder.setTables("file_http");
			break;
		
		case FILES_ID:
			qBuilder.setTables("file_http");
			// Path segment 0 is the table name and segment 1 the id; the query builder ANDs this
			// condition with the caller's selection.
			qBuilder.appendWhere("_id=" + uri.getPathSegments().get(1));
			break;
		
		default:
			throw new IllegalArgumentException("Unknown URL " + uri);
		}
		SQLiteDatabase db = sqLiteOpenHelper.getReadableDatabase();
		// No grouping or having clause is passed, and a null sortOrder leaves the row order to
		// SQLite.
		Cursor ret = qBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
		if (ret == null) {
			YYIMLogger.i("FileProvider.query: failed");
		} else {
			// Lets observers of this URI learn when data under it changes, as long as writers
			// notify the resolver.
			ret.setNotificationUri(getContext().getContentResolver(), uri);
		}
		return ret;
	}
	
	@Override
	public Uri insert(Uri url, ContentValues initialValues) {
		Uri ret = null;
		if (URI_MATCHER.match(url) != FILES) {
			throw new IllegalArgumentException("Cannot insert into URL: " + url);
		}
		// Copying leaves the caller's object untouched; a null argument becomes an empty set,
		// which then fails the required-column check.
		ContentValues values = (initialValues != null) ? new ContentValues(initialValues) : new ContentValues();
		for (String colName : REQUIRED_COLUMNS) {
			if (values.containsKey(colName) == false) {
				YYIMLogger.i("Missing column: " + colName);
				throw new IllegalArgumentException("Missing column: " + colName);
			}
		}
		SQLiteDatabase db = sqLiteOpenHelper.getWritableDatabase();
		// SQLiteDatabase.insert returns -1 on failure, which becomes the SQLException below; on
		// success the row id is appended, e.g. row 7 gives .../file_http/7.
		long rowID = db.insert("file_http", "jid", values);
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
		case FILES:
			count = db.delete("file_http", where, whereArgs);
			break;
		
		case FILES_ID:
			String segment = url.getPathSegments().get(1);
			// The id test comes first and the caller's clause is bracketed, so an OR inside it
			// cannot reach other rows, e.g. file_http/3 with MD5=? gives _id=3 AND (MD5=?).
			if (TextUtils.isEmpty(where)) {
				where = "_id=" + segment;
			} else {
				where = "_id=" + segment + " AND (" + where + ")";
			}
			count = db.delete("file_http", where, whereArgs);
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
		case FILES:
			count = db.update("file_http", values, where, whereArgs);
			break;
		
		case FILES_ID:
			String segment = url.getPathSegments().get(1);
			// Long.parseLong throws NumberFormatException for a digit run beyond the long range,
			// even though the matcher lets only digits through.
			rowId = Long.parseLong(segment);
			if (TextUtils.isEmpty(where)) {
				where = "_id=" + rowId;
			} else {
				where = "_id=" + rowId + " AND (" + where + ")";
			}
			count = db.update("file_http", values, where, whereArgs);
			break;
		
		default:
			// Unlike delete and query, an unmatched URI here raises UnsupportedOperationException.
			throw new UnsupportedOperationException("Cannot update URL: " + url);
		}
		return count;
	}
}
