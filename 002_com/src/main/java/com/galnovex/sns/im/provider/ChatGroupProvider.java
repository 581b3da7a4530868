/*
 * Implements the chat group provider on top of the server connection and the local
 * content-provider tables. getChatGroups syncs from the server, either incrementally from a saved
 * per-user timestamp or in full. A sync writes each returned group and its members locally,
 * deletes local groups and members the server no longer reports, then notifies observers. The
 * query methods only read local rows scoped to the logged-in account. Every remote action sends
 * one packet and blocks on nextResultOrThrow, reporting through a return value, a thrown exception
 * or the callback.
 */
package com.galnovex.sns.im.provider;

import android.database.Cursor;
import android.text.TextUtils;

import com.galnovex.sns.im.core.JUMPManager;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMChatDBUtil;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMDBHandler;
import com.galnovex.sns.im.core.YYIMDBNotifier;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.db.ChatGroupDBTable;
import com.galnovex.sns.im.db.ChatGroupMemberDBTable;
import com.galnovex.sns.im.entity.YYChatGroup;
import com.galnovex.sns.im.entity.YYChatGroupMember;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.common.YMDbUtil;
import com.galnovex.uap.sns.protocol.packet.IQ.entity.MUCItem;
import com.galnovex.uap.sns.protocol.packet.IQ.entity.MucMemberItem;
import com.galnovex.uap.sns.protocol.packet.IQ.items.request.MUCItemsRequestPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.items.result.MUCItemsResultPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.muc.MUCInfoRequestPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.muc.MUCInfoResultPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.search.request.MUCSearchRequestPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.search.result.MUCSearchResultPacket;
import com.galnovex.uap.sns.protocol.packet.muc.MUCCreatePacket;
import com.galnovex.uap.sns.protocol.packet.muc.MUCDetailInfoResultPacket;
import com.galnovex.uap.sns.protocol.packet.muc.MUCDismissPacket;
import com.galnovex.uap.sns.protocol.packet.muc.MUCInfoModifyPacket;
import com.galnovex.uap.sns.protocol.packet.muc.MUCMemberExitPacket;
import com.galnovex.uap.sns.protocol.packet.muc.MUCRoleConversionPacket;
import com.galnovex.uap.sns.protocol.packet.muc.version.MUCVersionItemsRequestPacket;
import com.galnovex.uap.sns.protocol.packet.muc.version.MUCVersionItemsResultPacket;
import com.galnovex.uap.sns.protocol.packet.presence.PresenceMUCPacket;
import com.galnovex.uap.sns.protocol.util.IDMaker;

import java.util.ArrayList;
import java.util.List;

import org.jump.JUMPException;

/**
 * @Description:    提供获取/操作群组信息的接口默认实现
 */
public class ChatGroupProvider extends IChatGroupProvider{
	
	private static final String TAG = ChatGroupProvider.class.getSimpleName();
	
	@Override
	public List<YYChatGroup> getChatGroups() {
		// The settings flag picks the path; both paths return null on a failed request and a
		// possibly empty list otherwise.
		boolean isLoadByVersion = YYIMChatManager.getInstance().getYmSettings().isLoadChatGroupByVersion();
		if(isLoadByVersion){
			return getChatGroupByVersion();
		}else{
			return getChatGroupTotally();
		}
	}

