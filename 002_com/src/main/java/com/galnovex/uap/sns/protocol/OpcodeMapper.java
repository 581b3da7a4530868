/*
 * Keeps one fixed two-way table between protocol operation codes and packet classes, filled once
 * when the class initializes, and offers static lookups in both directions. Decoding goes from raw
 * opcode bytes to an OpCode and then to the packet class to build. Encoding goes from a packet's
 * runtime class to its OpCode and that code's bytes. Both maps are written only by add, which is
 * called only from the private constructor and rejects any opcode or class registered twice, so
 * each registered opcode has one class and each class one opcode.
 */
package com.galnovex.uap.sns.protocol;

import com.galnovex.uap.sns.protocol.packet.Header.OpCode;
import com.galnovex.uap.sns.protocol.packet.IQ.IQResultPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.auth.NonSASLAuthPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.favoritedroster.FavoritedRosterPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.items.request.MUCItemsRequestPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.items.request.MUCMemberItemsRequestPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.items.request.PubaccountItemsRequestPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.items.request.RosterItemsRequestPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.items.result.MUCItemsResultPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.items.result.MUCMemberItemsResultPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.items.result.PubaccountItemsResultPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.items.result.RosterItemsResultPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.muc.MUCFilesRequestPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.muc.MUCFilesResultPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.muc.MUCInfoRequestPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.muc.MUCInfoResultPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.muc.MUCKickMemberPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.muc.MUCModifyPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.organization.OrgItemsRequestPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.organization.OrgItemsResultPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.roster.RosterPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.search.request.MUCSearchRequestPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.search.request.PubaccountSearchRequestPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.search.request.UserSearchRequestPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.search.result.MUCSearchResultPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.search.result.PubaccountSearchResultPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.search.result.UserSearchResultPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.sync.MUCIncrementalSyncPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.sync.MUCSyncPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.sync.RosterIncrementalSyncPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.sync.RosterSyncPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.vcard.RosterVCardsPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.vcard.VCardPacket;
import com.galnovex.uap.sns.protocol.packet.JumpPacket;
import com.galnovex.uap.sns.protocol.packet.StreamEndPacket;
import com.galnovex.uap.sns.protocol.packet.attachment.AttachmentOperationPacket;
import com.galnovex.uap.sns.protocol.packet.attachment.AttachmentRequestPacket;
import com.galnovex.uap.sns.protocol.packet.attachment.AttachmentResultPacket;
import com.galnovex.uap.sns.protocol.packet.attachment.AttachmentSearchPacket;
import com.galnovex.uap.sns.protocol.packet.attachment.AttachmentSearchResultPacket;
import com.galnovex.uap.sns.protocol.packet.attachment.DirectoryOperationPacket;
import com.galnovex.uap.sns.protocol.packet.attachment.OperationResultPacket;
import com.galnovex.uap.sns.protocol.packet.auth.AuthPacket;
import com.galnovex.uap.sns.protocol.packet.conference.NETMeetingBillPacket;
import com.galnovex.uap.sns.protocol.packet.conference.NETMeetingCreatePacket;
import com.galnovex.uap.sns.protocol.packet.conference.NETMeetingManagePacket;
import com.galnovex.uap.sns.protocol.packet.conference.NETMeetingNotifyPacket;
import com.galnovex.uap.sns.protocol.packet.error.ErrorPacket;
import com.galnovex.uap.sns.protocol.packet.error.StreamErrorPacket;
import com.galnovex.uap.sns.protocol.packet.message.MUCMessagePacket;
import com.galnovex.uap.sns.protocol.packet.message.MessageCarbonPacket;
import com.galnovex.uap.sns.protocol.packet.message.MessageMUCInvitePacket;
import com.galnovex.uap.sns.protocol.packet.message.MessageNotifyPacket;
import com.galnovex.uap.sns.protocol.packet.message.MessagePacket;
import com.galnovex.uap.sns.protocol.packet.message.MessageReceiptsPacket;
import com.galnovex.uap.sns.protocol.packet.message.PrivacyPacket;
import com.galnovex.uap.sns.protocol.packet.message.PubAccountMessagePacket;
import com.galnovex.uap.sns.protocol.packet.muc.MUCCollectPacket;
import com.galnovex.uap.sns.protocol.packet.muc.MUCCreatePacket;
import com.galnovex.uap.sns.protocol.packet.muc.MUCDetailInfoResultPacket;
import com.galnovex.uap.sns.protocol.packet.muc.MUCDismissPacket;
import com.galnovex.uap.sns.protocol.packet.muc.MUCInfoModifyPacket;
import com.galnovex.uap.sns.protocol.packet.muc.MUCInviterPacket;
import com.galnovex.uap.sns.protocol.packet.muc.MUCKickOutMemberPacket;
import com.galnovex.uap.sns.protocol.packet.muc.MUCMemberExitPacket;
import com.galnovex.uap.sns.protocol.packet.muc.MUCOperateResultPacket;
import com.galnovex.uap.sns.protocol.packet.muc.MUCRoleConversionPacket;
import com.galnovex.uap.sns.protocol.packet.muc.MUCRoleConversionResultPacket;
import com.galnovex.uap.sns.protocol.packet.muc.version.MUCVersionItemsRequestPacket;
import com.galnovex.uap.sns.protocol.packet.muc.version.MUCVersionItemsResultPacket;
import com.galnovex.uap.sns.protocol.packet.ping.PingPacket;
import com.galnovex.uap.sns.protocol.packet.presence.PresenceMUCNotifyPacket;
import com.galnovex.uap.sns.protocol.packet.presence.PresenceMUCPacket;
import com.galnovex.uap.sns.protocol.packet.presence.PresencePacket;
import com.galnovex.uap.sns.protocol.packet.presence.PubAccountPresencePacket;
import com.galnovex.uap.sns.protocol.packet.presence.RosterPresencePacket;
import com.galnovex.uap.sns.protocol.packet.presence.UserSessionPresencePacket;
import com.galnovex.uap.sns.protocol.packet.sip.SIPInitiatePacket;
import com.galnovex.uap.sns.protocol.packet.sip.SIPInvitePacket;
import com.galnovex.uap.sns.protocol.packet.sip.SIPResponsePacket;
import com.galnovex.uap.sns.protocol.packet.support.MucOnlineDeliverPacket;
import com.galnovex.uap.sns.protocol.packet.support.PubOnlineDeliverPacket;
import com.galnovex.uap.sns.protocol.packet.support.UserOnlineDeliverPacket;
import com.galnovex.uap.sns.protocol.packet.vcard.VcardVersionRequestPacket;
import com.galnovex.uap.sns.protocol.packet.vcard.VcardVersionResultPacket;
import com.galnovex.uap.sns.protocol.packet.whiteboard.WhiteboardCommentPacket;
import com.galnovex.uap.sns.protocol.packet.whiteboard.WhiteboardDataPacket;
import com.galnovex.uap.sns.protocol.packet.whiteboard.WhiteboardEventNotifyPacket;
import com.galnovex.uap.sns.protocol.packet.whiteboard.WhiteboardInitializePacket;
import com.galnovex.uap.sns.protocol.packet.whiteboard.WhiteboardPresencePacket;
import com.galnovex.uap.sns.protocol.packet.whiteboard.WhiteboardReceiptPacket;

