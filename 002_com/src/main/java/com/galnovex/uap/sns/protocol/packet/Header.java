/*
 * Builds and reads the fixed 13-byte header that comes before each packet body. The header holds a
 * flag byte, a two-byte opcode, a four-byte length, a two-byte version and a four-byte sequence
 * number. The private byte-pair constants hold each opcode's wire value, and the nested OpCode
 * enum wraps them: headers are written from OpCode.bytes() and read back by matching the two
 * opcode bytes against the constants in order. buildHeader writes each field at the same offsets
 * the static getters slice. isJumpHeader checks length, opcode and flag byte, while the getters
 * index the array without those checks.
 */
package com.galnovex.uap.sns.protocol.packet;

import com.galnovex.uap.sns.protocol.parser.BytesUtil;

import java.util.Arrays;

public class Header {
	/**
	 * Written into offsets 7 and 8 of every header buildHeader produces, and returned by
	 * getVersion.
	 */
	public final static byte[] JUMP_VERSION = { 0x01, 0x00 };
	/**
	 * Sums to 13, giving offsets 0 for the flag, 1 to 2 for the opcode, 3 to 6 for the length, 7
	 * to 8 for the version and 9 to 12 for the sequence number. Every getter below slices at these
	 * offsets.
	 */
	public final static int HEADER_SIZE = 1/* 标志位 */+2/* OPCODE */+4/*
																		 * 包体长度
																		 */+
			2/* 协议版本 */+4/* 序列号 */;

