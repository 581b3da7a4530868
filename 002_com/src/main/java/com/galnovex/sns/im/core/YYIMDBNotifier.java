/*
 * Turns data-change signals into broadcasts delivered only within this app's own package. Most
 * notify methods just set a flag in notifyMap. A daemon timer started in the constructor checks
 * every 500 ms, sends one broadcast per set flag and clears it, so many changes within one tick
 * collapse into one broadcast. Events that carry a parameter go through paramNotifyMap and are
 * sent on the same tick. Message inserts, meeting-record inserts and roster deletions are
 * broadcast at once with their data attached.
 */
package com.galnovex.sns.im.core;

import android.content.Intent;

import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.content.YYVoipPubAccountContent;
import com.galnovex.sns.im.util.JUMPHelper;

import java.io.Serializable;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

public class YYIMDBNotifier {

	private static YYIMDBNotifier instance = new YYIMDBNotifier();
	public static final String MESSAGE_ADD = "com.galnovex.sns.im.provider.Chats.INSERT";
	public static final String MESSAGE_UPDATE = "com.galnovex.sns.im.provider.Chats.UPDATE";
	public static final String MESSAGE_CHANGE = "com.galnovex.sns.im.provider.Chats";
	public static final String ROSTER_CHANGE = "com.galnovex.sns.im.provider.Roster";
	public static final String ROSTER_DEL = "com.galnovex.sns.im.provider.Roster.DEL";
	public static final String USER_CHANGE = "com.galnovex.sns.im.provider.user";
	public static final String CHAT_GROUP_CHANGE = "com.galnovex.sns.im.provider.chatgroup";
	public static final String MEMBER_CHANGE = "com.galnovex.sns.im.provider.Member";
	public static final String MEMBER_ADD = "com.galnovex.sns.im.provider.Member.INSERT";
	public static final String MEMBER_DEL = "com.galnovex.sns.im.provider.Member.DEL";
	public static final String FILE_CHANGE = "com.galnovex.sns.im.provider.File";
	public static final String ROSTER_INVITE_CHANGE = "com.galnovex.sns.im.provider.RosterInvite";
	public static final String CHAT_EXTRA_CHANGE = "com.galnovex.sns.im.provider.ChatExtra";
	/**
	 * Has the same text as CHAT_GROUP_CHANGE, so notifyChatGroupExtra and notifyChatGroup set the
	 * same flag and produce the same broadcast.
	 */
	public static final String CHAT_GROUP_EXTRA_CHANGE = "com.galnovex.sns.im.provider.chatgroup";
	public static final String PUB_ACCOUNT_CHANGE = "com.galnovex.sns.im.provider.PubAccount";
	public static final String CLOUD_FILE_CHANGE = "com.galnovex.sns.im.provider.CloudFile";
	public static final String RECENT_CHAT_CHANGE = "com.galnovex.sns.im.provider.recentChats";
	public static final String NETMEETING_RECORD_INSERT = "com.galnovex.sns.im.provider.netmeeting_record.INSERT";
	public static final String NETMEETING_RECORD_UPDATE = "com.galnovex.sns.im.provider.netmeeting_record.UPDATE";

	/**
	 * Maps each action to a pending flag, and only a true value is sent. The timer clears the flag
	 * with replace(key, true, false) in one atomic step, so a flag set again after that step is
	 * sent on the next tick rather than lost.
	 */
	private ConcurrentHashMap<String, Boolean> notifyMap = new ConcurrentHashMap<String, Boolean>();
	/**
	 * Holds at most one parameter per action. A second put before the next tick overwrites the
	 * first, so notifyMemberInsert("a") then notifyMemberInsert("b") broadcasts only "b".
	 */
	private ConcurrentHashMap<String, Serializable> paramNotifyMap = new ConcurrentHashMap<String, Serializable>();

