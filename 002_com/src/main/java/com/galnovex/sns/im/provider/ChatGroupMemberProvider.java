/*
 * Manages chat group members by sending protocol packets over the JUMPManager connection and
 * mirroring the results into the local member table. getGroupMembers fetches the server list,
 * upserts each member, deletes local rows the server no longer reports (found through
 * queryGroupMemberIds), then sends one change notification. addGroupMember and deleteGroupMember
 * send invite and kick packets. queryGroupMembers reads the cached rows. Local reads match both
 * the group's full id and the current session user's full id.
 */
package com.galnovex.sns.im.provider;

import android.database.Cursor;
import android.text.TextUtils;

import com.galnovex.sns.im.core.JUMPManager;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMChatDBUtil;
import com.galnovex.sns.im.core.YYIMDBHandler;
import com.galnovex.sns.im.core.YYIMDBNotifier;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.db.ChatGroupMemberDBTable;
import com.galnovex.sns.im.entity.YYChatGroupMember;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.common.YMDbUtil;
import com.galnovex.uap.sns.protocol.packet.IQ.entity.MucMemberItem;
import com.galnovex.uap.sns.protocol.packet.IQ.items.request.MUCMemberItemsRequestPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.items.result.MUCMemberItemsResultPacket;
import com.galnovex.uap.sns.protocol.packet.muc.MUCInviterPacket;
import com.galnovex.uap.sns.protocol.packet.muc.MUCKickOutMemberPacket;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:群成员服务
 */
public class ChatGroupMemberProvider extends IChatGroupMemberProvider {

	private static final String TAG = "ChatGroupMemberProvider";

	/**
	 * 获取指定群组中的群组成员列表，并同步到本地数据库。
	 *
	 * @param id 群组ID
	 * @return 成员信息列表
	 */
	@Override
	public List<YYChatGroupMember> getGroupMembers(String id) {
		// An empty id gives null, the same result as a failed request, so callers cannot tell the
		// two apart.
		if (TextUtils.isEmpty(id)) {
			return null;
		}
		String groupId = JUMPHelper.processChatGroupId(id);
		MUCMemberItemsRequestPacket packet = new MUCMemberItemsRequestPacket(groupId);
		try {
			// Any exception from sending, from waiting for the result, or from the cast lands in
			// the catch below and makes the method return null.
			MUCMemberItemsResultPacket iq = (MUCMemberItemsResultPacket) JUMPManager.getInstance().getConnection().createPacketCollectorAndSend(packet).nextResultOrThrow();
			List<MucMemberItem> memberList = iq.getItems() ;
			List<YYChatGroupMember> list = new ArrayList<YYChatGroupMember>();
			for (MucMemberItem roomMember : memberList) {
				YYChatGroupMember member = new YYChatGroupMember(roomMember, groupId);
				list.add(member);
				YYIMChatDBUtil.insertOrUpdateMember(member, false);
			}
			// 处理删除的群成员
			List<String> localMemberIds = queryGroupMemberIds(groupId);
			for (MucMemberItem roomMember : memberList) {
				localMemberIds.remove(JUMPHelper.getBareId(roomMember.getJid()));
			}
			for (String localMemberId : localMemberIds) {
				YYIMChatDBUtil.deleteMember(localMemberId, groupId, false);
			}
			//通知
			YYIMDBNotifier.getInstance().notifyMember();
			return list;
		} catch (Exception e) {
			YYIMLogger.d(TAG, "load GroupMembers faild!" + groupId + " pid:" + packet.getId(), e);
			return null;
		}

	}

	@Override
	public void addGroupMember(List<String> memberIds , String id,
							   YYIMCallBack yyimCallBack) {

		id = JUMPHelper.processChatGroupId(id);
		String fromUserId = JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId());
		MUCInviterPacket packet = new MUCInviterPacket();
		packet.setTo(JUMPHelper.processChatGroupId(id));
		List<String> list = new ArrayList<String>();
		// memberIds must not be null. Each id is turned into a full id before it is sent as an
		// invitee.
		for(String memberId : memberIds){
			list.add(JUMPHelper.getFullId(memberId));
		}
		packet.setInvitees(list);
		packet.setFrom(fromUserId);