	/**
	 * Each opcode is a pair of bytes compared one byte at a time by OpCode.fromBytes. Lookup scans
	 * the constants in order and returns the first whose pair matches.
	 */
	private final static byte[] OP_AUTH = new byte[] { 0x00, 0x01 };
	private final static byte[] OP_PING = new byte[] { 0x00, 0x02 };
	private final static byte[] OP_CLOSE = new byte[] { 0x00, 0x04 };
	private final static byte[] OP_MESSAGE = new byte[] { 0x10, 0x10 };
	private final static byte[] OP_MUC_MESSAGE = new byte[] { 0x10, 0x30 };
	private final static byte[] OP_PUBACCOUNT_MESSAGE = new byte[] { 0x10, 0x50 };
	private final static byte[] OP_MESSAGE_RECEIPTS = new byte[] { 0x10, 0x02 };
	private final static byte[] OP_MESSAGE_NOTIFY = new byte[] { 0x10, 0x03 };
	private final static byte[] OP_MESSAGE_MUC_INVITE = new byte[] { 0x13, 0x01 };
	private final static byte[] OP_VCARD = new byte[] { 0x20, 0x11 };
	private final static byte[] OP_VCARD_ROSTERS = new byte[] { 0x20, 0x12 };
	private final static byte[] OP_VERSION_VCARD_REQUEST = new byte[] {
			0x20, 0x13 };
	private final static byte[] OP_VERSION_VCARD_RESULT = new byte[] {
			0x20, 0x14 };
	private final static byte[] OP_NON_SASL_AUTH = new byte[] { 0x20, 0x01 };
	private final static byte[] OP_IQ_RESULT = new byte[] { 0x20, 0x21 };
	private final static byte[] OP_SEARCH_USER = new byte[] { 0x21, 0x10 };
	private final static byte[] OP_SEARCH_MUC = new byte[] { 0x21, 0x30 };
	private final static byte[] OP_SEARCH_PUBACCOUNT = new byte[] { 0x21, 0x50 };
	private final static byte[] OP_SEARCH_ATTACHMENT = new byte[] { 0x21, 0x70 };
	/**
	 * Each search result code is its request code with the low byte raised by one, for example
	 * 0x21 0x10 pairs with 0x21 0x11.
	 */
	private final static byte[] OP_SEARCH_USER_RESULT = new byte[] { 0x21, 0x11 };
	private final static byte[] OP_SEARCH_MUC_RESULT = new byte[] { 0x21, 0x31 };
	private final static byte[] OP_SEARCH_PUBACCOUNT_RESULT = new byte[] {
			0x21, 0x51 };
	private final static byte[] OP_SEARCH_ATTACHMENT_RESULT = new byte[] {
			0x21, 0x71 };
	private final static byte[] OP_ITEMS_ROSTER = new byte[] { 0x22, 0x20 };
	private final static byte[] OP_ITEMS_MUC = new byte[] { 0x22, 0X30 };
	private final static byte[] OP_ITEMS_MUC_MEMBER = new byte[] { 0x22, 0X40 };
	private final static byte[] OP_ITEMS_PUBACCOUNT = new byte[] { 0x22, 0X50 };
	private final static byte[] OP_ITEMS_ORG = new byte[] { 0x22, 0X60 };
	private final static byte[] OP_ITEMS_ATTACHMENT = new byte[] { 0x22, 0X70 };
	/**
	 * The same plus-one pattern holds for the 0x22 group: 0x20 pairs with 0x21, 0x30 with 0x31,
	 * and so on up to 0x70 with 0x71.
	 */
	private final static byte[] OP_ITEMS_ROSTER_RESULT = new byte[] { 0x22, 0X21 };
	private final static byte[] OP_ITEMS_MUC_RESULT = new byte[] { 0x22, 0X31 };
	private final static byte[] OP_ITEMS_MUC_MEMBER_RESULT = new byte[] {
			0x22, 0X41 };
	private final static byte[] OP_ITEMS_PUBACCOUNT_RESULT = new byte[] {
			0x22, 0X51 };
	private final static byte[] OP_ITEMS_ORG_RESULT = new byte[] { 0x22, 0X61 };
	private final static byte[] OP_ITEMS_ATTACHMENT_RESULT = new byte[] {
			0x22, 0X71 };
	private final static byte[] OP_ITEMS_VERSION_MUC = new byte[] { 0x22, 0X32 };
	private final static byte[] OP_ITEMS_VERSION_MUC_RESULT = new byte[] {
			0x22, 0X33 };
	private final static byte[] OP_MUC_INFO_REQUEST = new byte[] { 0x23, 0X30 };
	private final static byte[] OP_MUC_INFO_RESULT = new byte[] { 0x23, 0X31 };
	private final static byte[] OP_MUC_FILES_REQUEST = new byte[] { 0x23, 0X32 };
	private final static byte[] OP_MUC_FILES_RESULT = new byte[] { 0x23, 0X33 };
	private final static byte[] OP_MUC_DETAIL_RESULT = new byte[] { 0x23, 0X34 };
	private final static byte[] OP_MUC_OPERATE_RESULT = new byte[] { 0x23, 0X35 };
	private final static byte[] OP_MUC_ROLE_CONVERSION_RESULT = new byte[] { 0x23, 0X36 };
	private final static byte[] OP_MUC_MODIFY_REQUEST = new byte[] { 0x25, 0X30 };
	private final static byte[] OP_MUC_MODIFY_RESULT = new byte[] { 0x25, 0X31 };
	private final static byte[] OP_MUC_CREATE_REQUEST = new byte[] { 0x25, 0X32 };
	/** 邀请用户加入群 */
	private final static byte[] OP_MUC_INVITE_REQUEST = new byte[] { 0x25, 0X33 };
	/** 修改群信息 */
	private final static byte[] OP_MUC_INFOMODIFY_REQUEST = new byte[] { 0x25, 0X34 };
	/** 踢出群成员 */
	private final static byte[] OP_MUC_KICKMEMBER_REQUEST = new byte[] { 0x25, 0X35 };
	/** 退出某个群 */
	private final static byte[] OP_MUC_EXIT_REQUEST = new byte[] { 0x25, 0X36 };
	/** 收藏某个群 */
	private final static byte[] OP_MUC_COLLECT_REQUEST = new byte[] { 0x25, 0X37 };
	/** 解散某个群 */
	private final static byte[] OP_MUC_DISMISS_REQUEST = new byte[] { 0x25, 0X38 };
	/** 踢出群请求 */
	private final static byte[] OP_MUC_KICK_REQUSET = new byte[] { 0x26, 0X40 };
	/** 群角色转换 */
	private final static byte[] OP_MUC_ROLE_CONVERSION = new byte[] { 0x25, 0X39 };
	/** 修改好友关系 */
	private final static byte[] OP_ROSTER_MODIFY = new byte[] { 0x25, 0X20 };
	/** 修改收藏好友关系 */
	private final static byte[] OP_FAVORITEDROSTER_MODIFY = new byte[] { 0x25, 0X21 };
	/** 附件操作 */
	private final static byte[] OP_ATTACHMENT_OPERATION = new byte[] { 0x25, 0X71 };
	/** 目录操作 */
	private final static byte[] OP_DIRECTORY_OPERATION = new byte[] { 0x25, 0X72 };
	/** 操作的结果返回 */
	private final static byte[] OP_OPERATION_RESULT = new byte[] { 0x25, 0X73 };
	private final static byte[] OP_ROSTER_SYNC = new byte[] { 0x27, 0X20 };
	private final static byte[] OP_MUC_SYNC = new byte[] { 0x27, 0X30 };
	private final static byte[] OP_ROSTER_INCREMENTAL_SYNC = new byte[] {
			0x27, 0X22 };
	private final static byte[] OP_MUC_INCREMENTAL_SYNC = new byte[] { 0x27,
			0X32 };
	private final static byte[] OP_PRESENCE = new byte[] { 0x30, 0x01 };
	/** 所有类型的presence，例如登录离线等 */
	private final static byte[] OP_USER_SESSION = new byte[] { 0x32, 0x10 };
	/** 所有的roster的在线状态 */
	private final static byte[] OP_ROSTER_PRESENCE = new byte[] { 0x32, 0x20 };
	private final static byte[] OP_PUBACCOUNT_PRESENCE = new byte[] { 0x32,
			0x50 };
	/*
	 * 这个OPCODE是专门用来做Presence的广播的
	 */
	private final static byte[] OP_PRESENCE_MUC = new byte[] { 0x33, 0x01 };

