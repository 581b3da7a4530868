/*
 * Reads and writes the local roster and recent-chat tables through the YYIMDBHandler singleton,
 * scoping rows to the session user by matching user_jid (or self_id) against the id from
 * YYIMSessionManager expanded with JUMPHelper.getFullId. Roster writes finish by calling
 * YYIMDBNotifier so observers can refresh. Each query opens a cursor, maps every row into an
 * entity and closes the cursor in a finally block. All methods are static and keep no state of
 * their own. Three of the list queries return an empty list when there is no session user id.
 */
package com.galnovex.sns.im.core;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.galnovex.sns.im.db.RecentMessageDBTable;
import com.galnovex.sns.im.db.RosterDBTable;
import com.galnovex.sns.im.entity.YYRecentChat;
import com.galnovex.sns.im.entity.YYRoster;
import com.galnovex.sns.im.util.JUMPHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人缓存操作类.
 */
public class YYIMRosterDBUtil {

	/**
	 * 更新联系人信息.
	 * 
	 * @param rosters 需要更新的联系人列表
	 */
	public static void bulkUpdateRosters(List<YYRoster> rosters) {
		// Each roster is upserted one at a time. A lookup on jid plus user_jid decides between
		// update and insert, so a contact stored under another user_jid is left alone and gets a
		// separate row.
		for (YYRoster roster : rosters) {
			Cursor cursor = null;
			try {
				cursor = YYIMDBHandler.getInstance().query(RosterDBTable.CONTENT_URI, RosterDBTable.ALL_COLUMNS,
						"jid=? and user_jid=?",
						new String[] { JUMPHelper.getFullId(roster.getRosterId()),
								JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId()) }, null);
				// Existing row: the four presence-state columns are dropped so the update keeps
				// the stored online states. A new row is inserted with every column, the states
				// included.
				if (cursor.moveToFirst()) {
					ContentValues values = roster.toContentValues();
					values.remove("android_state");
					values.remove("web_state");
					values.remove("ios_state");
					values.remove("desk_state");
					// update
					YYIMDBHandler.getInstance().update(RosterDBTable.CONTENT_URI, values,
							"jid=? and user_jid=?",
							new String[] { JUMPHelper.getFullId(roster.getRosterId()), JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId()) });
				} else {
					// insert
					YYIMDBHandler.getInstance().insert(RosterDBTable.CONTENT_URI, roster.toContentValues());
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		// A single notification covers the whole batch and is sent after every roster is written;
		// an empty list still triggers it.
		YYIMDBNotifier.getInstance().notifyRoster();
	}

	/**
	 * 查询好友列表（包括已发出请求的联系人）.
	 */
	static List<YYRoster> queryRostersContainAsk() {
        // Without a session user id there is no user_jid to match, so an empty list is returned
        // instead of running a query.
        if (TextUtils.isEmpty(YYIMSessionManager.getInstance().getUserId())) {
            return new ArrayList<>();
        }

		Cursor cursor = null;
		List<YYRoster> rosters = new ArrayList<>();
		try {
			// Matches rows whose subscription equals YYRoster.BOTH or whose type equals
			// YYRoster.ASK, sorted by alias.
			cursor = YYIMDBHandler.getInstance().query(RosterDBTable.CONTENT_URI, RosterDBTable.ALL_COLUMNS,
					RosterDBTable.tableColumn("user_jid") + "=? and (" + RosterDBTable.tableColumn("subscription") + " =? or "
							+ RosterDBTable.tableColumn("type") + " = ?)",
					new String[] { JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId()), String.valueOf(YYRoster.BOTH),
							String.valueOf(YYRoster.ASK) }, RosterDBTable.tableColumn("alias"));
			while (cursor.moveToNext()) {
				YYRoster item = new YYRoster(cursor);
				rosters.add(item);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return rosters;
	}

	/**
	 * 更新联系人信息（不更新在线状态）.
	 */
	static void updateRosterWithOutSate(List<YYRoster> rosters) {
		// Strips the same state columns as bulkUpdateRosters but does no existence check. A roster
		// with no stored row is not inserted, because the update simply matches nothing.
		for (YYRoster roster : rosters) {
			ContentValues values = roster.toContentValues();
			values.remove("android_state");
			values.remove("web_state");
			values.remove("ios_state");
			values.remove("desk_state");
			YYIMDBHandler.getInstance().update(RosterDBTable.CONTENT_URI, values,
					"jid=? and user_jid=?",
					new String[] { JUMPHelper.getFullId(roster.getRosterId()),
							JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId()) });
			// The notifier is called inside the loop, once per roster, so a list of three rosters
			// fires three roster notifications.
			YYIMDBNotifier.getInstance().notifyRoster();
		}
	}
	/**
	 * 删除好友.
	 * 
	 * @param rosterIds 需要删除的联系人id
	 */
	public static void deleteRosters(List<String> rosterIds) {
		// Deletes by jid and user_jid, so only the current user's matching rows are removed.
		for (String rosterId : rosterIds) {
			YYIMDBHandler.getInstance().delete(RosterDBTable.CONTENT_URI, "jid=? and user_jid=?",
					new String[] { JUMPHelper.getFullId(rosterId),
							JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId()) });
		}
		// Listeners receive the full id list passed in, including ids that matched no row.
		YYIMDBNotifier.getInstance().notifyRotserDel(rosterIds);
	}
	
