/*
 * Routes content-style insert, update, query and delete calls to a per-table handler chosen by the
 * Uri's authority. It also runs batches of database work in a transaction on a single background
 * thread. The eagerly created singleton fills its authority-to-table map in the constructor, so
 * every table is registered before getInstance can return. Further tables can be added, or
 * existing ones replaced, later through addTable.
 */
package com.galnovex.sns.im.core;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.galnovex.sns.im.db.BaseSqLiteOpenHelper;
import com.galnovex.sns.im.db.ChatExtraDBTable;
import com.galnovex.sns.im.db.ChatGroupDBTable;
import com.galnovex.sns.im.db.ChatGroupExtraDBTable;
import com.galnovex.sns.im.db.ChatGroupMemberDBTable;
import com.galnovex.sns.im.db.CloudFileDBTable;
import com.galnovex.sns.im.db.FileDBTable;
import com.galnovex.sns.im.db.FileHttpDBTable;
import com.galnovex.sns.im.db.MessageDBTable;
import com.galnovex.sns.im.db.NetMeetingRecordDBTable;
import com.galnovex.sns.im.db.OrgStructDBTable;
import com.galnovex.sns.im.db.PubAccountDBTable;
import com.galnovex.sns.im.db.RecentMessageDBTable;
import com.galnovex.sns.im.db.RosterDBTable;
import com.galnovex.sns.im.db.RosterInviteDBTable;
import com.galnovex.sns.im.db.UserDBTable;
import com.galnovex.sns.im.db.YYIMDBTable;
import com.galnovex.sns.im.log.YYIMLogger;

import java.util.Hashtable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class YYIMDBHandler {

	private static final String TAG = YYIMDBHandler.class.getSimpleName();
	private static YYIMDBHandler instance = new YYIMDBHandler();
	/**
	 * Hashtable synchronizes each put and get. A second addTable with the same authority replaces
	 * the earlier handler.
	 */
	private Hashtable<String, YYIMDBTable> providers = new Hashtable<String, YYIMDBTable>();
	/**
	 * Uses one worker thread, so transactions queued through excuteTransaction run one after
	 * another in submission order.
	 */
	private ExecutorService pool = Executors.newSingleThreadExecutor();

	private YYIMDBHandler() {
		registerProviders();
	}

	public synchronized static YYIMDBHandler getInstance() {
		return instance;
	}

	private void registerProviders() {
		this.addTable("com.galnovex.sns.im.provider.Chats", new MessageDBTable());
		this.addTable("com.galnovex.sns.im.provider.File", new FileDBTable());
		this.addTable("com.galnovex.sns.im.provider.Member",
				new ChatGroupMemberDBTable());
		this.addTable("com.galnovex.sns.im.provider.chatgroup", new ChatGroupDBTable());
		this.addTable("com.galnovex.sns.im.provider.Roster", new RosterDBTable());
		this.addTable("com.galnovex.sns.im.provider.user", new UserDBTable());
		this.addTable("com.galnovex.sns.im.provider.RosterInvite", new RosterInviteDBTable());
		this.addTable("com.galnovex.sns.im.provider.ChatExtra", new ChatExtraDBTable());
		this.addTable("com.galnovex.sns.im.provider.ChatGroupExtra",
				new ChatGroupExtraDBTable());
		this.addTable("com.galnovex.sns.im.provider.PubAccount", new PubAccountDBTable());
		this.addTable("com.galnovex.sns.im.provider.Struct", new OrgStructDBTable());
		this.addTable("com.galnovex.sns.im.provider.CloudFile", new CloudFileDBTable());
		this.addTable("com.galnovex.sns.im.provider.FileHttp", new FileHttpDBTable());
		this.addTable("com.galnovex.sns.im.provider.recentChats",
				new RecentMessageDBTable());
		this.addTable("com.galnovex.sns.im.provider.netmeeting_record", new NetMeetingRecordDBTable());
	}

	public void addTable(String authority, YYIMDBTable tableProvider) {
		providers.put(authority, tableProvider);
	}

	/**
	 * The handler is chosen from uri.getAuthority() alone; for example, a Uri with authority
	 * com.galnovex.sns.im.provider.File goes to FileDBTable. An unregistered authority makes get
	 * return null, and the call throws NullPointerException.
	 */
	public Uri insert(Uri uri, ContentValues initialValues) {
		return providers.get(uri.getAuthority()).insert(uri, initialValues);
	}

	public int update(Uri uri, ContentValues values, String where,
			String[] whereArgs) {
		return providers.get(uri.getAuthority()).update(uri, values, where,
				whereArgs);
	}

	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		return providers.get(uri.getAuthority()).query(uri, projection,
				selection, selectionArgs, sortOrder);
	}

	public int delete(Uri uri, String where, String[] whereArgs) {
		return providers.get(uri.getAuthority()).delete(uri, where, whereArgs);
	}

	/**
	 * Returns at once while the work runs later on the pool thread, so callers cannot rely on it
	 * having finished and never see its exceptions.
	 */
	public void excuteTransaction(final Runnable runnable) {
		pool.execute(new Runnable() {

			@Override
			public void run() {
				BaseSqLiteOpenHelper sqLiteOpenHelper = BaseSqLiteOpenHelper
						.getInstance(YYIMChat.getInstance().getAppContext());
				SQLiteDatabase db = sqLiteOpenHelper.getWritableDatabase();
				// Android binds a transaction to the thread that began it, so database calls the
				// runnable makes on this connection from this pool thread fall inside it.
				db.beginTransactionNonExclusive();
				try {
					runnable.run();// do some database operations, no need to
									// openDatabase or closeDatabase
					db.setTransactionSuccessful();
				} catch (Exception e) {
					// An exception skips setTransactionSuccessful, so endTransaction rolls back
					// all of the runnable's writes; the error is only logged.
					YYIMLogger.d(TAG, e);
				} finally {
					db.endTransaction();
				}
			}
		});

	}

}