import java.util.HashMap;
import java.util.Map;

/**
 * The static lookups read the singleton's maps directly, so callers never have to hold an instance
 * to use them.
 */
public class OpcodeMapper {
	/**
	 * Used for decoding: keys are compared with OpCode's equals and hashCode, and a code with no
	 * entry yields null.
	 */
	private final Map<OpCode, Class<? extends JumpPacket>> opCodePacketMapper;
	/**
	 * Used for encoding: keys are Class objects, which match only the exact class, so a subclass
	 * of a registered packet class has no entry of its own.
	 */
	private final Map<Class<? extends JumpPacket>, OpCode> packetOpcodeMapper;
	
	/**
	 * Created eagerly during class initialization. If any add call throws, initialization of
	 * OpcodeMapper fails, and every later use of the class fails with it.
	 */
	private static OpcodeMapper instance = new OpcodeMapper();
	
	/**
	 * Registration order has no effect on lookups, but a duplicate opcode or class anywhere in
	 * this list aborts construction.
	 */
	private OpcodeMapper(){
		// Plain HashMaps without locking; they are filled here, before the instance is published
		// by static initialization, and nothing writes to them afterwards.
		opCodePacketMapper = new HashMap<OpCode, Class<? extends JumpPacket>>();
		packetOpcodeMapper = new HashMap<Class<? extends JumpPacket>, OpCode>();
		
		/* AUTH */
		this.add(OpCode.AUTH, AuthPacket.class);
		/* ERROR */
		this.add(OpCode.ERROR, ErrorPacket.class);
		// Stream errors get an opcode and class of their own; the reverse map can hold both this
		// class and ErrorPacket because it matches exact classes only.
		this.add(OpCode.ERROR_STREAM, StreamErrorPacket.class);
		/* NON SASL AUTH */
		this.add(OpCode.NON_SASL_AUTH, NonSASLAuthPacket.class);
		/* VCARD */
		this.add(OpCode.VCARD, VCardPacket.class);
		/* ROSTERED VCARDS */
		this.add(OpCode.VCARD_ROSTERS, RosterVCardsPacket.class);
		/* VCARD VERSION REQUEST */ 
		this.add(OpCode.VERSION_VCARD_REQUEST, VcardVersionRequestPacket.class);
		/* VCARD VERSION RESULT */
		this.add(OpCode.VERSION_VCARD_RESULT, VcardVersionResultPacket.class);
		
		/* IQ RESULT PACKET */
		this.add(OpCode.IQ_RESULT, IQResultPacket.class);
		/* ITEMS: MUCROOM MEMBERS ROSTER ORG */
		this.add(OpCode.ITEMS_MUC, MUCItemsRequestPacket.class);
		// Request packets for item lists are grouped here, and the matching result packets follow,
		// each under its own opcode.
		this.add(OpCode.ITEMS_MUC_MEMBER, MUCMemberItemsRequestPacket.class);
		this.add(OpCode.ITEMS_PUBACCOUNT, PubaccountItemsRequestPacket.class);
		this.add(OpCode.ITEMS_ROSTER, RosterItemsRequestPacket.class);
		this.add(OpCode.ITEMS_ORG, OrgItemsRequestPacket.class);
		// Attachment listing is registered with the item requests, so it shares their request and
		// result pattern with ITEMS_ATTACHMENT_RESULT.
		this.add(OpCode.ITEMS_ATTACHMENT, AttachmentRequestPacket.class);
		/* ITEMS RESULT */
		this.add(OpCode.ITEMS_MUC_RESULT, MUCItemsResultPacket.class);
		this.add(OpCode.ITEMS_MUC_MEMBER_RESULT, MUCMemberItemsResultPacket.class);
		/* 群成员角色变更操作结果 */
		this.add(OpCode.MUC_ROLE_CONVERSION_RESULT, MUCRoleConversionResultPacket.class);
		// The role-conversion result sits between the item results; position in this list has no
		// meaning for lookups.
		this.add(OpCode.ITEMS_PUBACCOUNT_RESULT, PubaccountItemsResultPacket.class);
		this.add(OpCode.ITEMS_ROSTER_RESULT, RosterItemsResultPacket.class);
		this.add(OpCode.ITEMS_ORG_RESULT, OrgItemsResultPacket.class);
		this.add(OpCode.ITEMS_ATTACHMENT_RESULT, AttachmentResultPacket.class);
		/* MUCRoom */
		this.add(OpCode.MUC_INFO_REQUEST, MUCInfoRequestPacket.class);
		this.add(OpCode.MUC_INFO_RESULT, MUCInfoResultPacket.class);
		// MUCKickMemberPacket and MUCKickOutMemberPacket are distinct classes under distinct
		// opcodes, so add accepts both.
		this.add(OpCode.MUC_KICK_REQUSET, MUCKickMemberPacket.class);
		this.add(OpCode.MUC_FILES_REQUEST, MUCFilesRequestPacket.class);
		this.add(OpCode.MUC_FILES_RESULT, MUCFilesResultPacket.class);
		this.add(OpCode.MUC_MODIFY_REQUEST, MUCModifyPacket.class);
		// Roster and favorited-roster changes are listed in the group-room block; only the
		// opcode-class pairing matters.
		this.add(OpCode.ROSTER_MODIFY, RosterPacket.class);
		this.add(OpCode.FAVORITEDROSTER_MODIFY, FavoritedRosterPacket.class);
		/* 搜索好友，群组 */
		this.add(OpCode.SEARCH_MUC, MUCSearchRequestPacket.class);
		// Each search target has a request opcode here and a separate result opcode below, for
		// four pairs in total.
		this.add(OpCode.SEARCH_USER, UserSearchRequestPacket.class);
		this.add(OpCode.SEARCH_PUBACCOUNT, PubaccountSearchRequestPacket.class);
		this.add(OpCode.SEARCH_ATTACHMENT, AttachmentSearchPacket.class);
		this.add(OpCode.SEARCH_MUC_RESULT, MUCSearchResultPacket.class);
		this.add(OpCode.SEARCH_PUBACCOUNT_RESULT, PubaccountSearchResultPacket.class);
		this.add(OpCode.SEARCH_USER_RESULT, UserSearchResultPacket.class);
		// If any result class were reused for two searches, add would throw a duplicate-class
		// error.
		this.add(OpCode.SEARCH_ATTACHMENT_RESULT, AttachmentSearchResultPacket.class);
		
		/* my group增量数据同步 */
		this.add(OpCode.MUC_INCREMENTAL_SYNC, MUCIncrementalSyncPacket.class);
		/* 群组数据同步 */
		this.add(OpCode.MUC_SYNC, MUCSyncPacket.class);
		/* 创建群会话 */
		this.add(OpCode.MUC_CREATE_REQUEST, MUCCreatePacket.class);
		/* 群邀请 */
		this.add(OpCode.MUC_INVITE_REQUEST, MUCInviterPacket.class);
		/* 群信息修改 */
		this.add(OpCode.MUC_INFOMODIFY_REQUEST, MUCInfoModifyPacket.class);
		/* 踢出群成员 */
		this.add(OpCode.MUC_KICKMEMBER_REQUEST, MUCKickOutMemberPacket.class);
		/* 退出群会话 */
		this.add(OpCode.MUC_EXIT_REQUEST, MUCMemberExitPacket.class);
		/* 群个人详情获取 */
		this.add(OpCode.MUC_DETAIL_RESULT, MUCDetailInfoResultPacket.class);
		/* 群会话相关操作结果 */
		this.add(OpCode.MUC_OPERATE_RESULT, MUCOperateResultPacket.class);
		/* 群会话收藏操作  */
		this.add(OpCode.MUC_COLLECT_REQUEST, MUCCollectPacket.class);
		/* 群会话解散操作  */
		this.add(OpCode.MUC_DISMISS_REQUEST, MUCDismissPacket.class);
		/* 群会话角色变更操作  */
		this.add(OpCode.MUC_ROLE_CONVERSION, MUCRoleConversionPacket.class);
		
		/* 好友数据全量同步 */
		this.add(OpCode.ROSTER_SYNC, RosterSyncPacket.class);
		/* 好友数据增量同步 */
		this.add(OpCode.ROSTER_INCREMENTAL_SYNC, RosterIncrementalSyncPacket.class);
		
		/* MESSAGE */
		this.add(OpCode.MESSAGE, MessagePacket.class);
		// Message kinds are told apart on the wire by opcode alone; each kind decodes to its own
		// class.
		this.add(OpCode.MESSAGE_MUC, MUCMessagePacket.class);
		this.add(OpCode.MESSAGE_PUBACCOUNT, PubAccountMessagePacket.class);
		this.add(OpCode.MESSAGE_MUC_INVITE, MessageMUCInvitePacket.class);
		// Receipts have their own opcode, so reverse lookup on MessageReceiptsPacket yields
		// MESSAGE_RECEIPTS and never MESSAGE.
		this.add(OpCode.MESSAGE_RECEIPTS, MessageReceiptsPacket.class);
		/* PING */
		this.add(OpCode.PING, PingPacket.class);
		// CLOSE decodes to StreamEndPacket, which JumpReader reports to each event listener
		// through streamEndPacketReveived in addition to packetReceived.
		this.add(OpCode.CLOSE, StreamEndPacket.class);
		/* MESSAGE NOTIFY */
		this.add(OpCode.MESSAGE_NOTIFY, MessageNotifyPacket.class);
		/* PRESENCE */
		this.add(OpCode.PRESENCE, PresencePacket.class);
		// User, roster and public-account presence each use their own class, so encoding picks the
		// opcode from the runtime class alone.
		this.add(OpCode.USER_PRESENCE, UserSessionPresencePacket.class);
		this.add(OpCode.ROSTER_PRESENCE, RosterPresencePacket.class);
		this.add(OpCode.PUBACCOUNT_PRESENCE, PubAccountPresencePacket.class);
		/* MUCPRESENCE */
		this.add(OpCode.PRESENCE_MUC, PresenceMUCPacket.class);
		// Group-room presence notifications are kept apart from PRESENCE_MUC by their own class
		// and opcode.
		this.add(OpCode.PRESENCE_MUC_NOTIFY, PresenceMUCNotifyPacket.class);
		
		/* SIP */
		this.add(OpCode.SIP_INITIATE, SIPInitiatePacket.class);
		// The three SIP signalling steps map to three separate classes.
		this.add(OpCode.SIP_INVITE, SIPInvitePacket.class);
		this.add(OpCode.SIP_RESPONSE, SIPResponsePacket.class);
		
		/* 附件及文件夹操作包 */
		this.add(OpCode.OPERATION_ATTACHMENT, AttachmentOperationPacket.class);
		this.add(OpCode.OPERATION_DIRECTORY, DirectoryOperationPacket.class);
		// The operation result opcode follows the attachment and directory operation opcodes as a
		// third, separate class.
		this.add(OpCode.OPERATION_RESULT, OperationResultPacket.class);
		
		/* 消息发送方的状态 */
		this.add(OpCode.MESSAGE_PRIVACY_OPTION, PrivacyPacket.class);
		/* 消息发送时，对自己其他在线资源的发送  */
		this.add(OpCode.MESSAGE_CARBON, MessageCarbonPacket.class);
		
		/* 群消息版本拉取List/Result */
		this.add(OpCode.ITEMS_VERSION_MUC, MUCVersionItemsRequestPacket.class);
		// Version listing for group messages pairs a request class with a result class, in the
		// same way as the item lists.
		this.add(OpCode.ITEMS_VERSION_MUC_RESULT, MUCVersionItemsResultPacket.class);
		
		/* 网络会议数据包 */
		this.add(OpCode.NETMEETING_CREATE_REQUEST, NETMeetingCreatePacket.class);
		// Meeting notifications are registered under a result opcode, while the other three
		// meeting opcodes are requests.
		this.add(OpCode.NETMEETING_NOTIFY_RESULT, NETMeetingNotifyPacket.class);
		this.add(OpCode.NETMEETING_MANAGE_REQUEST, NETMeetingManagePacket.class);
		this.add(OpCode.NETMEETING_PAY_REQUEST, NETMeetingBillPacket.class);
		
		/* 白板数据包 */
		this.add(OpCode.WHITEBOARD_INITIALIZE, WhiteboardInitializePacket.class);
		// The whiteboard uses six opcodes, one for each class in this block.
		this.add(OpCode.WHITEBOARD_DATA, WhiteboardDataPacket.class);
		this.add(OpCode.WHITEBOARD_PRESENCE, WhiteboardPresencePacket.class);
		this.add(OpCode.WHITEBOARD_EVENT_NOTIFY, WhiteboardEventNotifyPacket.class);
		this.add(OpCode.WHITEBOARD_COMMENT, WhiteboardCommentPacket.class);
		this.add(OpCode.WHITEBOARD_RECEIPTS, WhiteboardReceiptPacket.class);
		
		/* ONLINE DELIVER  */
		this.add(OpCode.MUC_ONLINE_DELIVER, MucOnlineDeliverPacket.class);
		// Online delivery has a separate opcode for each of group-room, public-account and user
		// targets.
		this.add(OpCode.PUB_ONLINE_DELIVER, PubOnlineDeliverPacket.class);
		this.add(OpCode.USER_ONLINE_DELIVER, UserOnlineDeliverPacket.class);
		
	}
	