	/** 专用于MUC通知类型的pkt的OPCODE */
	private final static byte[] OP_PRESENCE_MUC_NOTIFY = new byte[] { 0x33, 0x02 };

	private final static byte[] OP_ERROR = new byte[] { 0x40, 0x00 };
	private final static byte[] OP_ERROR_STREAM = new byte[] { 0x41, 0x00 };
	/** sip服务端 */
	private final static byte[] OP_SIP_INITIATE = new byte[] { 0x50, 0x01 };
	/** sip客户端"invite" sip "initiate"服务端协议来实现一次邀请流程 */
	private final static byte[] OP_SIP_INVITE = new byte[] { 0x50, 0x02 };
	/** sip客户端 */
	private final static byte[] OP_SIP_RESPONSE = new byte[] { 0x50, 0x03 };
	/** 消息设置 */
	private final static byte[] OP_PRIVACY_OPTION = new byte[] { 0x15, 0x10 };

	private final static byte[] OP_MESSAGE_CARBON = new byte[] { 0x10, 0x70 };

	/** 创建会议 */
	private final static byte[] OP_NETMEETING_CREATE_REQUEST = new byte[] {
			0x28, (byte) 0x80 };
	/** 网络会议变更通知 */
	private final static byte[] OP_NETMEETING_NOTIFY_RESULT = new byte[] {
			0x28, (byte) 0x81 };
	/** 会议管理 */
	private final static byte[] OP_NETMEETING_MANAGE_REQUEST = new byte[] {
			0x28, (byte) 0x82 };
	/** 会议支付 */
	private final static byte[] OP_NETMEETING_PAY_REQUEST = new byte[] {
			0x28, (byte) 0x84 };

	/* 白板 */
	/** 进入白板 */
	private final static byte[] OP_WHITEBOARD_INITIALIZE = new byte[] { 0x28,
			0X01 };
	/** 白板数据 */
	private final static byte[] OP_WHITEBOARD_DATA = new byte[] { 0x28, 0X02 };
	/** 白板信令 */
	private final static byte[] OP_WHITEBOARD_PRESENCE = new byte[] { 0x28,
			0X03 };
	/** 白板事件处理 */
	private final static byte[] OP_WHITEBOARD_EVENT_NOTIFY = new byte[] { 0x28,
			0X05 };
	/** 白板评论 */
	private final static byte[] OP_WHITEBOARD_COMMENT = new byte[] { 0x28, 0X10 };
	/** 白板回执 */
	private final static byte[] OP_WHITEBOARD_RECEIPTS = new byte[] { 0x28,
			0X11 };

	/**
	 * These reuse the pairs 0x10 0x01, 0x10 0x02 and 0x10 0x03. The last two equal
	 * OP_MESSAGE_RECEIPTS and OP_MESSAGE_NOTIFY, so decoding those bytes yields MESSAGE_RECEIPTS
	 * and MESSAGE_NOTIFY.
	 */
	private final static byte[] OP_MUC_ONLINE_DELIVER = new byte[] { 0x10, 0x01 };
	private final static byte[] OP_PUB_ONLINE_DELIVER = new byte[] { 0x10, 0x02 };
	private final static byte[] OP_USER_ONLINE_DELIVER = new byte[] { 0x10, 0x03 };