	private YYIMDBNotifier() {
		init();
		// A daemon timer, so it does not keep the process alive. It first runs at once and then
		// every 500 ms.
		Timer timer = new Timer(true);
		// batches pending change notifications into periodic broadcasts
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				Set<String> keys = notifyMap.keySet();
				for (String key : keys) {
					// For example, three notifyFile calls within 500 ms set FILE_CHANGE to true
					// three times, but this replace succeeds once, giving a single broadcast.
					if (notifyMap.replace(key, true, false)) {
						sendBroadcast(key);
					}
				}

				keys = paramNotifyMap.keySet();
				for (String key : keys) {
					// remove returns and deletes the entry in one step; a value put after it waits
					// for the next tick.
					Serializable param = paramNotifyMap.remove(key);
					sendBroadcast(key, param);
				}

			}
		}, 0L, 500L);

	}

	/**
	 * Seeds these keys as false. Keys not listed here, such as MESSAGE_UPDATE and
	 * NETMEETING_RECORD_UPDATE, enter the map the first time their notify method puts true.
	 */
	private void init() {
		notifyMap.put(FILE_CHANGE, false);
		notifyMap.put(MEMBER_CHANGE, false);
		notifyMap.put(MESSAGE_CHANGE, false);
		notifyMap.put(CHAT_GROUP_CHANGE, false);
		notifyMap.put(ROSTER_CHANGE, false);
		notifyMap.put(USER_CHANGE, false);
		notifyMap.put(ROSTER_INVITE_CHANGE, false);
		notifyMap.put(CHAT_EXTRA_CHANGE, false);
		notifyMap.put(CHAT_GROUP_EXTRA_CHANGE, false);
		notifyMap.put(PUB_ACCOUNT_CHANGE, false);
		notifyMap.put(CLOUD_FILE_CHANGE, false);
		notifyMap.put(RECENT_CHAT_CHANGE, false);
		notifyMap.put(NETMEETING_RECORD_INSERT, false);
		
	}

	public synchronized static YYIMDBNotifier getInstance() {
		return instance;
	}

	public void notifyMessage() {
		notifyMap.put(MESSAGE_CHANGE, true);
	}

	public void notifyMessageInsert(YYMessage message) {
		notifyMessage();
		Intent intent = new Intent(MESSAGE_ADD);
		// The extra's name is the bare id of the other party: the recipient for a sent message,
		// the sender otherwise.
		if(message.getDirection().intValue()==YYMessage.DIRECTION_SEND){
			intent.putExtra(JUMPHelper.getBareId(message.getToId()), message);
		}else{
			intent.putExtra(JUMPHelper.getBareId(message.getFromId()), message);
		}
		// Sent immediately, while the MESSAGE_CHANGE flag set just above goes out on the next
		// timer tick.
		sendAppBroadcast(intent);
	}
	/**
	 * 通知创建了新的视频会议
	 */
	public void notifyMetMeetingRecordInsert(YYVoipPubAccountContent yyContent){
		Intent intent = new Intent(NETMEETING_RECORD_INSERT);
		intent.putExtra(JUMPHelper.getBareId(yyContent.getContent().getChatGroupId()), yyContent);
		sendAppBroadcast(intent);
	}
	/**
	 * 视频会议状态更新
	 */
	public void notifyMetMeetingRecordUpdate(){
		notifyMap.put(NETMEETING_RECORD_UPDATE, true);
	}
	public void notifyRecentChatChange() {
		notifyMap.put(RECENT_CHAT_CHANGE, true);
	}

	public void notifyMessageUpdate() {
		notifyMessage();
		notifyMap.put(MESSAGE_UPDATE, true);
	}

	public void notifyFile() {
		notifyMap.put(FILE_CHANGE, true);
	}

	public void notifyMember() {
		notifyMap.put(MEMBER_CHANGE, true);
	}
	
	public void notifyMemberInsert(String roomId) {
		paramNotifyMap.put(MEMBER_ADD, roomId);
		notifyMember();
	}
	
	public void notifyMemberDel(String roomId) {
		paramNotifyMap.put(MEMBER_DEL, roomId);
		notifyMember();
	}

	public void notifyChatGroup() {
		notifyMap.put(CHAT_GROUP_CHANGE, true);
	}

	public void notifyRoster() {
		notifyMap.put(ROSTER_CHANGE, true);
	}
	
	public void notifyRotserDel(List<String> userIds) {
		notifyRoster();
		Intent intent = new Intent(ROSTER_DEL);
		// A List implementation that is not Serializable throws ClassCastException at this cast.
		intent.putExtra("userId", (Serializable)userIds);
		sendAppBroadcast(intent);
		
	}

	public void notifyUser() {
		notifyMap.put(USER_CHANGE, true);
	}

	public void notifyChatExtra() {
		notifyMap.put(CHAT_EXTRA_CHANGE, true);
	}

	public void notifyChatGroupExtra() {
		notifyMap.put(CHAT_GROUP_EXTRA_CHANGE, true);
	}

	public void notifyPubAccounts() {
		notifyMap.put(PUB_ACCOUNT_CHANGE, true);
	}
	
	public void notifyCloudFile() {
		notifyMap.put(CLOUD_FILE_CHANGE, true);
	}

	public void sendBroadcast(String action) {
		Intent intent = new Intent();
		intent.setAction(action);
		sendAppBroadcast(intent);
	}

	public void sendBroadcast(String action, Serializable param) {
		Intent intent = new Intent(action);
		// The parameter is stored under an extra named after the action itself.
		intent.putExtra(action, param);
		sendAppBroadcast(intent);
	}

	private void sendAppBroadcast(Intent intent) {
		// setPackage limits delivery to receivers in this app's own package.
		intent.setPackage(YYIMChat.getInstance().getAppContext().getPackageName());
		YYIMChat.getInstance().getAppContext().sendBroadcast(intent);
	}
}