	/**
	 * 查询最近聊天好友列表.
	 */
	static List<YYRecentChat> queryRecentRosters() {
        if (TextUtils.isEmpty(YYIMSessionManager.getInstance().getUserId())) {
            return new ArrayList<>();
        }

		// Recent chats are keyed by self_id rather than user_jid. Only rows whose chat_type is
		// "chat" are read, newest date first.
		String jid = JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId());
		Cursor cursor = null;
		List<YYRecentChat> rosters = new ArrayList<>();
		try {
			cursor = YYIMDBHandler.getInstance().query(RecentMessageDBTable.CONTENT_URI, RecentMessageDBTable.ALL_COLUMNS,
					"self_id =? and chat_type =?",
					new String[] {jid, "chat"}, "date DESC");
			while (cursor.moveToNext()) {
				YYRecentChat item = new YYRecentChat(cursor);
				rosters.add(item);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return rosters;
	}

	/**
	 * 根据关键字查询好友列表（可分页）.
	 */
	static List<YYRoster> queryRostersByKey(String key, int limit) {
		String jid = JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId());
		// Anonymous sessions search under a fixed jid string instead of the session user's full
		// id.
		if (YYIMSessionManager.getInstance().isAnonymous()) {
			jid = "anonymousUserId/ANONYMOUS";
		}
		Cursor cursor = null;
		List<YYRoster> rosters = new ArrayList<>();
		try {
			// A positive limit is appended to the order-by text, so a limit of 20 gives "alias
			// limit 0 , 20", the first 20 matches by alias. Zero or a negative limit means no
			// limit. The key is wrapped in % for a substring match on alias or jid, so any % or _
			// inside the key still acts as a LIKE wildcard.
			if(limit > 0) {
				cursor = YYIMDBHandler.getInstance().query(RosterDBTable.CONTENT_URI, RosterDBTable.ALL_COLUMNS,
						RosterDBTable.tableColumn("user_jid") + " =? and ( " + RosterDBTable.tableColumn("alias") + " like ?"
								+ " or " + RosterDBTable.tableColumn("jid") + " like ? )",
						new String[] { jid, "%" + key + "%", "%" + key + "%" }, RosterDBTable.tableColumn("alias") + " limit " + String.valueOf(0) + " , " + String.valueOf(limit));
			} else {
			cursor = YYIMDBHandler.getInstance().query(RosterDBTable.CONTENT_URI, RosterDBTable.ALL_COLUMNS,
					RosterDBTable.tableColumn("user_jid") + " =? and ( " + RosterDBTable.tableColumn("alias") + " like ?"
							+ " or " + RosterDBTable.tableColumn("jid") + " like ? )",
					new String[] { jid, "%" + key + "%", "%" + key + "%" }, RosterDBTable.tableColumn("alias"));
			}
			while (cursor.moveToNext()) {
				YYRoster item = new YYRoster(cursor);
				rosters.add(item);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return rosters;
	}

	/**
	 * 查询好友邀请列表.
	 */
	static List<YYRoster> queryRosterInvites() {
        if (TextUtils.isEmpty(YYIMSessionManager.getInstance().getUserId())) {
            return new ArrayList<>();
        }

		Cursor cursor = null;
		List<YYRoster> rosters = new ArrayList<>();
		try {
			// Received invites are rows with subscription NONE and type RECV.
			cursor = YYIMDBHandler.getInstance().query(RosterDBTable.CONTENT_URI, RosterDBTable.ALL_COLUMNS,
					RosterDBTable.tableColumn("user_jid") + "=? and " + RosterDBTable.tableColumn("subscription") + " =? and " + RosterDBTable.tableColumn("type") + " = ?",
					new String[] { JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId()), String.valueOf(YYRoster.NONE),
							String.valueOf(YYRoster.RECV) }, RosterDBTable.tableColumn("alias"));
			while (cursor.moveToNext()) {
				YYRoster item = new YYRoster(cursor);
				rosters.add(item);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return rosters;
	}

	/**
	 * 查询好友邀请数量.
	 */
	static int queryRosterInviteCount() {
		int count = 0;
		String jid = JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId());
		Cursor cursor = null;
		try {
			// Counts the same rows as queryRosterInvites, using unqualified column names. getCount
			// is read only after moveToNext succeeds, so when no rows match, count stays 0.
			cursor = YYIMDBHandler.getInstance().query(RosterDBTable.CONTENT_URI, RosterDBTable.ALL_COLUMNS, "user_jid=? and subscription =? and type = ?",
					new String[] { jid, String.valueOf(YYRoster.NONE), String.valueOf(YYRoster.RECV) }, "alias");
			if (cursor.moveToNext()) {
				count = cursor.getCount();
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return count;
	}

}