	/**
	 * Maps each operation to its two wire bytes. Declaration order matters, because fromBytes
	 * scans values() in that order.
	 */
	public static enum OpCode {
		AUTH(OP_AUTH), NON_SASL_AUTH(OP_NON_SASL_AUTH), PING(OP_PING), CLOSE(
				OP_CLOSE), MESSAGE(OP_MESSAGE), MESSAGE_MUC(OP_MUC_MESSAGE), MESSAGE_PUBACCOUNT(
				OP_PUBACCOUNT_MESSAGE), MESSAGE_RECEIPTS(OP_MESSAGE_RECEIPTS), MESSAGE_NOTIFY(
				OP_MESSAGE_NOTIFY), MESSAGE_MUC_INVITE(OP_MESSAGE_MUC_INVITE), MESSAGE_PRIVACY_OPTION(
				OP_PRIVACY_OPTION), VCARD(OP_VCARD), VCARD_ROSTERS(
				OP_VCARD_ROSTERS), VERSION_VCARD_REQUEST(
				OP_VERSION_VCARD_REQUEST), VERSION_VCARD_RESULT(
				OP_VERSION_VCARD_RESULT), IQ_RESULT(OP_IQ_RESULT), SEARCH_USER(
				OP_SEARCH_USER), SEARCH_MUC(OP_SEARCH_MUC), SEARCH_PUBACCOUNT(
				OP_SEARCH_PUBACCOUNT), SEARCH_ATTACHMENT(OP_SEARCH_ATTACHMENT), SEARCH_USER_RESULT(
				OP_SEARCH_USER_RESULT), SEARCH_MUC_RESULT(OP_SEARCH_MUC_RESULT), SEARCH_PUBACCOUNT_RESULT(
				OP_SEARCH_PUBACCOUNT_RESULT), SEARCH_ATTACHMENT_RESULT(
				OP_SEARCH_ATTACHMENT_RESULT), ITEMS_ROSTER(OP_ITEMS_ROSTER), ITEMS_MUC(
				OP_ITEMS_MUC), ITEMS_PUBACCOUNT(OP_ITEMS_PUBACCOUNT), ITEMS_MUC_MEMBER(
				OP_ITEMS_MUC_MEMBER), ITEMS_ORG(OP_ITEMS_ORG), ITEMS_ATTACHMENT(
				OP_ITEMS_ATTACHMENT), ITEMS_ROSTER_RESULT(
				OP_ITEMS_ROSTER_RESULT), ITEMS_MUC_RESULT(OP_ITEMS_MUC_RESULT), ITEMS_PUBACCOUNT_RESULT(
				OP_ITEMS_PUBACCOUNT_RESULT), ITEMS_MUC_MEMBER_RESULT(
				OP_ITEMS_MUC_MEMBER_RESULT), MUC_ROLE_CONVERSION_RESULT(OP_MUC_ROLE_CONVERSION_RESULT), ITEMS_ORG_RESULT(
				OP_ITEMS_ORG_RESULT), ITEMS_ATTACHMENT_RESULT(
				OP_ITEMS_ATTACHMENT_RESULT), ITEMS_VERSION_MUC(OP_ITEMS_VERSION_MUC), ITEMS_VERSION_MUC_RESULT(
				OP_ITEMS_VERSION_MUC_RESULT), MUC_INFO_REQUEST(
				OP_MUC_INFO_REQUEST), MUC_INFO_RESULT(OP_MUC_INFO_RESULT), MUC_FILES_REQUEST(
				OP_MUC_FILES_REQUEST), MUC_FILES_RESULT(OP_MUC_FILES_RESULT), MUC_MODIFY_REQUEST(
				OP_MUC_MODIFY_REQUEST), MUC_MODIFY_RESULT(OP_MUC_MODIFY_RESULT),
				/** 创建群组请求 */
				MUC_CREATE_REQUEST(OP_MUC_CREATE_REQUEST), MUC_INVITE_REQUEST(
						OP_MUC_INVITE_REQUEST), MUC_INFOMODIFY_REQUEST(
						OP_MUC_INFOMODIFY_REQUEST), MUC_KICKMEMBER_REQUEST(
						OP_MUC_KICKMEMBER_REQUEST), MUC_EXIT_REQUEST(
						OP_MUC_EXIT_REQUEST),
				MUC_DETAIL_RESULT(OP_MUC_DETAIL_RESULT),
				MUC_OPERATE_RESULT(OP_MUC_OPERATE_RESULT),