		try {
			JUMPManager.getInstance().getConnection().createPacketCollectorAndSend(packet).nextResultOrThrow();
			// On success the callback always receives null as its result.
			if (yyimCallBack != null)
				yyimCallBack.onSuccess(null);

		} catch (Exception e) {
			YYIMLogger.d(e);
			if (yyimCallBack != null) {
				// The server's error text decides the code. A message containing "limit" or the
				// Chinese maximum-count phrase maps to 5005, and any other message, or an empty
				// one, maps to 5006.
				if (!TextUtils.isEmpty(e.getMessage())
						&& (e.getMessage().contains("limit") || e.getMessage()
						.contains("最大人数"))) {
					yyimCallBack.onError(5005, "邀请成员超过群组成员数量上限");
				} else {
					yyimCallBack.onError(5006, "邀请人失败");
				}
			}
		}

	}

	@Override
	public boolean deleteGroupMember(String chatgroupId,
									 String id) {
		MUCKickOutMemberPacket kickOutMemberPacket = new MUCKickOutMemberPacket(JUMPHelper.processChatGroupId(chatgroupId),  JUMPHelper.getFullId(id));

		try {
			// sendPacket does not wait for a reply, so true only means the packet was sent without
			// an exception, not that the member was removed.
			JUMPManager.getInstance().getConnection().sendPacket(kickOutMemberPacket);
			return true;
		} catch (Exception e) {
			YYIMLogger.d(e);
			return false;
		}

	}

	@Override
	public List<YYChatGroupMember> queryGroupMembers(
			String id) {
		Cursor cursor = null;
		List<YYChatGroupMember> list = null;
		try {
			String currentUser = JUMPHelper.getFullId(YYIMSessionManager.getInstance()
					.getUserId());
			// Rows are ordered by affiliation and then by id.
			cursor = YYIMDBHandler.getInstance().query(ChatGroupMemberDBTable.CONTENT_URI, ChatGroupMemberDBTable.ALL_COLUMNS
					, ChatGroupMemberDBTable.tableColumn("chat_group_id") + "=? and " + ChatGroupMemberDBTable.tableColumn("user_id") + "=?",
					new String[]{JUMPHelper.getFullId(id), currentUser},
					ChatGroupMemberDBTable.tableColumn("affiliation") + "," + ChatGroupMemberDBTable.tableColumn("id"));
			list = new ArrayList<YYChatGroupMember>();
			while (cursor.moveToNext()) {
				YYChatGroupMember member = new YYChatGroupMember(cursor);
				list.add(member);
			}
		} catch (Exception e) {
			YYIMLogger.d(TAG, e);
			// If the failure happens before the list is created, this returns null. Otherwise it
			// returns the rows read so far.
			return list;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}


	/**
	 * Unlike queryGroupMembers, this method catches nothing, so query failures reach the caller.
	 * In getGroupMembers they abort the sync and return null.
	 */
	private List<String> queryGroupMemberIds(String chatgroupid) {
		String user_id = JUMPHelper.getFullId(YYIMSessionManager.getInstance()
				.getUserId());
		Cursor cursor = null;
		List<String> list = new ArrayList<String>();
		try {
			cursor = YYIMDBHandler.getInstance().query(ChatGroupMemberDBTable.CONTENT_URI, ChatGroupMemberDBTable.ALL_COLUMNS
					, "chat_group_id=? and user_id=?", new String[]{JUMPHelper.getFullId(chatgroupid), user_id}, "_id");
			while (cursor.moveToNext()) {
				// The stored id is reduced to a bare id so it matches the values getGroupMembers
				// removes.
				String id = JUMPHelper.getBareId(YMDbUtil.getString(cursor, "id"));
				list.add(id);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}
}
