/*
 * Stores and reads the IM client's local data through the content URIs of the table classes and
 * YYIMDBHandler, then reports changes through YYIMDBNotifier. The data covers messages,
 * recent-chat rows, per-chat settings, chat groups and members, public accounts, org-structure
 * entries, cloud files, HTTP download records and net-meeting records. Most queries limit rows to
 * the logged-in account, using the session user id passed through JUMPHelper.getFullId; several
 * read methods swap in a fixed anonymous id for anonymous sessions. Message inserts feed
 * insertOrUpdateRecentChat, which keeps one recent-chat row per account and conversation, holding
 * unread and @ counters, top and no-disturb flags, and group tags. Every method is static, and
 * each cursor it opens is closed in a finally block.
 */
package com.galnovex.sns.im.core;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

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
import com.galnovex.sns.im.entity.YYChatExtra;
import com.galnovex.sns.im.entity.YYChatGroup;
import com.galnovex.sns.im.entity.YYChatGroupExtra;
import com.galnovex.sns.im.entity.YYChatGroupMember;
import com.galnovex.sns.im.entity.YYCloudFile;
import com.galnovex.sns.im.entity.YYFile;
import com.galnovex.sns.im.entity.YYFileHttpEntity;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.YYOrgStruct;
import com.galnovex.sns.im.entity.YYPubAccount;
import com.galnovex.sns.im.entity.YYRecentChat;
import com.galnovex.sns.im.entity.content.YYVoipPubAccountContent;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.common.YMDbUtil;
import com.galnovex.uap.sns.protocol.packet.IQ.entity.MucMemberItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.jump.util.StringUtils;

/**
 * IM消息操作工具类
 */
public class YYIMChatDBUtil {

	/**
	 * Log tag, used only when a public-account write fails in bulkUpdatePubAccounts.
	 */
	private static final String TAG = YYIMChatDBUtil.class.getSimpleName();

	/**
	 * 添加一条消息
	 * 
	 * @param message
	 * @return 插入的uri
	 */
	public static Uri addMessageToDB(YYMessage message) {
		// Notifying variant: listeners learn of the new message and of the recent-chat change.
		return addMessageToDB(message, true);
	}

	/**
	 * Inserts the message row first, then reads it back by pid so the notifier gets the stored
	 * entity rather than the caller's object, and last refreshes the recent-chat row. The
	 * recent-chat step runs whatever isNotify is; the flag only controls whether notifications go
	 * out. Returns the URI from the insert.
	 */
	public static Uri addMessageToDB(YYMessage message, boolean isNotify) {
		Uri uri = YYIMDBHandler.getInstance().insert(MessageDBTable.CONTENT_URI, message.toContentValues());
		if (isNotify) {
			// The read-back filters by the session's self_id, so if no stored row matches that
			// account the notifier is handed null.
			YYIMDBNotifier.getInstance().notifyMessageInsert(queryMessageByPid(message.getPid()));
		}
		insertOrUpdateRecentChat(message, isNotify);
		return uri;
	}

	/**
	 * 插入或更新会话
	 */
	public static void insertOrUpdateRecentChat(YYMessage message, boolean isNotify) {
		String selfId = JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId());
		String chatGroupId;
		if (message.getDirection().intValue() == YYMessage.DIRECTION_SEND) {
			chatGroupId = JUMPHelper.getFullId(message.getToId());
		} else {
			chatGroupId = JUMPHelper.getFullId(message.getFromId());
		}
		// Because && binds tighter than ||, this reads as (peer is self and chat type "chat") or
		// (sent and STATE_NEW). A sent message in any other status falls through and is recorded.
		if ((chatGroupId.equals(selfId) && message.getChat_type().equals("chat"))
				|| message.getDirection().intValue() == YYMessage.DIRECTION_SEND && message.getStatus().intValue() == YYMessage.STATE_NEW) {
			if (isNotify) {
				YYIMDBNotifier.getInstance().notifyRecentChatChange();
			}
			return;
		}

		// 最近消息在这里创建，其它信息在后续更新
		ContentValues contentValues = message.toRCContentValues();

		Cursor cursor = null;
		Cursor chatGroupCursor = null;
		// Five slots for the group's tag1..tag5 values. For single chats they stay null, so all
		// five columns are written as empty strings.
		String[] tag = new String[5];

		int isTop;
		int isNoDistub;

		// Group chats take their top and no-disturb flags from the chat-group-extra table and
		// their tags from this account's chat-group row. Other chats use the chat-extra table. A
		// missing settings row counts as SETTING_OFF.
		if (message.getChat_type().equals("groupchat")) {
			YYChatGroupExtra chatGroupExtra = queryChatGroupExtra(chatGroupId);
			isTop = chatGroupExtra == null ? YYChatGroupExtra.SETTING_OFF : chatGroupExtra.getChatTop();
			isNoDistub = chatGroupExtra == null ? YYChatGroupExtra.SETTING_OFF : chatGroupExtra.getChatDisturb();
			// Only the first row is read; chatGroupCursor is closed in the finally below.
			chatGroupCursor = YYIMDBHandler.getInstance().query(ChatGroupDBTable.CONTENT_URI, ChatGroupDBTable.QUERY_CHATGOURP_INFO_PROJECTION,
					"chat_group_id =? and jid =?", new String[] { chatGroupId, selfId }, null);
			// If the account has no row for this group, the tags stay null and are stored as "".
			if (chatGroupCursor.moveToNext()) {
				tag[0] = YMDbUtil.getString(chatGroupCursor, "tag1");
				tag[1] = YMDbUtil.getString(chatGroupCursor, "tag2");
				tag[2] = YMDbUtil.getString(chatGroupCursor, "tag3");
				tag[3] = YMDbUtil.getString(chatGroupCursor, "tag4");
				tag[4] = YMDbUtil.getString(chatGroupCursor, "tag5");
			}
		} else {
			YYChatExtra chatExtra = queryChatExtra(chatGroupId);
			isTop = chatExtra == null ? YYChatExtra.SETTING_OFF : chatExtra.getChatTop();
			isNoDistub = chatExtra == null ? YYChatExtra.SETTING_OFF : chatExtra.getChatDisturb();
		}
		// Copying the settings onto every insert or update keeps the recent-chat row in step with
		// the chat settings, and queryRecentChat sorts on is_top.
		contentValues.put("is_top", isTop);
		contentValues.put("is_nodistub", isNoDistub);
		// Null or empty tags are normalised to "" so the columns never hold null from this path.
		contentValues.put("tag1", TextUtils.isEmpty(tag[0]) ? "" : tag[0]);
		contentValues.put("tag2", TextUtils.isEmpty(tag[1]) ? "" : tag[1]);
		contentValues.put("tag3", TextUtils.isEmpty(tag[2]) ? "" : tag[2]);
		contentValues.put("tag4", TextUtils.isEmpty(tag[3]) ? "" : tag[3]);
		contentValues.put("tag5", TextUtils.isEmpty(tag[4]) ? "" : tag[4]);
		try {
			// Only the first row matching this account and conversation is read.
			cursor = YYIMDBHandler.getInstance().query(RecentMessageDBTable.CONTENT_URI, RecentMessageDBTable.ALL_COLUMNS,
					"self_id =? and group_chat_id =?", new String[] { selfId, chatGroupId }, null);
			// A new conversation gets newmsg_count 1 only for a received message in STATE_NEW,
			// otherwise 0, and ISAT 1 when the message is an @ message.
			if (!cursor.moveToNext()) { // 新的消息会话
				// 收到的状态为0的消息才计为新消息
				if (message.getStatus() != null && message.getStatus().intValue() == YYMessage.STATE_NEW
						&& message.getDirection().intValue() == YYMessage.DIRECTION_RECEIVE) {
					contentValues.put("newmsg_count", 1);
				} else {
					contentValues.put("newmsg_count", 0);
				}
				contentValues.put("ISAT", message.isAT() ? 1 : 0);
				YYIMDBHandler.getInstance().insert(RecentMessageDBTable.CONTENT_URI, contentValues);
				if (isNotify) {
					YYIMDBNotifier.getInstance().notifyRecentChatChange();
				}
			} else { // 已存在会话记录
				// With an existing row, the counters are adjusted from the stored values rather
				// than recounted from the message table.
				int newMesageCount = YMDbUtil.getInt(cursor, "newmsg_count");
				int atCount = YMDbUtil.getInt(cursor, "ISAT");
				// 收到的消息状态非0时未读数减一，否则收到的消息未读数加一
				if (message.getStatus().intValue() != YYMessage.STATE_NEW && message.getDirection().intValue() == YYMessage.DIRECTION_RECEIVE && newMesageCount > 0) {
					newMesageCount--;
					if (message.isAT() && atCount > 0) {
						atCount--;
					}
				} else if (message.getDirection().intValue() == YYMessage.DIRECTION_RECEIVE && message.getStatus().intValue() == YYMessage.STATE_NEW) {
					newMesageCount++;
					if (message.isAT())
						atCount++;
				}

				// Timestamp of the message the row currently shows, compared with the incoming
				// message below.
				long saveMessageTime = YMDbUtil.getLong(cursor, "date");
				YMDbUtil.getInt(cursor, "status");

				// When the stored row is newer, the incoming message's display columns, top and
				// no-disturb flags are discarded, and only the tags and counters are written. An
				// older message therefore cannot replace the row's content. Example: stored date
				// 2000 and message date 1500 update only tag1..tag5, newmsg_count and ISAT.
				if (saveMessageTime > message.getDate()) {
					contentValues.clear();
					contentValues.put("tag1", TextUtils.isEmpty(tag[0]) ? "" : tag[0]);
					contentValues.put("tag2", TextUtils.isEmpty(tag[1]) ? "" : tag[1]);
					contentValues.put("tag3", TextUtils.isEmpty(tag[2]) ? "" : tag[2]);
					contentValues.put("tag4", TextUtils.isEmpty(tag[3]) ? "" : tag[3]);
					contentValues.put("tag5", TextUtils.isEmpty(tag[4]) ? "" : tag[4]);
				}

				contentValues.put("newmsg_count", newMesageCount);
				contentValues.put("ISAT", atCount);

				// updateRecentChat applies getFullId to the id again and sends the recent-chat
				// notification when asked.
				updateRecentChat(chatGroupId, contentValues, isNotify);
			}
		} finally {
			// chatGroupCursor is opened before the try, so it is released here together with the
			// recent-chat cursor.
			if (chatGroupCursor != null)
				chatGroupCursor.close();
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * 插入或更新会话
	 */
	public static void insertOrUpdateRecentChat(YYMessage message) {
		// Same as the two-argument form with notifications on.
		insertOrUpdateRecentChat(message, true);
	}

	/**
	 * Updates whatever rows match this account and conversation. It never inserts, so with no
	 * matching row nothing changes, yet the notification is still sent when isNotify is true.
	 */
	public static void updateRecentChat(String chatGroupId, ContentValues contentValues, boolean isNotify) {
		String selfId = JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId());
		YYIMDBHandler.getInstance().update(RecentMessageDBTable.CONTENT_URI, contentValues, "self_id =? and group_chat_id =?",
				new String[] { selfId, JUMPHelper.getFullId(chatGroupId) });
		if (isNotify) {
			YYIMDBNotifier.getInstance().notifyRecentChatChange();
		}
	}