				MUC_COLLECT_REQUEST(OP_MUC_COLLECT_REQUEST), MUC_DISMISS_REQUEST(
						OP_MUC_DISMISS_REQUEST), MUC_KICK_REQUSET(
						OP_MUC_KICK_REQUSET), MUC_ROLE_CONVERSION(
						OP_MUC_ROLE_CONVERSION), ROSTER_MODIFY(OP_ROSTER_MODIFY), FAVORITEDROSTER_MODIFY(
						OP_FAVORITEDROSTER_MODIFY),
				ROSTER_SYNC(OP_ROSTER_SYNC), MUC_SYNC(OP_MUC_SYNC), ROSTER_INCREMENTAL_SYNC(
						OP_ROSTER_INCREMENTAL_SYNC), MUC_INCREMENTAL_SYNC(
						OP_MUC_INCREMENTAL_SYNC), PRESENCE(OP_PRESENCE), USER_PRESENCE(
						OP_USER_SESSION), ROSTER_PRESENCE(OP_ROSTER_PRESENCE), PUBACCOUNT_PRESENCE(
						OP_PUBACCOUNT_PRESENCE), PRESENCE_MUC(OP_PRESENCE_MUC),
				PRESENCE_MUC_NOTIFY(OP_PRESENCE_MUC_NOTIFY),

				ERROR(OP_ERROR), ERROR_STREAM(OP_ERROR_STREAM),
				/** sip */
				SIP_INITIATE(OP_SIP_INITIATE), SIP_INVITE(OP_SIP_INVITE), SIP_RESPONSE(
						OP_SIP_RESPONSE),

				/** 附件操作 */
				OPERATION_ATTACHMENT(OP_ATTACHMENT_OPERATION),
				/** 目录操作 */
				OPERATION_DIRECTORY(OP_DIRECTORY_OPERATION),
				/** 操作结果返回 */
				OPERATION_RESULT(OP_OPERATION_RESULT),

				/** IM消息抄送 */
				MESSAGE_CARBON(OP_MESSAGE_CARBON),

				/** 创建网络会议请求 */
				NETMEETING_CREATE_REQUEST(OP_NETMEETING_CREATE_REQUEST),
				/** 会议信息变更通知 */
				NETMEETING_NOTIFY_RESULT(OP_NETMEETING_NOTIFY_RESULT),
				/** 会议管理及签到 */
				NETMEETING_MANAGE_REQUEST(OP_NETMEETING_MANAGE_REQUEST),
				/** 会议支付 */
				NETMEETING_PAY_REQUEST(OP_NETMEETING_PAY_REQUEST),

				/* 白板 */
				/** 进入白板 */
				WHITEBOARD_INITIALIZE(OP_WHITEBOARD_INITIALIZE),
				/** 白板数据 */
				WHITEBOARD_DATA(OP_WHITEBOARD_DATA),
				/** 白板信令 */
				WHITEBOARD_PRESENCE(OP_WHITEBOARD_PRESENCE),
				/** 白板事件处理 */
				WHITEBOARD_EVENT_NOTIFY(OP_WHITEBOARD_EVENT_NOTIFY),
				/** 白板评论 */
				WHITEBOARD_COMMENT(OP_WHITEBOARD_COMMENT),
				/** 白板回执 */
				WHITEBOARD_RECEIPTS(OP_WHITEBOARD_RECEIPTS),

				/**
				 * Declared last, so fromBytes returns MESSAGE_RECEIPTS or MESSAGE_NOTIFY for the
				 * pairs shared with PUB_ONLINE_DELIVER and USER_ONLINE_DELIVER. Those two can be
				 * written through bytes() but are never recovered from bytes.
				 */
				MUC_ONLINE_DELIVER(OP_MUC_ONLINE_DELIVER), PUB_ONLINE_DELIVER(
						OP_PUB_ONLINE_DELIVER), USER_ONLINE_DELIVER(
						OP_USER_ONLINE_DELIVER)

		;

		/**
		 * Refers to the same static array passed to the constructor, not a copy.
		 */
		private byte[] code;

		OpCode(byte[] code) {
			this.code = code;
		}

