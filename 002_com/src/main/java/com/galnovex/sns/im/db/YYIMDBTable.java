/*
 * Abstract handler for one database table, whose subclasses supply content-provider style insert,
 * update, query and delete for a URI. getContext hands every subclass the application context held
 * by the YYIMChat singleton.
 */
package com.galnovex.sns.im.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.galnovex.sns.im.core.YYIMChat;

public abstract class YYIMDBTable {

	
	public abstract Uri insert(Uri uri, ContentValues values);

	public abstract int update(Uri uri, ContentValues values, String selection, String[] selectionArgs);

	public abstract Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder);

	public abstract int delete(Uri uri, String selection, String[] selectionArgs);
	
	public Context  getContext() {
    	return YYIMChat.getInstance().getAppContext();
	}
	

}