	/**
	 * 修改会话
	 */
	public static void updateRecentChat(String chatGroupId, ContentValues contentValues) {
		// Notifying variant, used by the settings and net-meeting paths to push single columns
		// into the row.
		updateRecentChat(chatGroupId, contentValues, true);
	}

	/**
	 * 查询所有消息
	 */
	static List<YYMessage> queryMessages(String chatGroupId) {
		// Returns every message of the conversation ordered by date, oldest first by SQL's default
		// ascending order, and an empty list when none match.
		String selfId = JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId());
		// Anonymous sessions read rows stored under the fixed anonymous self_id instead of the
		// session user id.
		if (YYIMSessionManager.getInstance().isAnonymous()) {
			selfId = "anonymousUserId/ANONYMOUS";
		}
		List<YYMessage> list = new ArrayList<YYMessage>();
		Cursor cursor = null;
		try {
			cursor = YYIMDBHandler.getInstance().query(MessageDBTable.CONTENT_URI, MessageDBTable.ALL_COLUMNS,
					"self_id=? and group_chat_id=?", new String[] { selfId, JUMPHelper.getFullId(chatGroupId) },
					MessageDBTable.tableColumn("date"));
			while (cursor.moveToNext()) {
				YYMessage entity = new YYMessage(cursor, true);
				list.add(entity);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * 根据时间查询所有消息
	 */
	static List<YYMessage> queryMessages(String chatGroupId, long date) {
		// Same as queryMessages(chatGroupId), limited to messages whose date is at or after the
		// given value; the bound is inclusive and passed as a string argument.
		String selfId = JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId());
		if (YYIMSessionManager.getInstance().isAnonymous()) {
			selfId = "anonymousUserId/ANONYMOUS";
		}
		Cursor cursor = null;
		List<YYMessage> list = new ArrayList<YYMessage>();
		try {
			cursor = YYIMDBHandler.getInstance().query(MessageDBTable.CONTENT_URI, MessageDBTable.ALL_COLUMNS,
					"self_id=? and group_chat_id=? and date >=?",
					new String[] { selfId, JUMPHelper.getFullId(chatGroupId), String.valueOf(date) },
					MessageDBTable.tableColumn("date"));
			while (cursor.moveToNext()) {
				YYMessage entity = new YYMessage(cursor, true);
				list.add(entity);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * 查询图片类型消息
	 */
	static List<YYMessage> queryImageMessage(String chatGroupId) {
		// Restricts to messages whose type column equals CONTENT_IMAGE, oldest first.
		String selfId = JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId());
		if (YYIMSessionManager.getInstance().isAnonymous()) {
			selfId = "anonymousUserId/ANONYMOUS";
		}
		List<YYMessage> list = new ArrayList<YYMessage>();
		Cursor cursor = null;
		try {
			cursor = YYIMDBHandler.getInstance().query(MessageDBTable.CONTENT_URI, MessageDBTable.ALL_COLUMNS,
					"self_id=? and group_chat_id=? and type=?",
					new String[] { selfId, JUMPHelper.getFullId(chatGroupId), String.valueOf(YYMessage.CONTENT_IMAGE) },
					MessageDBTable.tableColumn("date"));
			while (cursor.moveToNext()) {
				YYMessage entity = new YYMessage(cursor, false);
				list.add(entity);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * 分页获取消息列表
	 * 
	 * @param chatGroupId
	 * @param nextCursor
	 *            开始位置
	 * @param totalSize
	 *            限制条数
	 * @return
	 */
	static List<YYMessage> queryMessages(String chatGroupId, int nextCursor, int totalSize) {
		// Paging is done by appending "limit offset,count" to a descending sort order, so each
		// page holds the newest messages after skipping nextCursor rows. Example: nextCursor 20
		// and totalSize 20 produce "date desc limit 20,20", which returns the 21st to 40th newest
		// messages.
		String selfId = JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId());
		if (YYIMSessionManager.getInstance().isAnonymous()) {
			selfId = "anonymousUserId/ANONYMOUS";
		}
		List<YYMessage> list = new ArrayList<YYMessage>();
		Cursor cursor = null;
		try {
			cursor = YYIMDBHandler.getInstance().query(
					MessageDBTable.CONTENT_URI,
					MessageDBTable.ALL_COLUMNS,
					"self_id=? and group_chat_id=?",
					new String[] { selfId, JUMPHelper.getFullId(chatGroupId) },
					MessageDBTable.tableColumn("date") + " desc" + " limit " + String.valueOf(nextCursor) + ","
							+ String.valueOf(totalSize));
			while (cursor.moveToNext()) {
				YYMessage entity = new YYMessage(cursor, true);
				list.add(entity);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// The page comes back newest first from the query and is re-sorted in memory so the
		// returned list runs oldest to newest.
		Collections.sort(list, new Comparator<YYMessage>() {
			@Override
			public int compare(YYMessage lhs, YYMessage rhs) {
				return lhs.getDate().compareTo(rhs.getDate());
			}
		});
		return list;
	}

	/**
	 * 分页获取视频Notify消息列表
	 * 
	 * @param chatGroupId
	 * @param nextCursor
	 *            开始位置
	 * @param totalSize
	 *            限制条数
	 * @return
	 */
	static List<YYVoipPubAccountContent> queryNetMeetingRecords(String chatGroupId, int nextCursor, int totalSize) {
		// Pages net-meeting records of the conversation newest first by message_date, using the
		// same offset and limit scheme as queryMessages. Unlike that method the list is not
		// re-sorted. Each row becomes a ContentEntity wrapped in a new YYVoipPubAccountContent.
		String selfId = JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId());
		if (YYIMSessionManager.getInstance().isAnonymous()) {
			selfId = "anonymousUserId/ANONYMOUS";
		}
		List<YYVoipPubAccountContent> list = new ArrayList<YYVoipPubAccountContent>();
		Cursor cursor = null;
		try {
			cursor = YYIMDBHandler.getInstance().query(
					NetMeetingRecordDBTable.CONTENT_URI,
					NetMeetingRecordDBTable.QUERY_NET_MEETING_RECORD_PROJECTION,
					"userId=? and chatgroup_id=?",
					new String[] { selfId, JUMPHelper.getFullId(chatGroupId) },
					NetMeetingRecordDBTable.tableColumn("message_date") + " desc" + " limit "
							+ String.valueOf(nextCursor) + "," + String.valueOf(totalSize));
			while (cursor.moveToNext()) {
				YYVoipPubAccountContent content = new YYVoipPubAccountContent();
				YYVoipPubAccountContent.ContentEntity contentEntity = new YYVoipPubAccountContent.ContentEntity(cursor);
				content.setContent(contentEntity);
				list.add(content);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * Removes every net-meeting record of the current account and returns the number of rows
	 * deleted, without sending any notification.
	 */
	static int delVoipNotifyMessage() {
		String userId = YYIMSessionManager.getInstance().getUserId();
		return YYIMDBHandler.getInstance().delete(NetMeetingRecordDBTable.CONTENT_URI, "userId =?",
				new String[] { JUMPHelper.getFullId(userId) });
	}

	/**
	 * 判断消息是否已存在
	 */
	public static boolean isMessageReceived(String pid) {
		// Counts rows with this pid for the session account and returns true when the count is
		// positive. Any exception from the query is logged and reported as false. No anonymous-id
		// substitution is made here.
		String selfId = JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId());
		Cursor cursor = null;
		try {
			cursor = YYIMDBHandler.getInstance().query(MessageDBTable.CONTENT_URI, new String[] { "count(_id)" },
					"pid=? and self_id =?", new String[] { pid, selfId },
					MessageDBTable.tableColumn("_id"));
			// An aggregate count yields a single row, read by column index 0.
			if (cursor.moveToFirst() && cursor.getInt(0) > 0) {
				return true;
			}
		} catch (Exception e) {
			YYIMLogger.d(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return false;
	}

	/**
	 * Addresses the row through the item URI built from the id and still requires self_id to match
	 * the session account. Returns null when nothing matches.
	 */
	static YYMessage queryMessageById(Integer id) {
		String selfId = JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId());
		Cursor cursor = null;
		YYMessage entity = null;
		try {
			cursor = YYIMDBHandler.getInstance().query(MessageDBTable.getContentURI(id), MessageDBTable.ALL_COLUMNS,
					"self_id =?", new String[] { selfId }, null);
			if (cursor.moveToFirst()) {
				entity = new YYMessage(cursor, false);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return entity;
	}

	/**
	 * Returns the first stored message with this pid for the session account, or null.
	 * addMessageToDB uses it to re-read a freshly inserted row.
	 */
	static YYMessage queryMessageByPid(String pid) {
		String selfId = JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId());
		Cursor cursor = null;
		YYMessage entity = null;
		try {
			cursor = YYIMDBHandler.getInstance().query(MessageDBTable.CONTENT_URI, MessageDBTable.ALL_COLUMNS,
					"pid =? and self_id =?", new String[] { pid, selfId }, null);
			if (cursor.moveToFirst()) {
				entity = new YYMessage(cursor, true);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return entity;
	}

	/**
	 * 查询所有新消息数量
	 */
	static int queryNewMessageCount() {
		// Adds up newmsg_count over all of the account's recent-chat rows. The sum is aliased
		// "count" and read by index, and the result stays 0 when the cursor has no row.
		String selfId = JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId());
		if (YYIMSessionManager.getInstance().isAnonymous()) {
			selfId = "anonymousUserId/ANONYMOUS";
		}
		String[] projection = { "sum(newmsg_count) count" };
		String selection = "self_id =?";
		Cursor cursor = null;
		int newMessageCount = 0;
		try {
			cursor = YYIMDBHandler.getInstance().query(RecentMessageDBTable.CONTENT_URI, projection, selection, new String[] { selfId },
					null);
			if (cursor.moveToFirst()) {
				newMessageCount = cursor.getInt(0);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return newMessageCount;
	}

	/**
	 * 查询某个会话的新消息数量
	 */
	static int queryNewMessageCount(String chatGroupId) {
		// Same sum restricted to one conversation's recent-chat rows.
		String selfId = JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId());
		if (YYIMSessionManager.getInstance().isAnonymous()) {
			selfId = "anonymousUserId/ANONYMOUS";
		}
		String[] projection = { "sum(newmsg_count) count" };
		String selection = "self_id =? and group_chat_id=?";
		Cursor cursor = null;
		int newMessageCount = 0;
		try {
			cursor = YYIMDBHandler.getInstance().query(RecentMessageDBTable.CONTENT_URI, projection, selection,
					new String[] { selfId, JUMPHelper.getFullId(chatGroupId) }, null);
			if (cursor.moveToFirst()) {
				newMessageCount = cursor.getInt(0);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return newMessageCount;
	}

	/**
	 * 查询会话数量
	 */
	static int queryNewNotifyUserCount() {
		// Counts the account's recent-chat rows whose group_chat_id is not null, since
		// count(column) skips NULLs. The result is a number of conversations, not of messages.
		String selfId = JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId());
		if (YYIMSessionManager.getInstance().isAnonymous()) {
			selfId = "anonymousUserId/ANONYMOUS";
		}
		String[] projection = { "count(group_chat_id) count" };
		String selection = "self_id=?";

		Cursor cursor = null;
		int newMessageCount = 0;
		try {
			cursor = YYIMDBHandler.getInstance().query(RecentMessageDBTable.CONTENT_URI, projection, selection, new String[] { selfId }, null);
			if (cursor.moveToFirst()) {
				newMessageCount = cursor.getInt(0);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return newMessageCount;
	}

	/**
	 * 查询自己的新消息数量
	 */
	static int queryOwnNewMsgCount() {
		// Counts messages with direction and status both 0 in the conversation whose group_chat_id
		// is the account's own id. The id is written into the selection in double quotes instead
		// of being passed as an argument, so selectionArgs is null.
		String selfId = JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId());
		if (YYIMSessionManager.getInstance().isAnonymous()) {
			selfId = "anonymousUserId/ANONYMOUS";
		}
		String[] projection = { "count(_id) _count" };
		String selection = "direction=0 and status=0 and "
				+ MessageDBTable.tableColumn("group_chat_id") + " =\"" + selfId + "\" and "
				+ MessageDBTable.tableColumn("self_id") + "=\"" + selfId + "\"";
		Cursor cursor = null;
		int newMessageCount = 0;
		try {
			cursor = YYIMDBHandler.getInstance().query(MessageDBTable.CONTENT_URI, projection, selection, null, null);
			if (cursor.moveToFirst()) {
				newMessageCount = cursor.getInt(0);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return newMessageCount;
	}

	/**
	 * 查找会话
	 */
	static List<YYRecentChat> queryRecentChat() {
		// Without a session user id the method returns an empty list and makes no query.
		if (TextUtils.isEmpty(YYIMSessionManager.getInstance().getUserId())) {
			return new ArrayList<YYRecentChat>();
		}
		String selfId = JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId());
		if (YYIMSessionManager.getInstance().isAnonymous()) {
			selfId = "anonymousUserId/ANONYMOUS";
		}

		// 置顶会话排在前面
		String sort_order = "ifnull(is_top," + YYChatExtra.SETTING_OFF + ")" + " DESC,"
				+ "date" + " DESC";
		List<YYRecentChat> list = new ArrayList<YYRecentChat>();
		Cursor cursor = null;
		try {
			cursor = YYIMDBHandler.getInstance().query(RecentMessageDBTable.CONTENT_URI, RecentMessageDBTable.ALL_COLUMNS,
					"self_id =? ", new String[] { selfId }, sort_order);
			while (cursor.moveToNext()) {
				YYRecentChat recentChat = new YYRecentChat(cursor);
				list.add(recentChat);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * 修改消息
	 */
	public static int updateMessage(Uri uri, ContentValues values) {
		// With no selection, the update hits whatever rows the URI addresses.
		return updateMessage(uri, values, null, null);
	}

	public static int updateMessage(Uri uri, ContentValues values, String where, String[] selectionArgs) {
		// The message-update notification fires even when no row changed.
		int result = YYIMDBHandler.getInstance().update(uri, values, where, selectionArgs);
		YYIMDBNotifier.getInstance().notifyMessageUpdate();
		return result;
	}

	/**
	 * 根据packetId修改消息
	 */
	public static int updateMessage(String packetId, ContentValues values) {
		// Matches on pid alone, without a self_id condition, and always notifies. It returns the
		// number of rows changed.
		int result = YYIMDBHandler.getInstance().update(MessageDBTable.CONTENT_URI, values, "pid=?",
				new String[] { packetId });
		YYIMDBNotifier.getInstance().notifyMessageUpdate();
		return result;
	}

	/**
	 * 修改消息状态
	 */
	public static int updateMessageState(String packetId, Integer status) {
		// Changes only the status column. The recent-chat row and its counters are left as they
		// are.
		ContentValues values = new ContentValues();
		values.put("status", status);
		return updateMessage(packetId, values);
	}

	/**
	 * 通过消息packetId获取消息
	 */
	public static YYMessage getMessageId(String pid) {
		// Returns the message itself, not an id: the first row for this pid under the account, or
		// null when none matches. Anonymous sessions use the fixed anonymous self_id.
		String selfId = JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId());
		if (YYIMSessionManager.getInstance().isAnonymous()) {
			selfId = "anonymousUserId/ANONYMOUS";
		}
		Cursor cursor = null;
		YYMessage entity = null;
		try {
			cursor = YYIMDBHandler.getInstance().query(MessageDBTable.CONTENT_URI, MessageDBTable.ALL_COLUMNS,
					"self_id=? and pid=?", new String[] { selfId, pid }, null);
			if (cursor.moveToFirst()) {
				entity = new YYMessage(cursor, false);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return entity;
	}

	/**
	 * 删除会话的所有消息及会话记录
	 */
	public static int deleteChat(String chatGroupId) {
		// Deletes the conversation's messages and then its recent-chat row, notifying after each
		// step. The return value counts only deleted message rows.
		String userId = JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId());
		int result = YYIMDBHandler.getInstance().delete(MessageDBTable.CONTENT_URI,
				"group_chat_id=? and self_id=?",
				new String[] { JUMPHelper.getFullId(chatGroupId), userId });
		YYIMDBNotifier.getInstance().notifyMessageUpdate();
		YYIMDBHandler.getInstance().delete(RecentMessageDBTable.CONTENT_URI,
				"self_id=? and group_chat_id =?",
				new String[] { userId, JUMPHelper.getFullId(chatGroupId) });
		YYIMDBNotifier.getInstance().notifyRecentChatChange();
		return result;
	}

	/**
	 * Each id goes through deleteChat, so two notifications are sent per conversation.
	 */
	public static void batchDeleteChat(List<String> localChatGroupIds) {
		for (String localChatGroupId : localChatGroupIds) {
			deleteChat(localChatGroupId);
		}
	}

	/**
	 * 根据id删除消息
	 * 
	 * @param oppId
	 * @return
	 */
	public static int deleteChatByOppId(String oppId) {
		// Messages are matched on opposite_id, while the recent-chat row is matched on
		// group_chat_id equal to the same id. Returns the number of messages deleted.
		String userId = JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId());
		int result = YYIMDBHandler.getInstance().delete(MessageDBTable.CONTENT_URI,
				"opposite_id=? and self_id=?", new String[] { JUMPHelper.getFullId(oppId), userId });
		YYIMDBNotifier.getInstance().notifyMessageUpdate();
		YYIMDBHandler.getInstance().delete(RecentMessageDBTable.CONTENT_URI,
				"self_id=? and group_chat_id =?",
				new String[] { userId, JUMPHelper.getFullId(oppId) });
		YYIMDBNotifier.getInstance().notifyRecentChatChange();
		return result;
	}

	/**
	 * 删除单条chat记录
	 * 
	 * @param packetId
	 * @return
	 */
	static int deleteSingleChat(String packetId) {
		// Deleting a message that a recent-chat row currently shows also rebuilds or removes that
		// row. Otherwise only the message row is deleted. Both notifications follow the delete,
		// and the return value is the number of message rows deleted.
		String userId = JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId());
		Cursor cursor = null;
		int result = -1;
		Cursor cursorMessage = null;
		try {
			cursor = YYIMDBHandler.getInstance().query(RecentMessageDBTable.CONTENT_URI, RecentMessageDBTable.ALL_COLUMNS,
					"pid=? and self_id=?", new String[] { packetId, userId }, null);
			// A recent-chat row with this pid means the message is the one the conversation
			// currently displays.
			if (cursor.moveToNext()) {
				YYRecentChat yyRecentChat = new YYRecentChat(cursor);
				String chatGroupId;
				// The conversation id comes from direction, as in insertOrUpdateRecentChat: the
				// recipient for sent messages and the sender for received ones.
				if (yyRecentChat.getDirection().intValue() == YYMessage.DIRECTION_SEND) {
					chatGroupId = yyRecentChat.getToId();
				} else {
					chatGroupId = yyRecentChat.getFromId();
				}
				cursorMessage = YYIMDBHandler.getInstance().query(MessageDBTable.CONTENT_URI, MessageDBTable.ALL_COLUMNS,
						"self_id=? and group_chat_id=?", new String[] { userId,
								JUMPHelper.getFullId(chatGroupId) }, "date DESC");

				// The newest row is taken as the message being removed and the second-newest as
				// its replacement. Example: messages dated 300 (received, STATE_NEW, @) and 200,
				// with counters 4 and 1, give a row built from the 200 message with counters 3 and
				// 0. With fewer than two messages the recent-chat row is deleted instead.
				if (cursorMessage.getCount() >= 2) {
					cursorMessage.moveToFirst();
					YYMessage yyMessage = new YYMessage(cursorMessage, false);
					boolean isAt = yyMessage.isAT();
					boolean isNewMessage = yyMessage.getStatus().intValue() == YYMessage.STATE_NEW
							&& yyMessage.getDirection().intValue() == YYMessage.DIRECTION_RECEIVE;
					cursorMessage.moveToNext();
					yyMessage = new YYMessage(cursorMessage, false);
					ContentValues contentValues = yyMessage.toRCContentValues();
					// The counters drop only when the removed message was counted as unread or @;
					// otherwise the stored values are kept.
					if (isNewMessage) {
						contentValues.put("newmsg_count", yyRecentChat.getNewmsg_count().intValue() - 1);
					}
					if (isAt)
						contentValues.put("ISAT", yyRecentChat.getAtCount() - 1);
					updateRecentChat(chatGroupId, contentValues);
				} else {
					YYIMDBHandler.getInstance().delete(RecentMessageDBTable.CONTENT_URI,
							"pid=? and self_id=?", new String[] { packetId, userId });
				}
			}
			// The message row is deleted whether or not a recent-chat row referenced it, and both
			// notifications follow.
			result = YYIMDBHandler.getInstance().delete(MessageDBTable.CONTENT_URI,
					"pid=? and self_id=?", new String[] { packetId, userId });
			YYIMDBNotifier.getInstance().notifyMessageUpdate();
			YYIMDBNotifier.getInstance().notifyRecentChatChange();
		} finally {
			if (cursorMessage != null) {
				cursorMessage.close();
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * 删除当前用户的所有Chat记录
	 * 
	 * @return
	 */
	static int deleteAllChat() {
		// Removes every message and then every recent-chat row of the current account. Returns the
		// number of messages removed.
		String userId = JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId());
		int result = YYIMDBHandler.getInstance().delete(MessageDBTable.CONTENT_URI, "self_id=?", new String[] { userId });
		YYIMDBNotifier.getInstance().notifyMessageUpdate();
		YYIMDBHandler.getInstance().delete(RecentMessageDBTable.CONTENT_URI, "self_id=?", new String[] { userId });
		YYIMDBNotifier.getInstance().notifyRecentChatChange();
		return result;
	}

	/**
	 * 删除单条组
	 * 
	 * @param chatGroupId
	 */
	public static void deleteChatGroup(String chatGroupId, boolean isNotify) {
		// Removes only this account's row for the group. Its members, messages and recent-chat row
		// stay.
		YYIMDBHandler.getInstance().delete(
				ChatGroupDBTable.CONTENT_URI,
				"chat_group_id=? and jid=?",
				new String[] { JUMPHelper.getFullId(chatGroupId),
						JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId()) });
		if (isNotify) {
			YYIMDBNotifier.getInstance().notifyChatGroup();
		}
	}

	/**
	 * 批量删除组
	 * 
	 * @param localChatGroupIds
	 */
	public static void batchDeleteChatGroup(List<String> localChatGroupIds) {
		// Deletes each group with notifications off, so the batch itself sends none.
		for (String localChatGroupId : localChatGroupIds) {
			deleteChatGroup(localChatGroupId, false);
		}
	}

	/**
	 * 删除所有组
	 */
	public static void deleteChatGroups() {
		// Removes all chat-group rows of the current account and sends one group notification.
		YYIMDBHandler.getInstance().delete(ChatGroupDBTable.CONTENT_URI, "jid=?",
				new String[] { JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId()) });
		YYIMDBNotifier.getInstance().notifyChatGroup();
	}

	/**
	 * 删除单个组所有成员（组重建时）
	 * 
	 * @param chatGroupId
	 */
	public static void deleteMembersById(String chatGroupId, boolean isNotify) {
		// Deletes every member row of the group stored under the current account.
		String userId = JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId());
		YYIMDBHandler.getInstance().delete(
				ChatGroupMemberDBTable.CONTENT_URI,
				"chat_group_id=? and user_id=?",
				new String[] { JUMPHelper.getFullId(chatGroupId), userId });
		if (isNotify) {
			YYIMDBNotifier.getInstance().notifyMember();
		}
	}

	/**
	 * 删除所有成员(组重建时)
	 * 
	 * @param localChatGroupIds
	 */
	public static void batchDeleteMemberById(List<String> localChatGroupIds) {
		// Loops deleteMembersById with notifications off.
		for (String localChatGroupId : localChatGroupIds) {
			deleteMembersById(localChatGroupId, false);
		}
	}

	/**
	 * 删除单个成员
	 */
	public static void deleteMember(String memberId, String chatGroupId, boolean isNotify) {
		// Deletes one member row keyed by group, member and account. The notification carries the
		// chatGroupId as passed in, not the getFullId form.
		String userId = YYIMSessionManager.getInstance().getUserId();
		YYIMDBHandler.getInstance().delete(
				ChatGroupMemberDBTable.CONTENT_URI,
				"chat_group_id=? and id=? and user_id=?",
				new String[] { JUMPHelper.getFullId(chatGroupId), JUMPHelper.getFullId(memberId), JUMPHelper.getFullId(userId) });
		if (isNotify) {
			YYIMDBNotifier.getInstance().notifyMemberDel(chatGroupId);
		}
	}

	/**
	 * 批量删除成员
	 * 
	 * @param localMemberIds
	 * @param chatGroupId
	 */
	public static void batchDeleteMember(List<String> localMemberIds, String chatGroupId) {
		// Per-member deletes with notifications off; nothing is sent for the batch.
		for (String localMemberId : localMemberIds) {
			deleteMember(localMemberId, chatGroupId, false);
		}
	}

	/**
	 * 模糊搜索
	 * 
	 * @param key
	 * @param limit
	 * @return chatgroupList
	 */
	static List<YYChatGroup> getChatGroupByKey(String key, final int limit) {
		// Matches group names containing key anywhere, ordered by name. Because the key goes into
		// a LIKE pattern, % or _ inside it act as wildcards. A positive limit appends "limit 0 ,
		// n"; zero or a negative limit returns every match. Example: limit 5 gives the first five
		// names in order.
		String userId = JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId());
		Cursor cursor = null;
		List<YYChatGroup> list = new ArrayList<YYChatGroup>();
		try {
			if (limit > 0) {
				cursor = YYIMDBHandler.getInstance().query(
						ChatGroupDBTable.CONTENT_URI,
						ChatGroupDBTable.QUERY_CHATGOURP_INFO_PROJECTION,
						"chat_group_name like ? and jid =? ",
						new String[] { "%" + key + "%", userId },
						"chat_group_name limit " + String.valueOf(0) + " , " + String.valueOf(limit));
			} else {
				cursor = YYIMDBHandler.getInstance().query(ChatGroupDBTable.CONTENT_URI, ChatGroupDBTable.QUERY_CHATGOURP_INFO_PROJECTION,
						"chat_group_name like ? and jid =? ",
						new String[] { "%" + key + "%", userId }, "chat_group_name");
			}
			while (cursor.moveToNext()) {
				YYChatGroup chatgroup = new YYChatGroup(cursor);
				list.add(chatgroup);
			}
			return list;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * 模糊搜索
	 * 
	 * @param chatGroupId
	 * @param key
	 * @return messageList
	 */
	static List<YYMessage> queryMessageBykey(String chatGroupId, String key) {
		// Searches one conversation's messages whose KEYINFO contains key, newest first.
		String userId = JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId());
		if (YYIMSessionManager.getInstance().isAnonymous()) {
			userId = "anonymousUserId/ANONYMOUS";
		}
		List<YYMessage> list = new ArrayList<YYMessage>();
		Cursor cursor = null;
		try {
			cursor = YYIMDBHandler.getInstance().query(
					MessageDBTable.CONTENT_URI,
					MessageDBTable.ALL_COLUMNS,
					"self_id = ? and group_chat_id = ? and KEYINFO like ?",
					new String[] { userId, JUMPHelper.getFullId(chatGroupId), "%" + key + "%" }, "date DESC ");
			while (cursor.moveToNext()) {
				YYMessage yyMessage = new YYMessage(cursor, true);
				list.add(yyMessage);
			}
			return list;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * 模糊搜索(chatGroup聊天记录)
	 * 
	 * @param key
	 * @param limit
	 * @return messageList
	 */
	static List<YYMessage> queryMessageBykey(String key, int limit) {
		// Searches every conversation for KEYINFO containing key and returns one message per
		// conversation, each carrying the number of matches in that conversation. Anonymous
		// sessions use the fixed anonymous self_id.
		String userId = JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId());
		if (YYIMSessionManager.getInstance().isAnonymous()) {
			userId = "anonymousUserId/ANONYMOUS";
		}
		// Local projection that adds an aggregate column aliased "count" to the usual message
		// columns, so the grouped query can report matches per conversation.
		String[] ALL_COLUMNS = new String[] { "UUID", "_id", "pid", "self_id", "opposite_id", "group_chat_id", "direction",
				"message", "status", "res_status", "specific_status", "type", "chat_type", "res_local", "res_thumb_local", "date",
				"res", "res_original_local", "ISAT", "COMMON_VERSION", "BIG_GROUP_VERSION", "KEYINFO", " count(*) count" };

		Cursor cursor = null;
		List<YYMessage> list = new ArrayList<YYMessage>();
		try {
			// 借助selection拼接group by，按会话分组
			if (limit > 0) {
				// With a positive limit, at most limit conversation groups are returned, newest
				// first.
				cursor = YYIMDBHandler.getInstance().query(
						MessageDBTable.CONTENT_URI,
						ALL_COLUMNS,
						"self_id = ? and KEYINFO like ? ) group by ( group_chat_id", new String[] { userId, "%" + key + "%" },
						"date DESC limit " + String.valueOf(0) + " , " + String.valueOf(limit));
			} else {
				cursor = YYIMDBHandler.getInstance()
						.query(MessageDBTable.CONTENT_URI,
								ALL_COLUMNS,
								"self_id = ? and KEYINFO like ? ) group by ( group_chat_id", new String[] { userId, "%" + key + "%" },
								"date DESC ");
			}
			// The per-conversation match count is attached as the extend value "count".
			while (cursor.moveToNext()) {
				YYMessage yyMessage = new YYMessage(cursor, true);
				yyMessage.setExtendValue("count", YMDbUtil.getInt(cursor, "count"));
				list.add(yyMessage);
			}
			return list;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * 模糊搜索（不分组）
	 * 
	 * @param key
	 * @return
	 */
	static List<YYMessage> queryMessageBykey(String key) {
		// Returns every matching message across conversations, newest first, without grouping.
		String userId = JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId());
		if (YYIMSessionManager.getInstance().isAnonymous()) {
			userId = "anonymousUserId/ANONYMOUS";
		}
		Cursor cursor = null;
		List<YYMessage> list = new ArrayList<YYMessage>();
		try {
			cursor = YYIMDBHandler.getInstance().query(MessageDBTable.CONTENT_URI, MessageDBTable.ALL_COLUMNS,
					"self_id = ? and KEYINFO like ?", new String[] { userId, "%" + key + "%" },
					"date DESC");
			while (cursor.moveToNext()) {
				YYMessage yyMessage = new YYMessage(cursor, true);
				list.add(yyMessage);
			}
			return list;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * 文件通过direction进行查询
	 * 
	 * @param direction
	 * @return
	 */
	static List<YYFile> queryFileByType(int direction) {
		// Lists file records for one direction under the current account, newest first. Both
		// values are written into the selection text, with the user id in single quotes.
		String userId = JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId());
		if (YYIMSessionManager.getInstance().isAnonymous()) {
			userId = "anonymousUserId/ANONYMOUS";
		}
		String selection = "direction=" + direction + " and " + "jid" + "='" + userId + "'";
		Cursor cursor = null;
		List<YYFile> list = new ArrayList<YYFile>();
		try {
			cursor = YYIMDBHandler.getInstance().query(FileDBTable.CONTENT_URI, FileDBTable.ALL_COLUMNS, selection, null,
					"date desc");
			while (cursor.moveToNext()) {
				YYFile file = new YYFile(cursor);
				list.add(file);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * 插入一条文件
	 * 
	 * @param file
	 * @return
	 */
	public static Uri insertFile(YYFile file) {
		// Inserts the file row, notifies file listeners and returns the new row's URI.
		Uri uri = YYIMDBHandler.getInstance().insert(FileDBTable.CONTENT_URI, file.toContentValues());
		YYIMDBNotifier.getInstance().notifyFile();
		return uri;
	}

	/**
	 * 删除文件
	 * 
	 * @param id
	 * @return
	 */
	static int deleteFileById(int id) {
		// Deletes by _id only, with no account condition, and notifies even when no row matched.
		int deletedRows = YYIMDBHandler.getInstance().delete(FileDBTable.CONTENT_URI, "_id=" + id, null);
		YYIMDBNotifier.getInstance().notifyFile();
		return deletedRows;
	}

	/**
	 * 插入或更新single chat属性
	 * 
	 * @param chatExtra
	 */
	static void insertOrUpdateChatExtra(YYChatExtra chatExtra) {
		// Checks for this account's settings row and updates or inserts it. It then copies top and
		// no-disturb into the matching recent-chat row. If the conversation has no recent-chat row
		// yet, that copy changes nothing; new rows get the flags through insertOrUpdateRecentChat.
		String userId = JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId());
		Cursor cursor = null;
		try {
			cursor = YYIMDBHandler.getInstance().query(ChatExtraDBTable.CONTENT_URI, ChatExtraDBTable.ALL_COLUMNS,
					"user_id =? and chat_id =? ",
					new String[] { userId, JUMPHelper.getFullId(chatExtra.getChatId()) }, null);
			if (cursor.moveToNext()) {
				YYIMDBHandler.getInstance().update(ChatExtraDBTable.CONTENT_URI, chatExtra.toContentValues(),
						"user_id =? and chat_id =? ",
						new String[] { userId, JUMPHelper.getFullId(chatExtra.getChatId()) });
				YYIMDBNotifier.getInstance().notifyChatExtra();
			} else {
				YYIMDBHandler.getInstance().insert(ChatExtraDBTable.CONTENT_URI, chatExtra.toContentValues());
				YYIMDBNotifier.getInstance().notifyChatExtra();
			}
			// 同步到会话
			ContentValues contentValues = new ContentValues();
			contentValues.put("is_top", chatExtra.getChatTop());
			contentValues.put("is_nodistub", chatExtra.getChatDisturb());
			updateRecentChat(chatExtra.getChatId(), contentValues);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * 查询single chat属性
	 * 
	 * @param chatId
	 * @return
	 */
	static YYChatExtra queryChatExtra(String chatId) {
		// Returns null when the chat has no settings row; insertOrUpdateRecentChat reads that as
		// SETTING_OFF.
		String userId = JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId());
		Cursor cursor = null;
		YYChatExtra chatExtra = null;
		try {
			cursor = YYIMDBHandler.getInstance().query(ChatExtraDBTable.CONTENT_URI, ChatExtraDBTable.ALL_COLUMNS,
					"user_id =? and chat_id =? ",
					new String[] { userId, JUMPHelper.getFullId(chatId) }, null);
			if (cursor.moveToNext()) {
				chatExtra = new YYChatExtra(cursor);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return chatExtra;
	}

	/**
	 * 插入或更新chatgroup属性
	 * 
	 * @param chatGroupExtra
	 */
	static void insertOrUpdateChatGroupExtra(YYChatGroupExtra chatGroupExtra) {
		// Group counterpart of insertOrUpdateChatExtra: the same update-or-insert on the
		// chat-group-extra table, followed by the same copy into the recent-chat row.
		String userId = JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId());
		Cursor cursor = null;
		try {
			cursor = YYIMDBHandler.getInstance().query(ChatGroupExtraDBTable.CONTENT_URI, ChatGroupExtraDBTable.ALL_COLUMNS,
					"user_id =? and chat_id =? ",
					new String[] { userId, JUMPHelper.getFullId(chatGroupExtra.getChatId()) }, null);
			if (cursor.moveToNext()) {
				YYIMDBHandler.getInstance().update(ChatGroupExtraDBTable.CONTENT_URI, chatGroupExtra.toContentValues(),
						"user_id =? and chat_id =? ",
						new String[] { userId, JUMPHelper.getFullId(chatGroupExtra.getChatId()) });
				YYIMDBNotifier.getInstance().notifyChatGroupExtra();
			} else {
				YYIMDBHandler.getInstance().insert(ChatGroupExtraDBTable.CONTENT_URI, chatGroupExtra.toContentValues());
				YYIMDBNotifier.getInstance().notifyChatGroupExtra();
			}
			// 同步到会话
			ContentValues contentValues = new ContentValues();
			contentValues.put("is_top", chatGroupExtra.getChatTop());
			contentValues.put("is_nodistub", chatGroupExtra.getChatDisturb());
			updateRecentChat(chatGroupExtra.getChatId(), contentValues);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * 查询chatgroup属性
	 * 
	 * @param chatId
	 * @return
	 */
	static YYChatGroupExtra queryChatGroupExtra(String chatId) {
		// Returns this account's group settings row, or null when none exists.
		String userId = JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId());
		Cursor cursor = null;
		YYChatGroupExtra chatGroupExtra = null;
		try {
			cursor = YYIMDBHandler.getInstance().query(ChatGroupExtraDBTable.CONTENT_URI, ChatGroupExtraDBTable.ALL_COLUMNS,
					"user_id =? and chat_id =? ",
					new String[] { userId, JUMPHelper.getFullId(chatId) }, null);
			if (cursor.moveToNext()) {
				chatGroupExtra = new YYChatGroupExtra(cursor);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return chatGroupExtra;
	}

	/**
	 * 插入或更新公共号
	 * 
	 * @param list
	 */
	public static void bulkUpdatePubAccounts(List<YYPubAccount> list) {
		// Updates each account and inserts it when the update matched no row. A failure on one
		// account is logged and the loop moves on. A single notification is sent at the end, even
		// for an empty list.
		String userId = JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId());
		for (YYPubAccount account : list) {
			try {
				int result = YYIMDBHandler.getInstance().update(PubAccountDBTable.CONTENT_URI, account.toContentValues(),
						"user_id =? and account_id =? ",
						new String[] { userId, JUMPHelper.getFullId(account.getAccountId()) });
				if (result == 0) {
					YYIMDBHandler.getInstance().insert(PubAccountDBTable.CONTENT_URI, account.toContentValues());
				}
			} catch (Exception e) {
				YYIMLogger.d(TAG, e);
			}
		}
		YYIMDBNotifier.getInstance().notifyPubAccounts();
	}

	/**
	 * 查询公众号
	 * 
	 * @param accountId
	 * @return
	 */
	public static YYPubAccount queryPubAccount(String accountId) {
		// Returns this account's stored public account with the given id, or null.
		String userId = JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId());
		Cursor cursor = null;
		YYPubAccount account = null;
		try {
			cursor = YYIMDBHandler.getInstance().query(PubAccountDBTable.CONTENT_URI, PubAccountDBTable.ALL_COLUMNS,
					"user_id =? and account_id =? ",
					new String[] { userId, JUMPHelper.getFullId(accountId) }, null);
			if (cursor.moveToNext()) {
				account = new YYPubAccount(cursor);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return account;
	}

	/**
	 * Lists all public accounts stored for the current account, in table order.
	 */
	public static List<YYPubAccount> queryPubAccounts() {
		String userId = JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId());
		Cursor cursor = null;
		List<YYPubAccount> list = new ArrayList<YYPubAccount>();
		try {
			cursor = YYIMDBHandler.getInstance().query(PubAccountDBTable.CONTENT_URI, PubAccountDBTable.ALL_COLUMNS,
					"user_id =? ", new String[] { userId }, null);
			while (cursor.moveToNext()) {
				list.add(new YYPubAccount(cursor));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * Notifies only when at least one row was removed. Returns the delete count.
	 */
	public static int deletePubAccount(String id) {
		String userId = JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId());
		int result = YYIMDBHandler.getInstance().delete(PubAccountDBTable.CONTENT_URI,
				"user_id =? and account_id =?",
				new String[] { userId, JUMPHelper.getFullId(id) });
		if (result > 0) {
			YYIMDBNotifier.getInstance().notifyPubAccounts();
		}
		return result;
	}

	/**
	 * 插入或者更新chat_group
	 * 
	 * @param chatGroup
	 * @param notify
	 *            是否通知群组变化
	 */
	public static void insertorUpdateChatGroup(YYChatGroup chatGroup, boolean notify) {
		// Returns without writing when the group id is null or empty. Rows are keyed by the
		// group's own user id, not the session user. Tags are pushed into the recent-chat row only
		// when a new group row is inserted and its first tag is not empty.
		if (chatGroup.getChatGroupId() == null || StringUtils.isEmpty(chatGroup.getChatGroupId()))
			return;
		ContentValues value = chatGroup.toContentValue();
		int result = YYIMDBHandler.getInstance().update(ChatGroupDBTable.CONTENT_URI, value,
				"chat_group_id=? and jid=?",
				new String[] { JUMPHelper.getFullId(chatGroup.getChatGroupId()), JUMPHelper.getFullId(chatGroup.getUserId()) });
		if (result == 0) {
			YYIMDBHandler.getInstance().insert(ChatGroupDBTable.CONTENT_URI, value);
			if (chatGroup.getTags() != null && chatGroup.getTags().length > 0 && !TextUtils.isEmpty(chatGroup.getTags()[0])) {
				// 更新会话表状态
				YYIMDBHandler.getInstance().update(RecentMessageDBTable.CONTENT_URI, produceTagValue(chatGroup.getTags()),
						"group_chat_id =? and self_id =?",
						new String[] { JUMPHelper.getFullId(chatGroup.getChatGroupId()), JUMPHelper.getFullId(chatGroup.getUserId()) });
				YYIMDBNotifier.getInstance().notifyRecentChatChange();
			}
		}
		// The group notification depends only on the notify flag, for both inserts and updates.
		if (notify) {
			YYIMDBNotifier.getInstance().notifyChatGroup();
		}
	}

	/**
	 * Always yields all five tag columns. A null array gives five empty strings, a short array
	 * fills the rest with "", and entries past the fifth are ignored. Example: {"a","b"} gives
	 * tag1 "a", tag2 "b" and tag3 to tag5 "".
	 */
	private static ContentValues produceTagValue(String[] tags) {
		ContentValues value = new ContentValues();
		if (tags == null) {
			value.put("tag1", "");
			value.put("tag2", "");
			value.put("tag3", "");
			value.put("tag4", "");
			value.put("tag5", "");
		} else {
			for (int i = 0; i < 5; i++) {
				switch (i) {
				case 0:
					if (tags.length > i) {
						value.put("tag1", tags[i]);
					} else {
						value.put("tag1", "");
					}
					break;
				case 1:
					if (tags.length > i) {
						value.put("tag2", tags[i]);
					} else {
						value.put("tag2", "");
					}
					break;
				case 2:
					if (tags.length > i) {
						value.put("tag3", tags[i]);
					} else {
						value.put("tag3", "");
					}
					break;
				case 3:
					if (tags.length > i) {
						value.put("tag4", tags[i]);
					} else {
						value.put("tag4", "");
					}
					break;
				case 4:
					if (tags.length > i) {
						value.put("tag5", tags[i]);
					} else {
						value.put("tag5", "");
					}
					break;
				}
			}

		}

		return value;
	}

	/**
	 * 插入或更新member
	 * 
	 * @param member
	 */
	public static void insertOrUpdateMember(YYChatGroupMember member, boolean isNotify) {
		// Tries an update keyed by group, member and account first, and inserts when no row
		// matched. An insert sends notifyMemberInsert with the raw group id; an update sends the
		// general member notification.
		String userId = JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId());
		ContentValues values = member.toContentValues();
		String chatGroupId = JUMPHelper.getFullId(member.getChatGroupId());
		String id = JUMPHelper.getFullId(member.getMemberId());
		int updatedRows = YYIMDBHandler.getInstance().update(
				ChatGroupMemberDBTable.CONTENT_URI,
				values,
				"chat_group_id=? and id=? and user_id=?", new String[] { chatGroupId, id, userId });
		if (updatedRows == 0) {
			YYIMDBHandler.getInstance().insert(ChatGroupMemberDBTable.CONTENT_URI, values);
			if (isNotify) {
				YYIMDBNotifier.getInstance().notifyMemberInsert(member.getChatGroupId());
			}
		} else {
			if (isNotify) {
				YYIMDBNotifier.getInstance().notifyMember();
			}
		}
	}

	/**
	 * Builds one YYChatGroupMember per protocol item for the given group and stores each with
	 * notifications off.
	 */
	public static void batchInsertOrUpdateMember(List<MucMemberItem> memberList, String chatGroupId) {
		for (MucMemberItem roomMember : memberList) {
			YYChatGroupMember member = new YYChatGroupMember(roomMember, chatGroupId);
			insertOrUpdateMember(member, false);
		}
	}

	/**
	 * 判断群成员是否存在
	 * 
	 * @param memberId
	 *            群成员Id
	 * @param chatGroupId
	 *            群Id
	 * @return
	 */
	public static boolean isMemberExist(String memberId, String chatGroupId) {
		// True when at least one member row matches the group, member and current account; the
		// loop only records that a row exists.
		String userId = JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId());
		Cursor cursor = null;
		boolean isMemberExist = false;
		try {
			cursor = YYIMDBHandler.getInstance()
					.query(ChatGroupMemberDBTable.CONTENT_URI,
							ChatGroupMemberDBTable.ALL_COLUMNS,
							"chat_group_id=? and id=? and user_id=?",
							new String[] { JUMPHelper.getFullId(chatGroupId), JUMPHelper.getFullId(memberId), userId },
							"_id");
			while (cursor.moveToNext()) {
				isMemberExist = true;
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return isMemberExist;
	}

	/**
	 * 插入或者更新组织架构数据
	 * 
	 * @param entity
	 */
	static void insertOrUpdateStruct(YYOrgStruct entity) {
		// Treats a null cursor or zero rows as no record and inserts; otherwise it updates with
		// the same selection text.
		String selection = "id=? and user_id=?";
		Cursor cursor = null;
		try {
			cursor = YYIMDBHandler.getInstance().query(OrgStructDBTable.CONTENT_URI, YYOrgStruct.REQUIRED_COLUMNS, selection,
					new String[] { entity.getId(), JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId()) }, "id");
			if (cursor == null || cursor.getCount() <= 0) { // 没有记录则插入
				YYIMDBHandler.getInstance().insert(OrgStructDBTable.CONTENT_URI, entity.toContentValues());
			} else { // 有记录则更新
				YYIMDBHandler.getInstance().update(OrgStructDBTable.CONTENT_URI, entity.toContentValues(), selection,
						new String[] { entity.getId(), JUMPHelper.getFullId(entity.getUserId()) });
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * 查询组织架构项，先部门后用户(对象OrgStruct所有字段)
	 * 
	 * @param pid
	 * @return
	 */
	static List<YYOrgStruct> queryStruct(String pid) {
		// Returns the children of pid for the current account: departments sorted by name, then
		// users sorted by name. Both queries share one selection and differ only in the is_user
		// argument, which is passed as the text of String.valueOf(false) or String.valueOf(true).
		Cursor userCursor = null;
		Cursor cursor = null;
		List<YYOrgStruct> entities = new ArrayList<YYOrgStruct>();
		try {
			String selection = "user_id=? and pid=? and is_user=?";

			cursor = YYIMDBHandler.getInstance().query(
					OrgStructDBTable.CONTENT_URI,
					YYOrgStruct.ALL_COLUMNS,
					selection,
					new String[] { JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId()), pid, String.valueOf(false) },
					"name");
			while (cursor.moveToNext()) {
				YYOrgStruct entity = new YYOrgStruct(cursor);
				// 排除id为1的部门
				if (!entity.getId().equals("1")) {
					entities.add(entity);
				}
			}

			userCursor = YYIMDBHandler.getInstance().query(
					OrgStructDBTable.CONTENT_URI,
					YYOrgStruct.ALL_COLUMNS,
					selection,
					new String[] { JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId()), pid, String.valueOf(true) },
					"name");

			// Users are appended after all departments, with no id exclusion.
			while (userCursor.moveToNext()) {
				YYOrgStruct entity = new YYOrgStruct(userCursor);
				entities.add(entity);
			}

		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (userCursor != null) {
				userCursor.close();
			}
		}
		return entities;
	}

	/**
	 * 模糊搜索组织架构/用户
	 * 
	 * @param key
	 * @return
	 */
	static List<YYOrgStruct> queryStructByKey(String key) {
		// Matches entries whose name or id contains key, for the current account. Departments come
		// first and users second, each sorted by name. Unlike queryStruct, no department is left
		// out.
		String selection = "user_id=? and (name like ? or id like ?) and is_user=?";
		String likeKey = "%" + key + "%";
		Cursor cursor = null; // 部门
		Cursor userCursor = null;// 用户
		List<YYOrgStruct> entities = new ArrayList<YYOrgStruct>();
		try {
			cursor = YYIMDBHandler.getInstance().query(OrgStructDBTable.CONTENT_URI, YYOrgStruct.ALL_COLUMNS, selection,
					new String[] { JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId()), likeKey, likeKey,
							String.valueOf(false) },
					"name");

			while (cursor.moveToNext()) {
				YYOrgStruct entity = new YYOrgStruct(cursor);
				entities.add(entity);
			}
			userCursor = YYIMDBHandler.getInstance().query(OrgStructDBTable.CONTENT_URI, YYOrgStruct.ALL_COLUMNS, selection,
					new String[] { JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId()), likeKey, likeKey,
							String.valueOf(true) },
					"name");
			while (userCursor.moveToNext()) {
				YYOrgStruct entity = new YYOrgStruct(userCursor);
				entities.add(entity);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (userCursor != null) {
				userCursor.close();
			}
		}
		return entities;
	}

	/**
	 * 插入或更新单个云文件
	 * 
	 * @param cloudFile
	 */
	static void insertOrUpdateCloudFile(YYCloudFile cloudFile) {
		// A cloud file is identified by id, parent directory and owner together. An update leaves
		// LOCAL_PATH and UUID as stored, while an insert writes every column. File listeners are
		// notified in both cases.
		String selection = YYCloudFile.ID + "=? and " + YYCloudFile.PARENTDIRID + "=? and " + YYCloudFile.PARENT_OWNER + "=?";
		Cursor cursor = null;
		try {
			cursor = YYIMDBHandler
					.getInstance()
					.query(CloudFileDBTable.CONTENT_URI, CloudFileDBTable.ALL_COLUMNS, selection,
							new String[] { cloudFile.getId(), cloudFile.getParentDirId(), cloudFile.getParentOwner() }, "id");
			if (cursor != null && cursor.getCount() > 0) {
				ContentValues values = cloudFile.toContentValue();
				values.remove(YYCloudFile.LOCAL_PATH); // 更新本地路径不在此操作，单独操作
				values.remove(YYCloudFile.UUID); // 更新文件uuid不在此操作，单独操作
				YYIMDBHandler
						.getInstance()
						.update(CloudFileDBTable.CONTENT_URI, values, selection,
								new String[] { cloudFile.getId(), cloudFile.getParentDirId(), cloudFile.getParentOwner() });
			} else {
				YYIMDBHandler.getInstance().insert(CloudFileDBTable.CONTENT_URI, cloudFile.toContentValue());
			}
			YYIMDBNotifier.getInstance().notifyCloudFile();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * 查询某个云文件夹的所有文件或文件夹
	 * 
	 * @param dir
	 *            父目录文件夹id
	 * @return
	 */
	static List<YYCloudFile> queryCloudFiles(String dir, String owner) {
		// Lists one directory's entries for the owner, sorted by the ISDIR column and then by
		// name.
		String selection = YYCloudFile.PARENTDIRID + "=? and " + YYCloudFile.PARENT_OWNER + "=?";
		String sort_order = CloudFileDBTable.tableColumn(YYCloudFile.ISDIR) + "," + CloudFileDBTable.tableColumn(YYCloudFile.NAME);
		Cursor cursor = null;
		List<YYCloudFile> list = new ArrayList<YYCloudFile>();
		try {
			cursor = YYIMDBHandler.getInstance().query(CloudFileDBTable.CONTENT_URI, CloudFileDBTable.ALL_COLUMNS, selection,
					new String[] { dir, owner }, sort_order);
			while (cursor.moveToNext()) {
				YYCloudFile cloudFile = new YYCloudFile(cursor);
				list.add(cloudFile);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * 查询某个云文件夹下的所有文件夹，不包括非目录文件
	 * 
	 * @param dir
	 * @return
	 */
	static List<YYCloudFile> queryCloudDirFiles(String dir, String owner) {
		// Keeps only entries whose ISDIR equals IS_DIR, sorted by name.
		String selection = YYCloudFile.PARENTDIRID + "=? and " + YYCloudFile.ISDIR + " =? and " + YYCloudFile.PARENT_OWNER + " =?";
		String sort_order = CloudFileDBTable.tableColumn(YYCloudFile.NAME);
		Cursor cursor = null;
		List<YYCloudFile> list = new ArrayList<YYCloudFile>();
		try {
			cursor = YYIMDBHandler.getInstance().query(CloudFileDBTable.CONTENT_URI, CloudFileDBTable.ALL_COLUMNS, selection,
					new String[] { dir, String.valueOf(YYCloudFile.IS_DIR), owner }, sort_order);
			while (cursor.moveToNext()) {
				YYCloudFile cloudFile = new YYCloudFile(cursor);
				list.add(cloudFile);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * 根据云文件id查询单个文件
	 * 
	 * @param fileId
	 * @return
	 */
	static YYCloudFile queryCloudFile(String fileId, String owner) {
		// Looks up by id and owner in any parent directory and returns the first match or null.
		String selection = YYCloudFile.ID + "=? and " + YYCloudFile.PARENT_OWNER + " =?";
		Cursor cursor = null;
		YYCloudFile cloudFile = null;
		try {
			cursor = YYIMDBHandler.getInstance().query(CloudFileDBTable.CONTENT_URI, CloudFileDBTable.ALL_COLUMNS, selection,
					new String[] { fileId, owner }, null);
			if (cursor.moveToNext()) {
				cloudFile = new YYCloudFile(cursor);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return cloudFile;
	}

	/**
	 * 根据id,parentdirId,owner删除云文件记录
	 * 
	 */
	static void deleteCloudFile(String id, String dirId, String owner) {
		// Notifies only when a row was actually deleted.
		int result = YYIMDBHandler.getInstance().delete(CloudFileDBTable.CONTENT_URI,
				YYCloudFile.PARENT_OWNER + " =? and " + YYCloudFile.PARENTDIRID + " =? and " + YYCloudFile.ID + "=? ",
				new String[] { owner, dirId, id });
		if (result != 0) {
			YYIMDBNotifier.getInstance().notifyCloudFile();
		}
	}

	/**
	 * 移动/重命名某个目录
	 * 
	 * @param fileId
	 * @param owner
	 * @param values
	 * @return 更新的记录数
	 */
	static int updateCloudDirFile(String fileId, String owner, ContentValues values) {
		// Matches id and owner in any parent directory, sends no notification, and returns the
		// number of rows updated.
		return YYIMDBHandler.getInstance().update(CloudFileDBTable.CONTENT_URI, values,
				YYCloudFile.ID + "=? and " + YYCloudFile.PARENT_OWNER + " =?", new String[] { fileId, owner });
	}

	/**
	 * 移动/重命名某个文件
	 * 
	 * @param attachId
	 * @param values
	 * @return
	 */
	static int updateCloudFile(String attachId, String dirId, String owner, ContentValues values) {
		// Same as updateCloudDirFile but also requires the parent directory to match, so only that
		// one entry changes.
		return YYIMDBHandler.getInstance().update(CloudFileDBTable.CONTENT_URI, values,
				YYCloudFile.ID + "=? and " + YYCloudFile.PARENT_OWNER + " =? and " + YYCloudFile.PARENTDIRID + " =?",
				new String[] { attachId, owner, dirId });
	}

	/**
	 * 移动某个文件到新目录
	 * 
	 * @param file
	 * @param newDirId
	 * @return
	 */
	static int updateCloudFile(YYCloudFile file, String newDirId) {
		// Matches on the file's current parent directory and rewrites it to newDirId. The
		// YYCloudFile passed in is left unchanged, and no notification is sent.
		ContentValues contentValues = new ContentValues();
		contentValues.put(YYCloudFile.PARENTDIRID, newDirId);
		return YYIMDBHandler.getInstance().update(
				CloudFileDBTable.CONTENT_URI,
				contentValues,
				YYCloudFile.ID + "=? and " + YYCloudFile.PARENT_OWNER + " =? and " + YYCloudFile.PARENTDIRID + " =?",
				new String[] { file.getId(), file.getParentOwner(), file.getParentDirId() });
	}

	/**
	 * 更新云文件的本地路径
	 * 
	 * @param id
	 * @param dirId
	 * @param owner
	 * @param localPath
	 */
	static int updateCloudFile(String id, String dirId, String owner, String localPath) {
		// Writes only the local path column, which insertOrUpdateCloudFile leaves out on update.
		// Notifies when a row changed.
		ContentValues contentValues = new ContentValues();
		contentValues.put(YYCloudFile.LOCAL_PATH, localPath);
		int result = YYIMDBHandler.getInstance().update(CloudFileDBTable.CONTENT_URI, contentValues,
				YYCloudFile.ID + "=? and " + YYCloudFile.PARENT_OWNER + " =? and " + YYCloudFile.PARENTDIRID + " =?",
				new String[] { id, owner, dirId });
		if (result > 0) {
			YYIMDBNotifier.getInstance().notifyCloudFile();
		}
		return result;
	}

	/**
	 * 删除某个目录文件
	 * 
	 * @param dirId
	 * @param owner
	 */
	static void deleteBelongToCloudDirFile(String dirId, String owner) {
		// 删除该层目录
		YYIMDBHandler.getInstance().delete(CloudFileDBTable.CONTENT_URI,
				YYCloudFile.ID + " =? and " + YYCloudFile.PARENT_OWNER + " =?", new String[] { dirId, owner });
		// The notification goes out even when no row matched.
		YYIMDBNotifier.getInstance().notifyCloudFile();
	}

	/**
	 * 查询一条http下载记录
	 * 
	 */
	public static YYFileHttpEntity queryFileHttp(String uuid) {
		// Looks up the download record whose ID column equals uuid, with no account condition.
		// Returns null when absent.
		Cursor cursor = null;
		YYFileHttpEntity fileHttpEntity = null;
		try {
			cursor = YYIMDBHandler.getInstance().query(FileHttpDBTable.CONTENT_URI, FileHttpDBTable.ALL_COLUMNS, "ID=?",
					new String[] { uuid }, null);
			if (cursor.moveToNext()) {
				fileHttpEntity = new YYFileHttpEntity(cursor);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return fileHttpEntity;
	}

	/**
	 * 更新单条记录
	 * 
	 * @param values
	 * @return
	 */
	public static int updateFileHttp(ContentValues values) {
		// The key comes from the "ID" entry of values, so that entry must be present as a String.
		return YYIMDBHandler.getInstance().update(FileHttpDBTable.CONTENT_URI, values,
				"ID=?\t", new String[] { (String) values.get("ID") });
	}

	/**
	 * 插入或更新某条下载记录
	 * 
	 * @param fileHttpEntity
	 */
	public static void insertOrUpdateFileHttp(YYFileHttpEntity fileHttpEntity) {
		// Checks for the record through queryFileHttp, then updates or inserts it. No notification
		// is sent.
		if (queryFileHttp(fileHttpEntity.getUuid()) != null) {
			YYIMDBHandler.getInstance().update(FileHttpDBTable.CONTENT_URI, fileHttpEntity.toContentValues(),
					"ID=?\t", new String[] { fileHttpEntity.getUuid() });
		} else {
			YYIMDBHandler.getInstance().insert(FileHttpDBTable.CONTENT_URI, fileHttpEntity.toContentValues());
		}
	}

	/**
	 * 根据id查询一条公共组信息
	 * 
	 * @param chatGroupId
	 * @return
	 */
	static YYChatGroup queryCollectChatgroup(String chatGroupId) {
		// Returns only a group of COLLECT_TYPE for the current account, the first by _id, or null.
		String userId = JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId());
		YYChatGroup chatGroup = null;
		Cursor cursor = null;
		try {
			cursor = YYIMDBHandler.getInstance().query(
					ChatGroupDBTable.CONTENT_URI,
					ChatGroupDBTable.QUERY_CHATGOURP_INFO_PROJECTION,
					"chat_group_id=? and jid=? and chat_group_type =?",
					new String[] { JUMPHelper.getFullId(chatGroupId), userId, String.valueOf(YYChatGroup.COLLECT_TYPE) },
					"_id");
			if (cursor.moveToNext()) {
				chatGroup = new YYChatGroup(cursor);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return chatGroup;
	}

	/**
	 * 查询自己所有的公共组
	 * 
	 * @return
	 */
	static List<YYChatGroup> queryCollectChatGroups() {
		// Lists the account's COLLECT_TYPE groups sorted by name.
		Cursor cursor = null;
		List<YYChatGroup> list = new ArrayList<YYChatGroup>();
		try {
			cursor = YYIMDBHandler.getInstance().query(
					ChatGroupDBTable.CONTENT_URI,
					ChatGroupDBTable.QUERY_CHATGOURP_INFO_PROJECTION,
					"jid=? and chat_group_type =?",
					new String[] { JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId()),
							String.valueOf(YYChatGroup.COLLECT_TYPE) }, "chat_group_name");
			while (cursor.moveToNext()) {
				YYChatGroup chatGroup = new YYChatGroup(cursor);
				list.add(chatGroup);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return list;
	}

	/**
	 * 根据groupid更新group信息
	 * 
	 * @param chatGroupId
	 * @param contentValues
	 */
	static int updateChatGroup(String chatGroupId, ContentValues contentValues) {
		// Updates the account's group row without notifying and returns the number of rows
		// changed.
		String selfId = JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId());
		return YYIMDBHandler.getInstance().update(ChatGroupDBTable.CONTENT_URI, contentValues,
				"chat_group_id =? and jid =?", new String[] { JUMPHelper.getFullId(chatGroupId), selfId });
	}

	/**
	 * 插入或者更新真实的net meeting record
	 * 
	 * @param pubContentEntity
	 */
	private static void insertOrUpdateRealNetMeeting(YYVoipPubAccountContent pubContentEntity, boolean isUpdate) {
		// Looks for any stored record of this channel with type create, invite or end. If one
		// exists, the record is updated, the conversation's unread count is lowered by one, and an
		// update notification goes out. Otherwise the record is inserted; isUpdate then picks an
		// update notification over an insert notification carrying the entity.
		Cursor cursor = null;
		Cursor recentChatCursor = null;
		try {
			cursor = YYIMDBHandler
					.getInstance()
					.query(NetMeetingRecordDBTable.CONTENT_URI,
							NetMeetingRecordDBTable.QUERY_NET_MEETING_RECORD_PROJECTION,
							"channel_id =? and (type =? or type =? or type =?)",
							new String[] { pubContentEntity.getContent().getChannelId(), "create", "invite", "end" }, null);
			if (cursor.getCount() > 0) {// 已经存在
				updateNetMeetingRecrd(pubContentEntity.getContent().getChannelId(), pubContentEntity.getContent().toContenValues());
				recentChatCursor = YYIMDBHandler.getInstance().query(RecentMessageDBTable.CONTENT_URI, RecentMessageDBTable.ALL_COLUMNS,
						"self_id =? and group_chat_id =?",
						new String[] { JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId()),
								JUMPHelper.getFullId(pubContentEntity.getContent().getChatGroupId()) }, null);
				if (recentChatCursor.moveToFirst()) {
					int newMessage = YMDbUtil.getInt(recentChatCursor, "newmsg_count");
					ContentValues contentValues = new ContentValues();
					// Example: a stored newmsg_count of 2 is written back as 1. updateRecentChat
					// also sends the recent-chat notification.
					contentValues.put("newmsg_count", newMessage - 1);
					// 已存在的NetMeeting，会话未读数减一
					YYIMChatDBUtil.updateRecentChat(pubContentEntity.getContent().getChatGroupId(), contentValues);
				}
				YYIMDBNotifier.getInstance().notifyMetMeetingRecordUpdate();
			} else {
				YYIMDBHandler.getInstance().insert(NetMeetingRecordDBTable.CONTENT_URI, pubContentEntity.getContent().toContenValues());
				if (isUpdate) // 如果已经更新过则只更新
					YYIMDBNotifier.getInstance().notifyMetMeetingRecordUpdate();
				else
					YYIMDBNotifier.getInstance().notifyMetMeetingRecordInsert(pubContentEntity);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (recentChatCursor != null) {
				recentChatCursor.close();
			}
		}
	}

	/**
	 * 插入预约NetMeeing
	 * 
	 * @param contentEntity
	 */
	private static void insertOrUpdateResvationNetMeeting(YYVoipPubAccountContent contentEntity) {
		// Handles a reservation notice for a channel. If a stored record of the channel is newer,
		// the notice takes that record's reservation_state. Otherwise the stored state is moved
		// forward from the notice's type, and isUpdate is true when any row changed. Notices of
		// type create, invite or end then follow the real-meeting path; others are inserted as
		// separate records.
		Cursor cursor = null;
		try {
			boolean isUpdate = false;
			cursor = YYIMDBHandler
					.getInstance()
					.query(NetMeetingRecordDBTable.CONTENT_URI,
							NetMeetingRecordDBTable.QUERY_NET_MEETING_RECORD_PROJECTION,
							"channel_id =? and message_date >?",
							new String[] { contentEntity.getContent().getChannelId(),
									String.valueOf(contentEntity.getContent().getMessageDate()) }, "message_date DESC");
			// The state derived from the notice's own type is the default and is replaced below
			// when a newer stored record exists.
			YYVoipPubAccountContent.State state = contentEntity.getContent().buildState(contentEntity.getContent().getType());
			contentEntity.getContent().setReservationState(state);
			// 如果存在
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				// The newest later record is first because of the descending sort, and its stored
				// ordinal is turned back into a State.
				int stateNum = YMDbUtil.getInt(cursor, "reservation_state");
				contentEntity.getContent().setReservationState(YYVoipPubAccountContent.State.getState(stateNum));
			} else {
				int result = updateResvationState(contentEntity.getContent().getChannelId(), contentEntity.getContent().getType());
				// An unknown type makes updateResvationState return -1, which also leaves isUpdate
				// false.
				isUpdate = (result > 0) ? true : false;
			}
			// 检测如果有新产生NetMeetingInfo，产生实际NetMeeting记录
			if (contentEntity.getContent().getType().equals("create") || contentEntity.getContent().getType().equals("invite")
					|| contentEntity.getContent().getType().equals("end")) {
				insertOrUpdateRealNetMeeting(contentEntity, isUpdate);
			} else {
				YYIMDBHandler.getInstance().insert(NetMeetingRecordDBTable.CONTENT_URI, contentEntity.getContent().toContenValues());
				if (isUpdate) {
					YYIMDBNotifier.getInstance().notifyMetMeetingRecordUpdate();
				} else {
					YYIMDBNotifier.getInstance().notifyMetMeetingRecordInsert(contentEntity);
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * 插入或更新NetMeetingRecord
	 * 
	 * @param contentEntity
	 */
	public static void insertOrUpdateNetMeetingRecord(YYVoipPubAccountContent contentEntity) {
		// Reservation notices take the reservation path; all others are stored as real meetings
		// with isUpdate false.
		if (contentEntity.getContent().isReservation()) {
			insertOrUpdateResvationNetMeeting(contentEntity);
		} else {
			insertOrUpdateRealNetMeeting(contentEntity, false);
		}
	}

	/**
	 * 根据channelId更新NetMeetingRecord
	 * 
	 * @param channelId
	 * @param contentValues
	 */
	public static int updateNetMeetingRecrd(String channelId, ContentValues contentValues) {
		// Updates this account's create, invite and end records of the channel whose message_date
		// is at or before the one in contentValues. Stored rows newer than the incoming data are
		// left alone. Returns the number of rows changed.
		return YYIMDBHandler.getInstance().update(
				NetMeetingRecordDBTable.CONTENT_URI,
				contentValues,
				"channel_id=? and message_date <=? and userId =? and (type =? or type =? or type =?)",
				new String[] { channelId, String.valueOf(contentValues.get("message_date")),
						JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId()), "create", "invite", "end" });
	}

	/**
	 * Maps the notice type to a reservation State and applies it. Any other type returns -1
	 * without touching the table.
	 */
	public static int updateResvationState(String channelId, String type) {
		if ("reservation".equals(type)) {
			return updateResvationState(channelId, YYVoipPubAccountContent.State.RESERVATION_INIT);
		} else if ("reservationInvite".equals(type)) {
			return updateResvationState(channelId, YYVoipPubAccountContent.State.RESERVATION_INIT_INVITE);
		} else if ("reservationReady".equals(type)) {
			return updateResvationState(channelId, YYVoipPubAccountContent.State.RESERVATION_READY);
		} else if ("cancelReservation".equals(type)) {
			return updateResvationState(channelId, YYVoipPubAccountContent.State.RESERVATION_CANCEL);
		} else if ("reservationKick".equals(type)) {
			return updateResvationState(channelId, YYVoipPubAccountContent.State.RESERVATION_KICK);
		} else if ("create".equals(type)) {
			return updateResvationState(channelId, YYVoipPubAccountContent.State.RESERVATION_START);
		} else if ("invite".equals(type)) {
			return updateResvationState(channelId, YYVoipPubAccountContent.State.RESERVATION_START_INVITE);
		} else if ("end".equals(type)) {
			return updateResvationState(channelId, YYVoipPubAccountContent.State.RESERVATION_START_END);
		}
		return -1;
	}

	/**
	 * 根据新的状态更新
	 * 
	 * @param channelId
	 * @param state
	 * @return
	 */
	public static int updateResvationState(String channelId, YYVoipPubAccountContent.State state) {
		// Stores the state as its ordinal and changes only rows whose current ordinal is smaller,
		// so a record's state can only move forward in enum order. Example: with stored ordinals 1
		// and 3 and a new state of ordinal 2, only the first row changes and the method returns 1.
		ContentValues values = new ContentValues();
		values.put("reservation_state", state.ordinal());
		return YYIMDBHandler.getInstance().update(NetMeetingRecordDBTable.CONTENT_URI, values,
				"channel_id =? and userId =? and reservation_state <?",
				new String[] { channelId, JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId()), String.valueOf(state.ordinal()) });
	}
}