	/**
	 * 按照版本获取群列表
	 * @return
	 */
	private List<YYChatGroup> getChatGroupByVersion() {
		List<YYChatGroup> list = new ArrayList<YYChatGroup>();
		boolean groupWriteFailed = false;
		MUCVersionItemsRequestPacket disco = new MUCVersionItemsRequestPacket();
		// The request carries the timestamp saved by this user's last versioned sync that finished
		// without group write errors.
		disco.setTs(YYIMChatManager.getInstance().getYmSettings().getGroupMaxTs(YYIMSessionManager.getInstance().getUserId()));
		MUCVersionItemsResultPacket result;
		try {
			// Blocks until the reply arrives; a timeout, disconnect or error reply jumps to the
			// outer catch, so nothing is pruned and the timestamp is not advanced.
			result = (MUCVersionItemsResultPacket) JUMPManager.getInstance().getConnection().createPacketCollectorAndSend(disco).nextResultOrThrow();
			if(result.getRoomItems() != null && result.getRoomItems().size() > 0){
				for (MUCItem hostedRoom : result.getRoomItems()) {
					// Each group is written in its own try block, so one bad group does not stop
					// the others from being stored.
					try {
						YYChatGroup chatGroup = new YYChatGroup(hostedRoom);
						list.add(chatGroup);
						YYIMChatDBUtil.insertorUpdateChatGroup(chatGroup,false);
						List<MucMemberItem> memberList = hostedRoom.getMembers();
						String chatGroupId = chatGroup.getChatGroupId();
						YYIMChatDBUtil.batchInsertOrUpdateMember(memberList,chatGroupId);
						// Local ids minus the ids just returned are stale rows; for example, local
						// [a, b, c] and server [a, c] leave [b] to delete. Both sides are bare ids
						// so the comparison matches.
						List<String> localMemberIds = queryGroupMemberIds(chatGroupId);
						for (MucMemberItem roomMember : memberList) {
							localMemberIds.remove(JUMPHelper.getBareId(roomMember.getJid()));
						}
						YYIMChatDBUtil.batchDeleteMember(localMemberIds, chatGroupId);
						YYIMDBNotifier.getInstance().notifyMember();
					} catch (Exception e) {
						// Keeping the old timestamp makes the next versioned sync ask for the same
						// changes again.
						groupWriteFailed = true;
						YYIMLogger.d(TAG,"update chatroom faild! chatGroupId = " + hostedRoom.getJid(), e);
					}
				}
			}
			// getRoomNames drives pruning: every local group of this user whose bare id is absent
			// is deleted with its chat and members. A null list skips pruning, while an empty list
			// deletes every local group.
			List<String> localChatGroupIds = queryChatGroupIds();
			if(result.getRoomNames() != null){
				for(String roomId : result.getRoomNames()){
					localChatGroupIds.remove(JUMPHelper.getBareId(roomId));
				}
				YYIMChatDBUtil.batchDeleteChat(localChatGroupIds);
				YYIMChatDBUtil.batchDeleteChatGroup(localChatGroupIds);
				YYIMChatDBUtil.batchDeleteMemberById(localChatGroupIds);
			}
			// The timestamp is saved only when every group in the reply was written without an
			// exception.
			if(!groupWriteFailed){
				YYIMChatManager.getInstance().getYmSettings().setGroupMaxTs(result.getTs(),YYIMSessionManager.getInstance().getUserId());
			}
			YYIMDBNotifier.getInstance().notifyChatGroup();
			return list;
		} catch (Exception e) {
			YYIMLogger.d(TAG, "load chatroom faild!", e);
			// Callers get null rather than an empty list, which tells a failed request apart from
			// a user with no groups.
			return null;
		}
	}

	/***
     * 获取群的所有信息，不考虑版本
     * @return
     */
    private List<YYChatGroup> getChatGroupTotally() {
        try {
            MUCItemsRequestPacket disco = new MUCItemsRequestPacket();
            // Full sync sends no timestamp, so the reply is taken as the complete group list.
            MUCItemsResultPacket result = (MUCItemsResultPacket) JUMPManager.getInstance().getConnection().createPacketCollectorAndSend(disco).nextResultOrThrow();
            List<MUCItem> hostedRooms = result.getItems();
            List<YYChatGroup> list = new ArrayList<YYChatGroup>();
            if(hostedRooms != null && hostedRooms.size() > 0){
            	for (MUCItem hostedRoom : hostedRooms) {
					try {
						YYChatGroup chatGroup = new YYChatGroup(hostedRoom);
						list.add(chatGroup);
						YYIMChatDBUtil.insertorUpdateChatGroup(chatGroup,false);
						List<MucMemberItem> memberList = hostedRoom.getMembers();
						String chatGroupId = chatGroup.getChatGroupId();
						// Members are written one at a time. An exception thrown here, including
						// one from a null member list, is caught per group below and only logged.
						for (MucMemberItem roomMember : memberList) {
							YYChatGroupMember member = new YYChatGroupMember(roomMember, chatGroupId);
							YYIMChatDBUtil.insertOrUpdateMember(member,false);
						}
						List<String> localMemberIds = queryGroupMemberIds(chatGroupId);
						for (MucMemberItem roomMember : memberList) {
							localMemberIds.remove(JUMPHelper.getBareId(roomMember.getJid()));
						}
						for (String localMemberId : localMemberIds) {
							YYIMChatDBUtil.deleteMember(localMemberId, chatGroupId,false);
						}
						YYIMDBNotifier.getInstance().notifyMember();
					} catch (Exception e) {
						YYIMLogger.d(TAG,"update chatroom faild! chatGroupId = " + hostedRoom.getJid(), e);
					}
            	}
            }
			List<String> localChatGroupIds = queryChatGroupIds();
			// A null item list skips pruning, but a non-null empty list deletes every local group
			// of this user, with its members and chat.
			if(hostedRooms != null){
				for(MUCItem hostedRoom : hostedRooms){
					localChatGroupIds.remove(JUMPHelper.getBareId(hostedRoom.getJid()));
				}
				for(String localChatGroupId : localChatGroupIds){
					YYIMChatDBUtil.deleteChatGroup(localChatGroupId,false);
					YYIMChatDBUtil.deleteMembersById(localChatGroupId,false);
					YYIMChatDBUtil.deleteChat(localChatGroupId);
				}
			}
			YYIMDBNotifier.getInstance().notifyChatGroup();
            return list;
        } catch (Exception e) {
            YYIMLogger.d(TAG,"load chatroom faild!", e);
            return null;
        }
    }