		/**
		 * Returns null instead of throwing when the input is null, is not exactly two bytes, or
		 * matches no constant. isJumpHeader relies on that null to reject unknown opcodes. Each
		 * call is a linear scan over all constants.
		 */
		public static OpCode fromBytes(byte[] code) {
			if (code == null || code.length != 2) {
				return null;
			}
			// values() returns the constants in declaration order, so the first pair that matches
			// decides the result.
			for (OpCode c : values()) {
				if (c.bytes()[0] == code[0] && c.bytes()[1] == code[1]) {
					return c;
				}
			}
			return null;
		}

		public byte[] bytes() {
			return code;
		}
	}

	/**
	 * 检查包的标记位和OPCODE是否正确
	 * 
	 * @param packet
	 * @return true or false.
	 */
	public static boolean isJumpHeader(byte[] packet) {
		// The conditions short-circuit in this order so that null and short arrays are rejected
		// before getOpcodeFromPacket slices bytes 1 and 2. The flag byte passes when it is 0 or
		// has bit 7 set: 0x00 and 0x80 pass, 0x01 fails. For 0x80 the byte widens to a negative
		// int, and shifting right by 7 and masking leaves 1.
		if (packet == null || packet.length < Header.HEADER_SIZE
				|| Header.getOpcodeFromPacket(packet) == null
				|| (packet[0] != 0 && (packet[0] >> 7 & 0x01) == 0)) {
			return false;
		}

		return true;
	}

	/**
	 * Produces only the 13 header bytes, and the caller appends the body. len is stored as given
	 * and is not compared with any body.
	 */
	public static byte[] buildHeader(byte[] op, int len, int sequence) {
		// The new array starts zero-filled. That is why the flag byte is never written, and why a
		// zero len or sequence can skip its write and still leave zeros at offsets 3 to 6 or 9 to
		// 12.
		byte[] ret = new byte[HEADER_SIZE];
		// [0] 标志位保持默认的0值
		// opcode
		BytesUtil.fillBytesWithArray(ret, 1, 2, op);
		// length
		if (len != 0) {
			// The index pairs 3,6 and later 7,8 and 9,12 match the offsets that getPacketSize,
			// getVersion and getSequenceId read.
			BytesUtil.fillBytesWithArray(ret, 3, 6,
					BytesUtil.intTobyteArray(len));
		}
		// version
		BytesUtil.fillBytesWithArray(ret, 7, 8, JUMP_VERSION);
		// sequence id
		if (sequence != 0) {
			// Offsets 9 to 12 are what getSequenceId returns, as four raw bytes rather than an
			// int.
			BytesUtil.fillBytesWithArray(ret, 9, 12,
					BytesUtil.intTobyteArray(sequence));
		}
		return ret;
	}

	public static OpCode getOpcodeFromPacket(byte[] packet) {
		// copyOfRange stops before index 3, so only bytes 1 and 2 are taken. A null packet throws
		// here, which is why isJumpHeader tests for null first.
		return OpCode.fromBytes(Arrays.copyOfRange(packet, 1, 3));
	}

	public static byte[] getOpcodeBytesFromPacket(byte[] packet) {
		// Returns a fresh two-byte copy even when the pair matches no OpCode, the case where
		// getOpcodeFromPacket gives null.
		return Arrays.copyOfRange(packet, 1, 3);
	}

	public static int getPacketSize(byte[] packet) {
		// Reads the four-byte field starting at offset 3, which buildHeader fills from its len
		// argument.
		return BytesUtil.bytesArrayToInt(packet, 3);
	}

	public static byte[] getHeaderBytes(byte[] wholeData) {
		// If wholeData is shorter than 13 bytes, copyOfRange pads the result with zeros up to 13
		// instead of failing.
		return Arrays.copyOfRange(wholeData, 0, Header.HEADER_SIZE);
	}

	public static byte[] getBodyBytes(byte[] wholeData) {
		// A 13-byte input gives an empty body. An input shorter than 13 throws
		// ArrayIndexOutOfBoundsException, because the start index is past the end. The body is
		// everything after the header, not cut to getPacketSize.
		return Arrays.copyOfRange(wholeData, Header.HEADER_SIZE,
				wholeData.length);
	}

	public static byte[] getVersion(byte[] packet) {
		// Bytes 7 and 8, which buildHeader always sets to JUMP_VERSION.
		return Arrays.copyOfRange(packet, 7, 9);
	}

	public static byte[] getSequenceId(byte[] packet) {
		// Four bytes at offsets 9 to 12, left undecoded. buildHeader leaves them zero when
		// sequence is 0.
		return Arrays.copyOfRange(packet, 9, Header.HEADER_SIZE);
	}

}