	/**
	 * Returns the instance built during class initialization; it is never null once the class has
	 * loaded.
	 */
	public static OpcodeMapper getInstance(){
		return instance;
	}
	
	/**
	 * Records the pair in both maps. Example: add(OpCode.PING, OtherPacket.class) after PING was
	 * already registered throws the duplicate-opcode error; add(OpCode.X, PingPacket.class) with a
	 * new code passes the first check and then throws the duplicate-class error.
	 */
	private void add(OpCode opcode, Class<? extends JumpPacket> clazz){
		// HashMap.put returns the previous value, so a non-null result means this opcode was
		// already registered; the map has already been overwritten when the exception is thrown,
		// but construction aborts anyway.
		if(opCodePacketMapper.put(opcode, clazz) != null){
			// Thrown inside the constructor, so it surfaces as a class initialization failure
			// rather than at a lookup.
			throw new IllegalArgumentException("duplicate opcode find when add packet class" + clazz.getCanonicalName());
		}
		// A class under two opcodes would make reverse lookup depend on registration order, so it
		// is rejected as well.
		if(packetOpcodeMapper.put(clazz, opcode) != null){
			throw new IllegalArgumentException("duplicate class find when add opcode" + clazz.getCanonicalName());
		}
	}
	
	/**
	 * Converts the raw bytes with OpCode.fromBytes, then uses the OpCode lookup; a code with no
	 * registered class gives null.
	 */
	public static Class<? extends JumpPacket> getPacketByOpCode(byte[] opcodeBytes){
		OpCode opCode = OpCode.fromBytes(opcodeBytes);
		// A null OpCode is also answered with null, because a HashMap accepts a null key and this
		// map never stores one.
		return getPacketByOpCode(opCode);
	}
	