	/**
	 * 根据群组的ID获取群成员的jid集合
	 * @param id
	 * @return
	 */
	private List<String> queryGroupMemberIds(String id){
		// Member rows are filtered by the logged-in account's full id as well as by the group, so
		// rows stored under another account are not returned.
		String userId = JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId());
		Cursor cursor = null;
		List<String> memberIds = new ArrayList<String>();
		try {
			cursor = YYIMDBHandler.getInstance().query(ChatGroupMemberDBTable.CONTENT_URI,
					ChatGroupMemberDBTable.ALL_COLUMNS,
					"chat_group_id=? and user_id=?",
					new String[] { JUMPHelper.getFullId(id), userId },
					"_id");
			while (cursor.moveToNext()) {
				// Ids are stored as bare ids so they can be matched against getBareId of the
				// server's member jids.
				memberIds.add(JUMPHelper.getBareId(YMDbUtil.getString(cursor, "id")));
			}
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
		return memberIds;
	}
	
	@Override
	public void addChatGroup(final String name, final List<String> invitees, final YYIMCallBack yyimCallBack) {
        try {
        	List<String> list = new ArrayList<String>();
        	// Invitees are turned into full ids before sending. A null list throws here and is
        	// reported as the generic 5001 creation error.
        	for (String id : invitees) {
        		list.add(JUMPHelper.getFullId(id));
			}
            MUCCreatePacket createPacket = new MUCCreatePacket();
            createPacket.setFrom(JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId()));
            createPacket.setInvitees(list);
            createPacket.setNaturalLanguageName(name);
            MUCDetailInfoResultPacket infoResultPacket = (MUCDetailInfoResultPacket) JUMPManager.getInstance().getConnection().createPacketCollectorAndSend(createPacket).nextResultOrThrow();
            if(yyimCallBack != null){
				// The new group's id is the bare form of the reply's sender address.
				yyimCallBack.onSuccess(JUMPHelper.getBareId(infoResultPacket.getFrom()));
            }
        }
        catch (Exception e) {
        	YYIMLogger.d(e);
			if(yyimCallBack != null){
				// A failure message containing "limit" or the Chinese maximum-member phrase is
				// reported as an over-capacity error. Both cases use code 5001 and differ only in
				// text.
				if(!TextUtils.isEmpty(e.getMessage()) && (e.getMessage().contains("limit")
						||e.getMessage().contains("最大人数"))){
					yyimCallBack.onError(5001,"邀请成员超过群组成员数量上限");
				}else{
					yyimCallBack.onError(5001,"创建房间失败");
				}
			}
        }
	}

    /**
     * 删除群
     * @param chatGroupId
     * @return 删除成功返回true，反之为false
     */
    @Override
    public boolean deleteChatGroup(String chatGroupId) {
    	// The id is normalised first so that the exit packet and the local deletes use the same
    	// form.
    	chatGroupId = JUMPHelper.processChatGroupId(chatGroupId);
    	String account = JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId());
    	MUCMemberExitPacket packet = new MUCMemberExitPacket();
    	packet.setTo(chatGroupId);
    	packet.setFrom(account);
        try {
			// The local rows are removed only after the server confirms the exit, so a failed
			// request leaves the local group in place.
			JUMPManager.getInstance().getConnection().createPacketCollectorAndSend(packet).nextResultOrThrow();
			YYIMChatDBUtil.deleteChatGroup(chatGroupId, true);
			YYIMChatDBUtil.deleteMembersById(chatGroupId, true);
			YYIMChatDBUtil.deleteChat(chatGroupId);
			return true;
		} catch (JUMPException.NotConnectedException e) {
			YYIMLogger.d(e);
			return false;
		} catch (Exception e) {
			YYIMLogger.d(e);
			return false;
		}
    }
	
	@Override
	public YYChatGroup queryChatGroup(String chatGroupId) {
		String userId = JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId());
		Cursor cursor = null;
		YYChatGroup chatGroup = null;
		try {
			// A row matches only when the group id and the jid of the current account both match.
			// Only the first matching row is used, and null is returned when none exist.
			cursor = YYIMDBHandler.getInstance().query(ChatGroupDBTable.CONTENT_URI, 
					ChatGroupDBTable.QUERY_CHATGOURP_INFO_PROJECTION, 
					"chat_group_id=? and jid=?", 
					new String[] {JUMPHelper.getFullId(chatGroupId), userId},
					"_id");
			if (cursor.moveToNext()) {
				chatGroup = new YYChatGroup(cursor);
			}
		} finally{
			if(cursor != null){
				cursor.close();
			}
		}
		return chatGroup;
	}

	@Override
	public List<YYChatGroup> queryChatGroups() {
		Cursor cursor = null;
		List<YYChatGroup> list = new ArrayList<YYChatGroup>();
		try {
			// Reads every group row stored for the current account, ordered by _id. The server is
			// not contacted.
			cursor = YYIMDBHandler.getInstance().query(ChatGroupDBTable.CONTENT_URI,
					ChatGroupDBTable.QUERY_CHATGOURP_INFO_PROJECTION,"jid=?",
					new String[]{JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId())}, "_id");
			while(cursor.moveToNext()){
				YYChatGroup chatGroup = new YYChatGroup(cursor);
				list.add(chatGroup);
			}
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
		return list;
	}
	
	/**
	 * Used by both sync paths to find local groups to prune; bare ids are returned so they match
	 * the server ids compared against them.
	 */
	private List<String> queryChatGroupIds() {
		Cursor cursor = null;
		List<String> list = new ArrayList<String>();
		try {
			cursor = YYIMDBHandler.getInstance().query(ChatGroupDBTable.CONTENT_URI,
					ChatGroupDBTable.QUERY_CHATGOURP_INFO_PROJECTION,"jid=?",
					new String[]{JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId())}, "_id");
			while(cursor.moveToNext()){
				list.add(JUMPHelper.getBareId(YMDbUtil.getString(cursor, "chat_group_id")));
			}
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
		return list;
	}
	
	@Override
    public void reNameChatGroup(String chatGroupId, String name) throws Exception {
    	chatGroupId = JUMPHelper.processChatGroupId(chatGroupId);
    	String account = JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId());
    	MUCInfoModifyPacket modifyPacket = new MUCInfoModifyPacket(chatGroupId);
    	modifyPacket.setNaturalLanguageName(name);
    	modifyPacket.setFrom(account);
		// Errors propagate to the caller, and the local group name is not changed here.
		JUMPManager.getInstance().getConnection().createPacketCollectorAndSend(modifyPacket).nextResultOrThrow();
	}

	@Override
	public List<YYChatGroup> searchChatGroupsByKey(String key) throws Exception {
		List<YYChatGroup> list = new ArrayList<YYChatGroup>();
		MUCSearchRequestPacket packet = new MUCSearchRequestPacket(key);
		MUCSearchResultPacket result;
		try {
			// The search results are only wrapped and returned, never stored locally. A failure is
			// logged and then rethrown.
			result = (MUCSearchResultPacket) JUMPManager.getInstance().getConnection().createPacketCollectorAndSend(packet).nextResultOrThrow();
			if (result.getItems() != null) {
				for (MUCItem item : result.getItems()) {
					list.add(new YYChatGroup(item));
				}
			}
			return list;
		} catch (Exception e) {
			YYIMLogger.d(TAG,"searchChatGroupsByKey error", e);
			throw e;
		} 
	}

	@Override
	public void joinChatGroups(String chatGroupId,final YYIMCallBack yyimCallBack) {
		String userId = YYIMSessionManager.getInstance().getUserId();
		PresenceMUCPacket mucPacket = new PresenceMUCPacket(JUMPHelper.processChatGroupId(chatGroupId), userId, PresenceMUCPacket.TYPE_AVAILABLE);
		// Each join presence gets a fresh packet id.
		mucPacket.setId(IDMaker.makeId());
		try {
			JUMPManager.getInstance().getConnection().createPacketCollectorAndSend(mucPacket).nextResultOrThrow();
			if(yyimCallBack != null){
				yyimCallBack.onSuccess(null);
			}
		} catch (Exception e) {
			YYIMLogger.d(TAG,"joinChatGroups", e);
			if(yyimCallBack != null){
				// Failures map to codes: 2000 for no response, 4001 for not connected, 5010 when
				// the message contains "limit", and 0 with the raw message otherwise.
				if(e instanceof JUMPException.NoResponseException){
					yyimCallBack.onError(2000,"服务器未响应");
				}else if(e instanceof JUMPException.NotConnectedException){
					yyimCallBack.onError(4001,"未连接");
				}else if (!TextUtils.isEmpty(e.getMessage()) && e.getMessage().contains("limit")){
					yyimCallBack.onError(5010,"加入群组失败，群组人数已达到上限");
				}else{
					yyimCallBack.onError(0,e.getMessage());
				}
			}
		}
	}

	@Override
	public void changeGroupOwner(String chatGroupId, String newOwner,final YYIMCallBack yyimCallBack) {
		MUCRoleConversionPacket mucRoleConversionPacket = new MUCRoleConversionPacket();
		mucRoleConversionPacket.setTo(JUMPHelper.getFullId(chatGroupId));
		// newOwner is sent as given, without conversion to a full id, and the same value is passed
		// to onSuccess.
		mucRoleConversionPacket.setNewOwner(newOwner);
		try {
			JUMPManager.getInstance().getConnection().createPacketCollectorAndSend(mucRoleConversionPacket).nextResultOrThrow();
			if(yyimCallBack != null){
				yyimCallBack.onSuccess(newOwner);
			}
		} catch (Exception e) {
			YYIMLogger.d(TAG,"changeGroupOwner", e);
			if(yyimCallBack != null){
				if(e instanceof JUMPException.NoResponseException){
					yyimCallBack.onError(2000,"服务器未响应");
				}else if(e instanceof JUMPException.NotConnectedException){
					yyimCallBack.onError(4001,"未连接");
				}else{
					yyimCallBack.onError(0,e.getMessage());
				}
			}
		}
	}

	@Override
	public void dismissChatGroup(String chatGroupId,final YYIMCallBack yyimCallBack) {
		MUCDismissPacket dismissPacket = new MUCDismissPacket();
		dismissPacket.setTo(JUMPHelper.getFullId(chatGroupId));
		try {
			// Only the server is told; the local group rows are left for the next sync to prune.
			JUMPManager.getInstance().getConnection().createPacketCollectorAndSend(dismissPacket).nextResultOrThrow();
			if(yyimCallBack != null){
				yyimCallBack.onSuccess(null);
			}
		} catch (Exception e) {
			if(yyimCallBack != null){
				// Code 5011 carries the server's message, or a default text when the message is
				// empty.
				yyimCallBack.onError(5011,TextUtils.isEmpty(e.getMessage())?"解散群失败":e.getMessage());
			}
		}
	}

	@Override
	public YYChatGroup getChatGroupInfo(String chatGroupId) {
		// An empty id returns null without any network request.
		if(TextUtils.isEmpty(chatGroupId)){
			return null;
		}
		MUCInfoRequestPacket infoRequestPacket = new MUCInfoRequestPacket(JUMPHelper.processChatGroupId(chatGroupId));
		try {
			MUCInfoResultPacket infoResultPacket = (MUCInfoResultPacket) JUMPManager.getInstance().getConnection().createPacketCollectorAndSend(infoRequestPacket).nextResultOrThrow();
			if(infoResultPacket == null){
				return null;
			}
			// The group is built from the caller's id as given, not the processed one, plus the
			// room name from the reply.
			return new YYChatGroup(chatGroupId,infoResultPacket.getRoomname());
		} catch (Exception e) {
			// A failure is only logged, and the caller receives null.
			YYIMLogger.d(TAG,e.getMessage());
		}
		return null;
	}
}