	/**
	 * Callers must check for null, which means the opcode has no packet class in this table.
	 */
	public static Class<? extends JumpPacket> getPacketByOpCode(OpCode opCode){
		return instance.opCodePacketMapper.get(opCode);
	}	
	
	/**
	 * The packet's exact runtime class must be registered: otherwise getOpCodeByPacket returns
	 * null and the bytes() call throws NullPointerException.
	 */
	public static byte[] getOpCodeBytesByPacket(JumpPacket packet) {
		// Uses getClass(), so an instance of an unregistered subclass of a registered packet class
		// is not found.
		OpCode opCode = getOpCodeByPacket(packet.getClass());
		return opCode.bytes();
	}
	
	/**
	 * @param packet
	 *            the packet instance.
	 * @return the operation code mapping to the packet.
	 */
	public static OpCode getOpCodeByPacket(JumpPacket packet){
		// Same lookup as the Class overload, using the instance's runtime class, so the subclass
		// rule below applies here too.
		return getOpCodeByPacket(packet.getClass());
	}
	
	/**
	 * @param packetClass
	 *            the packet class.
	 * @return the operation code mapping to the packet.
	 */
	public static OpCode getOpCodeByPacket(Class<? extends JumpPacket> packetClass){
		// Exact-class lookup; it returns null for any class that was not passed to add, including
		// subclasses of classes that were.
		return instance.packetOpcodeMapper.get(packetClass);
	}
}
