/*
 * Maps one chat message between a database row, the in-memory object and the send path, and
 * answers questions about its chat kind and mention state. The cursor constructor reads a row and
 * picks sender and receiver from the direction column. toContentValues and toRCContentValues write
 * the same id rules back, with full ids in place of bare ones. buildSendMessage and
 * initChatGroupMemberAddedMessage fill a fresh instance for outgoing messages and for local group
 * prompts. The message text is parsed on demand into a cached YYMessageContent that buildKeyInfo
 * reads to derive a searchable summary column.
 */
package com.galnovex.sns.im.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMRosterManager;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.common.YMDbUtil;
import com.galnovex.uap.sns.protocol.util.IDMaker;

/**
 * Chat message entity whose fields match the columns named by the string constants below, plus
 * roster, user and parsed content that are not stored in the row.
 */
public class YYMessage extends BaseEntity implements BaseColumns {
    /**
     * Keeps Java serialization of this entity compatible while the value stays the same; the
     * parsed content field is transient and is left out of that form.
     */
    private static final long serialVersionUID = 5227808910802221183L;
    /**
     * Direction values kept in the direction field and column; the cursor constructor and both
     * ContentValues builders test only for DIRECTION_SEND, so any other value is handled as
     * received.
     */
    public static final int DIRECTION_RECEIVE = 0;
    public static final int DIRECTION_SEND = 1;
    /**
     * Values of isAt; isAT() returns true only for exactly ATED (1), so any other stored number
     * reads as not mentioned.
     */
    public static final int ATED = 1;
    public static final int UNAT = 0;

    /**
     * Chat kinds kept in chat_type; the isGroupChat, isSystemChat and isPubAccountChat checks
     * match them ignoring case.
     */
    public static final String TYPE_CHAT = "chat";
    public static final String TYPE_GROUPCHAT = "groupchat";
    public static final String TYPE_SYSTEM = "systemchat";
    public static final String TYPE_PUB_ACCOUNT = "pubaccountchat";

    // 状态为未发送成功
    public static final int STATE_NEW = 0;
    // 状态为失败
    public static final int STATE_FAILD = 1;
    // 状态为已发送或者已读
    public static final int STATE_SENT_OR_READ = 2;
    // 状态为已送达
    public static final int STATE_DELIVERED = 4;

    /**
     * Resource transfer states for res_status; the numbers do not follow the order of the names
     * (new 0, success 1, failed 2, in progress 3).
     */
    public static final int RESSTATE_NEW = 0;
    public static final int RESSTATE_PROGRESSING = 3;
    public static final int RESSTATE_FAILD = 2;
    public static final int RESSTATE_SUCCESS = 1;

    /**
     * 特殊信息，默认为0
     */
    public static final int SPECIFIC_INITIAL = 0x0;

    /**
     * 0000000000000000000 0000000000001010 语音消息的已读，
     **/
    public static final int SPECIFIC_AUDIO_READ = 0x000a;


    /*
     * 0000000000000000000000001 1 0 01 00 加入群聊
     **/
    public static final int SPECIFIC_JOIN_CHAT_GROUP = 0x0064;
    // 退出群聊
    public static final int SPECIFIC_EXIT_CHAT_GROUP = 0x0065;
    // 邀请加入群聊
    public static final int SPECIFIC_INVITE_CHAT_GROUP = 0x0066;
    // 踢出群聊
    public static final int SPECIFIC_KICK_CHAT_GROUP = 0x0067;
    // 修改群聊组
    public static final int SPECIFIC_MODIFY_CHAT_GROUP = 0x0068;

    /**
     * 0000000000000000000000001 1 0 01 000 从0X64到0XC8，， n 从100开始定义，依次类推
     **/
    public static final int SPECIFIC_ROSTER_RELATIONSHIP_BUILD = 0x000000C8;

    /**
     * VoIP 通话结束
     **/
    public static final int SPECIFIC_VOIP_DONE = 0x0000012C;

    // 文本类型
    public static final int CONTENT_TEXT = 1 << 1;
    // 文件类型：语音、视频和普通元文件
    public static final int CONTENT_FILE = 1 << 2;
    // 图片类型
    public static final int CONTENT_IMAGE = 1 << 3;
    // 单媒体信息
    public static final int CONTENT_SINGLE_MIXED = 1 << 4;
    // 多媒体信息
    public static final int CONTENT_BATCH_MIXED = 1 << 5;
    // 语音
    public static final int CONTENT_AUDIO = 1 << 6;
    // 位置
    public static final int CONTENT_LOCATION = 1 << 7;
    // 分享
    public static final int CONTENT_SHARE = 1 << 8;
    // 自定义类型
    public static final int CONTENT_CUSTOM = 1 << 9;
    // VoIp语音聊天时长
    public static final int CONTENT_VOIP = 1 << 11;
    /**
     * 提示信息
     */
    public static final int CONTENT_PROMPT = 1001;


    /**
     * Column names shared by the cursor constructor and both ContentValues builders; renaming one
     * changes the column read and written in every path at once.
     */
    public static final String PACKET_ID = "pid";
    public static final String SELF_ID = "self_id";
    public static final String OPPOSITE_ID = "opposite_id";
    public static final String CHAT_GROUP_ID = "group_chat_id";
    public static final String DIRECTION = "direction";
    public static final String MESSAGE = "message";
    public static final String STATUS = "status";
    public static final String RES_STATUS = "res_status";
    public static final String SPECIFIC_STATUS = "specific_status";
    public static final String TYPE = "type";
    public static final String CHAT_TYPE = "chat_type";
    public static final String RES_LOCAL = "res_local";
    public static final String RES_THUMB_LOCAL = "res_thumb_local";
    public static final String RES_ORIGINAL_LOCAL = "res_original_local";
    public static final String DATE = "date";
    public static final String RES = "res";
    public static final String ISAT = "ISAT";
    public static final String UUID = "UUID";
    public static final String COMMON_VERSION = "COMMON_VERSION";
    public static final String BIG_GROUP_VERSION = "BIG_GROUP_VERSION";
    /**
     * Written only by toContentValues from buildKeyInfo and never read back by the cursor
     * constructor, so it is always derived from the current content.
     */
    public static final String KEYINFO = "KEYINFO"; //关键信息
    public static final String CUSTOM_CONTENT_TYPE = "CUSTOM_CONTENT_TYPE";


    /**
     * Row id, filled only by the cursor constructor; there is no setter, so a message built in
     * memory keeps null here.
     */
    private Integer _id;
    private String pid;
    private String fromId;
    private String toId;
    /**
     * Holds the opposite party id and is exposed through getOppoId and setOppoId, not under its
     * own name.
     */
    private String userId;
    private Integer direction;
    private String message;
    private Integer status;
    private Integer res_status;
    private Integer specific_status;
    private Integer type;
    private String chat_type;
    private String res_local;
    private String res_thumb_local;
    private String res_original_local;
    private Long date;
    /**
     * Roster and user are filled only by the cursor constructor when asked to query them, or
     * through their setters; they are never written to the database.
     */
    private YYRoster roster;
    private YYUser user;
    private String res;

    //沟通内容格式
    private transient YYMessageContent content;

    /**
     * Mention mark, ATED or UNAT.
     */
    private int isAt;
    private String uuid;

    /**
     * Version counters stored in COMMON_VERSION and BIG_GROUP_VERSION;
     * initChatGroupMemberAddedMessage resets both to 0.
     */
    private int comVersion;
    private long bigGroupVersion;

    private int cusContentType;


    public YYMessage() {
        super();
    }

    /**
     * The SELF_ID column always holds the local user and CHAT_GROUP_ID the peer or group, whatever
     * the direction; direction decides which of them becomes fromId and which toId. For a sent row
     * fromId comes from SELF_ID and toId from CHAT_GROUP_ID; a received row swaps them. Ids the
     * helper reports as anonymous are kept exactly as stored, other ids are reduced with
     * getBareId, undoing the getFullId applied on write.
     */
    public YYMessage(Cursor cursor, boolean isQueryUser) {
        super();

        _id = YMDbUtil.getInt(cursor, _ID);
        pid = YMDbUtil.getString(cursor, PACKET_ID);
        direction = YMDbUtil.getInt(cursor, DIRECTION);
        if (direction == DIRECTION_SEND) {
            // In an anonymous session the stored SELF_ID is a fixed placeholder written by
            // toContentValues, so the live session user id is used in its place.
            if (YYIMSessionManager.getInstance().isAnonymous()) {
                fromId = YYIMSessionManager.getInstance().getUserId();
            } else {
                fromId = JUMPHelper.getBareId(YMDbUtil.getString(cursor, SELF_ID));
            }
            if (JUMPHelper.isAnonymousId(YMDbUtil.getString(cursor, CHAT_GROUP_ID))) {
                toId = YMDbUtil.getString(cursor, CHAT_GROUP_ID);
            } else {
                toId = JUMPHelper.getBareId(YMDbUtil.getString(cursor, CHAT_GROUP_ID));
            }
        } else {
            if (YYIMSessionManager.getInstance().isAnonymous()) {
                toId = YYIMSessionManager.getInstance().getUserId();
            } else {
                toId = JUMPHelper.getBareId(YMDbUtil.getString(cursor, SELF_ID));
            }
            if (JUMPHelper.isAnonymousId(YMDbUtil.getString(cursor, CHAT_GROUP_ID))) {
                fromId = YMDbUtil.getString(cursor, CHAT_GROUP_ID);
            } else {
                fromId = JUMPHelper.getBareId(YMDbUtil.getString(cursor, CHAT_GROUP_ID));
            }
        }

        // The opposite id follows the same anonymous-or-bare rule as the peer id above.
        if (JUMPHelper.isAnonymousId(YMDbUtil.getString(cursor, OPPOSITE_ID))) {
            userId = YMDbUtil.getString(cursor, OPPOSITE_ID);
        } else {
            userId = JUMPHelper.getBareId(YMDbUtil.getString(cursor, OPPOSITE_ID));
        }
        message = YMDbUtil.getString(cursor, MESSAGE);
        status = YMDbUtil.getInt(cursor, STATUS);
        res_status = YMDbUtil.getInt(cursor, RES_STATUS);
        specific_status = YMDbUtil.getInt(cursor, SPECIFIC_STATUS);
        type = YMDbUtil.getInt(cursor, TYPE);
        chat_type = YMDbUtil.getString(cursor, CHAT_TYPE);
        res_local = YMDbUtil.getString(cursor, RES_LOCAL);
        res_thumb_local = YMDbUtil.getString(cursor, RES_THUMB_LOCAL);
        res_original_local = YMDbUtil.getString(cursor, RES_ORIGINAL_LOCAL);
        date = YMDbUtil.getLong(cursor, DATE);
        res = YMDbUtil.getString(cursor, RES);

        // Roster and user are looked up only when the caller asks for them and the chat is a group
        // or one-to-one chat; system and public account messages leave both null. The lookups use
        // the opposite id, so in a group chat they resolve the member, not the group.
        if (isQueryUser && (chat_type.equals(TYPE_GROUPCHAT) || chat_type.equals(TYPE_CHAT))) {
            roster = YYIMRosterManager.getInstance().getRosterById(userId);
            user = YYIMChatManager.getInstance().queryUser(userId);
        }

        isAt = YMDbUtil.getInt(cursor, ISAT);
        uuid = YMDbUtil.getString(cursor, UUID);
        comVersion = YMDbUtil.getInt(cursor, COMMON_VERSION);
        bigGroupVersion = YMDbUtil.getLong(cursor, BIG_GROUP_VERSION);

        cusContentType = YMDbUtil.getInt(cursor, CUSTOM_CONTENT_TYPE);
    }


    /**
     * Fills this instance as a received group prompt, such as a member joining, that is created on
     * the device rather than sent by a peer. The status argument goes into specific_status, for
     * example SPECIFIC_JOIN_CHAT_GROUP (0x64, 100), while the delivery status is forced to
     * STATE_SENT_OR_READ. A new packet id is generated on each call, so calling it twice yields
     * two distinct messages.
     */
    public void initChatGroupMemberAddedMessage(String message, String chatGropId, String oppId, int status, long date) {
        fromId = chatGropId;
        userId = oppId;
        toId = YYIMSessionManager.getInstance().getUserId();
        direction = DIRECTION_RECEIVE;
        this.message = message;
        this.status = STATE_SENT_OR_READ;
        chat_type = TYPE_GROUPCHAT;
        type = CONTENT_PROMPT;
        this.date = date;
        this.specific_status = status;
        isAt = UNAT;
        pid = IDMaker.makeId();
        comVersion = 0;
        bigGroupVersion = 0;
    }

    /**
     * Builds an outgoing message from parsed content: sender is the session user, receiver is the
     * given chat or group id, and status starts at STATE_NEW. Date and type come from the content,
     * and the content is serialized back to text with parseContent for the message column. The
     * content object is not cached here, so getChatContent parses the stored text again on first
     * use.
     */
    public static YYMessage buildSendMessage(String chatGroupId, YYMessageContent content, String chatType) {
        YYMessage message = new YYMessage();
        message.setPid(IDMaker.makeId());
        //发件人id
        message.setFromId(YYIMSessionManager.getInstance().getUserId());
        //收件人id
        message.setToId(chatGroupId);
        //收发标志
        message.setDirection(YYMessage.DIRECTION_SEND);
        //对方id
        if (YYMessage.TYPE_GROUPCHAT.equals(chatType)) {
            message.setOppoId(YYIMSessionManager.getInstance().getUserId());
        } else {
            message.setOppoId(chatGroupId);
        }
        message.setStatus(YYMessage.STATE_NEW);
        message.setType(content.getType());
        message.setChat_type(chatType);
        message.setDate(content.getDateline());
        // Fixed resource tag written on every message built here.
        message.setRes("android-v2.4");

        // The same local file path fills all three local resource fields; for text content this is
        // whatever getLocalFilePath returns.
        message.setRes_local(content.getLocalFilePath());
        message.setRes_thumb_local(content.getLocalFilePath());
        message.setRes_original_local(content.getLocalFilePath());
        message.setMessage(YYMessageContent.parseContent(content));
        return message;
    }


    /**
     * Parses message with the current type only on the first call and returns the cached object
     * afterwards; setMessage and setType do not clear the cache, so a later change of text or type
     * is not reflected in content already parsed.
     */
    public YYMessageContent getChatContent() {
        if (content == null) {
            content = YYMessageContent.parseMessage(getMessage(), type);
        }
        return content;
    }

    public int getCusContentType() {
        return cusContentType;
    }

    public void setCusContentType(int cusContentType) {
        this.cusContentType = cusContentType;
    }

    public int getComVersion() {
        return comVersion;
    }

    public void setComVersion(int comVersion) {
        this.comVersion = comVersion;
    }

    public long getBigGroupVersion() {
        return bigGroupVersion;
    }

    public void setBigGroupVersion(long bigGroupVersion) {
        this.bigGroupVersion = bigGroupVersion;
    }

    public String getRes_original_local() {
        return res_original_local;
    }

    public void setRes_original_local(String res_original_local) {
        this.res_original_local = res_original_local;
    }

    /**
     * The constant is the receiver of equalsIgnoreCase, so a null chat_type yields false instead
     * of an exception.
     */
    public boolean isGroupChat() {
        return TYPE_GROUPCHAT.equalsIgnoreCase(getChat_type());
    }

    public boolean isSystemChat() {
        return TYPE_SYSTEM.equalsIgnoreCase(getChat_type());
    }

    public boolean isPubAccountChat() {
        return TYPE_PUB_ACCOUNT.equalsIgnoreCase(getChat_type());
    }

    public String getRes() {
        return res;
    }

    public void setRes(String res) {
        this.res = res;
    }

    public boolean isAT() {
        return isAt == ATED;
    }

    /**
     * Accepts any int; only ATED makes isAT() true.
     */
    public void setAt(int mark) {
        this.isAt = mark;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * Picks a short text per content type for the KEYINFO column; types are matched by exact
     * value, not as bit flags. Text gives the message, file gives the file name, single mixed
     * gives its title, batch mixed gives the title of the first entry that shows a cover picture,
     * location gives the address, and share gives title and description joined by "|", for example
     * "News|Daily digest". Images, custom content and every type without a case here, such as
     * audio, VoIP or prompt (1001), fall through to an empty string.
     */
    private String buildKeyInfo() {
        switch (getType()) {
            case CONTENT_TEXT:
                return getChatContent().getMessage();
            case CONTENT_FILE:
                return getChatContent().getFileName();
            case CONTENT_IMAGE:
                break;
            case CONTENT_SINGLE_MIXED:
                return getChatContent().getMessagePubContent().getTitle();
            case CONTENT_BATCH_MIXED:
                // If no entry shows a cover picture the loop ends and the method returns an empty
                // string.
                for (YYMessagePubContent m : getChatContent().getPubContentMap()) {
                    if (m.isShowCoverPic()) {
                        return m.getTitle();
                    }
                }
                break;
            case CONTENT_LOCATION:
                return getChatContent().getAddress();
            case CONTENT_SHARE:
                return getChatContent().getShareTitle() + "|" + getChatContent().getShareDesc();
            case CONTENT_CUSTOM:
                break;
        }
        return "";
    }

    /**
     * Writes every stored column, including the derived KEYINFO summary, applying the reverse of
     * the cursor constructor's id rules. For a sent message fromId goes to SELF_ID and toId to
     * CHAT_GROUP_ID; for a received one toId goes to SELF_ID and fromId to CHAT_GROUP_ID.
     * Non-anonymous ids are expanded with getFullId and anonymous ids are written as they are.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put(PACKET_ID, getPid());
        if (getDirection() == YYMessage.DIRECTION_SEND) {
            // In an anonymous session the own id column gets a fixed placeholder string in both
            // directions; the cursor constructor replaces it with the session user id when
            // reading.
            if (YYIMSessionManager.getInstance().isAnonymous()) {
                values.put(SELF_ID, "anonymousUserId/ANONYMOUS");
            } else {
                values.put(SELF_ID, JUMPHelper.getFullId(getFromId()));
            }

            if (JUMPHelper.isAnonymousId(getToId())) {
                values.put(CHAT_GROUP_ID, getToId());
            } else {
                values.put(CHAT_GROUP_ID, JUMPHelper.getFullId(getToId()));
            }
        } else {
            if (YYIMSessionManager.getInstance().isAnonymous()) {
                values.put(SELF_ID, "anonymousUserId/ANONYMOUS");
            } else {
                values.put(SELF_ID, JUMPHelper.getFullId(getToId()));
            }

            if (JUMPHelper.isAnonymousId(getFromId())) {
                values.put(CHAT_GROUP_ID, getFromId());
            } else {
                values.put(CHAT_GROUP_ID, JUMPHelper.getFullId(getFromId()));
            }
        }

        if (JUMPHelper.isAnonymousId(getOppoId())) {
            values.put(OPPOSITE_ID, getOppoId());
        } else {
            values.put(OPPOSITE_ID, JUMPHelper.getFullId(getOppoId()));
        }
        values.put(DIRECTION, getDirection());
        values.put(MESSAGE, getMessage());
        values.put(STATUS, getStatus());
        values.put(RES_STATUS, getRes_status());
        values.put(SPECIFIC_STATUS, getSpecific_status());
        values.put(TYPE, getType());
        values.put(RES_LOCAL, getRes_local());
        values.put(RES_THUMB_LOCAL, getRes_thumb_local());
        values.put(RES_ORIGINAL_LOCAL, getRes_original_local());
        values.put(CHAT_TYPE, getChat_type());
        values.put(DATE, getDate());
        values.put(RES, getRes());
        values.put(ISAT, isAt);
        values.put(UUID, getUuid());
        values.put(COMMON_VERSION, getComVersion());
        values.put(BIG_GROUP_VERSION, getBigGroupVersion());
        // Calls buildKeyInfo, which may parse and cache content through getChatContent as a side
        // effect.
        values.put(KEYINFO, buildKeyInfo());
        values.put(CUSTOM_CONTENT_TYPE, getCusContentType());
        return values;
    }


    /**
     * Writes a smaller column set with the same id rules as toContentValues: direction, text,
     * status, specific status, type, chat type, date, mention mark, packet id and custom content
     * type. The resource status, local paths, res, uuid, version counters and KEYINFO are left
     * out, so content is not parsed here.
     */
    public ContentValues toRCContentValues() {
        ContentValues values = new ContentValues();
        if (getDirection() == YYMessage.DIRECTION_SEND) {
            if (YYIMSessionManager.getInstance().isAnonymous()) {
                values.put(SELF_ID, "anonymousUserId/ANONYMOUS");
            } else {
                values.put(SELF_ID, JUMPHelper.getFullId(getFromId()));
            }

            if (JUMPHelper.isAnonymousId(getToId())) {
                values.put(CHAT_GROUP_ID, getToId());
            } else {
                values.put(CHAT_GROUP_ID, JUMPHelper.getFullId(getToId()));
            }
        } else {
            if (YYIMSessionManager.getInstance().isAnonymous()) {
                values.put(SELF_ID, "anonymousUserId/ANONYMOUS");
            } else {
                values.put(SELF_ID, JUMPHelper.getFullId(getToId()));
            }

            if (JUMPHelper.isAnonymousId(getFromId())) {
                values.put(CHAT_GROUP_ID, getFromId());
            } else {
                values.put(CHAT_GROUP_ID, JUMPHelper.getFullId(getFromId()));
            }
        }

        if (JUMPHelper.isAnonymousId(getOppoId())) {
            values.put(OPPOSITE_ID, getOppoId());
        } else {
            values.put(OPPOSITE_ID, JUMPHelper.getFullId(getOppoId()));
        }
        values.put(DIRECTION, getDirection());
        values.put(MESSAGE, getMessage());
        values.put(STATUS, getStatus());
        values.put(SPECIFIC_STATUS, getSpecific_status());
        values.put(TYPE, getType());
        values.put(CHAT_TYPE, getChat_type());
        values.put(DATE, getDate());
        values.put(ISAT, isAt);
        values.put(PACKET_ID, getPid());
        values.put(CUSTOM_CONTENT_TYPE, getCusContentType());
        return values;
    }

    public YYUser getUser() {
        return user;
    }

    public void setUser(YYUser user) {
        this.user = user;
    }

    public YYRoster getRoster() {
        return roster;
    }

    public void setRoster(YYRoster roster) {
        this.roster = roster;
    }

    public Integer get_id() {
        return _id;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getFromId() {
        return fromId;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public String getToId() {
        return toId;
    }

    public void setToId(String toId) {
        this.toId = toId;
    }

    /**
     * Getter and setter for the opposite party; they read and write the userId field.
     */
    public String getOppoId() {
        return userId;
    }

    public void setOppoId(String userId) {
        this.userId = userId;
    }

    public Integer getDirection() {
        return direction;
    }

    public void setDirection(Integer direction) {
        this.direction = direction;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getRes_status() {
        return res_status;
    }

    public void setRes_status(Integer res_status) {
        this.res_status = res_status;
    }

    public Integer getSpecific_status() {
        return specific_status;
    }

    public void setSpecific_status(Integer specific_status) {
        this.specific_status = specific_status;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getChat_type() {
        return chat_type;
    }

    public void setChat_type(String chat_type) {
        this.chat_type = chat_type;
    }

    public String getRes_local() {
        return res_local;
    }

    public void setRes_local(String res_local) {
        this.res_local = res_local;
    }

    public String getRes_thumb_local() {
        return res_thumb_local;
    }

    public void setRes_thumb_local(String res_thumb_local) {
        this.res_thumb_local = res_thumb_local;
    }

    public Long getDate() {
        return date;
    }

    public void setDate(Long date) {
        this.date = date;
    }

    @Override
    public String toString() {
        return "YYMessage{" +
                "_id=" + _id +
                ", pid='" + pid + '\'' +
                ", fromId='" + fromId + '\'' +
                ", toId='" + toId + '\'' +
                ", userId='" + userId + '\'' +
                ", direction=" + direction +
                ", message='" + message + '\'' +
                ", status=" + status +
                ", res_status=" + res_status +
                ", specific_status=" + specific_status +
                ", type=" + type +
                ", chat_type='" + chat_type + '\'' +
                ", res_local='" + res_local + '\'' +
                ", res_thumb_local='" + res_thumb_local + '\'' +
                ", res_original_local='" + res_original_local + '\'' +
                ", date=" + date +
                ", roster=" + roster +
                ", user=" + user +
                ", res='" + res + '\'' +
                ", content=" + content +
                ", isAt=" + isAt +
                ", uuid='" + uuid + '\'' +
                ", comVersion=" + comVersion +
                ", bigGroupVersion=" + bigGroupVersion +
                ", cusContentType=" + cusContentType +
                '}';
    }

    /**
     * Compares every field, including roster, user and the cached content, after BaseEntity's own
     * check. Content is compared as currently cached, so the result can depend on whether
     * getChatContent has already run on each side. Nullable fields count as equal when both are
     * null.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof YYMessage))
            return false;
        if (!super.equals(o))
            return false;

        YYMessage yyMessage = (YYMessage) o;

        if (isAt != yyMessage.isAt)
            return false;
        if (getComVersion() != yyMessage.getComVersion())
            return false;
        if (getBigGroupVersion() != yyMessage.getBigGroupVersion())
            return false;
        if (getCusContentType() != yyMessage.getCusContentType())
            return false;
        if (get_id() != null ? !get_id().equals(yyMessage.get_id()) : yyMessage.get_id() != null)
            return false;
        if (getPid() != null ? !getPid().equals(yyMessage.getPid()) : yyMessage.getPid() != null)
            return false;
        if (getFromId() != null ? !getFromId().equals(yyMessage.getFromId()) : yyMessage.getFromId() != null)
            return false;
        if (getToId() != null ? !getToId().equals(yyMessage.getToId()) : yyMessage.getToId() != null)
            return false;
        if (userId != null ? !userId.equals(yyMessage.userId) : yyMessage.userId != null)
            return false;
        if (getDirection() != null ? !getDirection().equals(yyMessage.getDirection()) : yyMessage.getDirection() != null)
            return false;
        if (getMessage() != null ? !getMessage().equals(yyMessage.getMessage()) : yyMessage.getMessage() != null)
            return false;
        if (getStatus() != null ? !getStatus().equals(yyMessage.getStatus()) : yyMessage.getStatus() != null)
            return false;
        if (getRes_status() != null ? !getRes_status().equals(yyMessage.getRes_status()) : yyMessage.getRes_status() != null)
            return false;
        if (getSpecific_status() != null ? !getSpecific_status().equals(yyMessage.getSpecific_status()) : yyMessage.getSpecific_status() != null)
            return false;
        if (getType() != null ? !getType().equals(yyMessage.getType()) : yyMessage.getType() != null)
            return false;
        if (getChat_type() != null ? !getChat_type().equals(yyMessage.getChat_type()) : yyMessage.getChat_type() != null)
            return false;
        if (getRes_local() != null ? !getRes_local().equals(yyMessage.getRes_local()) : yyMessage.getRes_local() != null)
            return false;
        if (getRes_thumb_local() != null ? !getRes_thumb_local().equals(yyMessage.getRes_thumb_local()) : yyMessage.getRes_thumb_local() != null)
            return false;
        if (getRes_original_local() != null ? !getRes_original_local().equals(yyMessage.getRes_original_local()) : yyMessage.getRes_original_local() != null)
            return false;
        if (getDate() != null ? !getDate().equals(yyMessage.getDate()) : yyMessage.getDate() != null)
            return false;
        if (getRoster() != null ? !getRoster().equals(yyMessage.getRoster()) : yyMessage.getRoster() != null)
            return false;
        if (getUser() != null ? !getUser().equals(yyMessage.getUser()) : yyMessage.getUser() != null)
            return false;
        if (getRes() != null ? !getRes().equals(yyMessage.getRes()) : yyMessage.getRes() != null)
            return false;
        if (content != null ? !content.equals(yyMessage.content) : yyMessage.content != null)
            return false;
        return getUuid() != null ? getUuid().equals(yyMessage.getUuid()) : yyMessage.getUuid() == null;

    }

    /**
     * Uses the same fields as equals, combined in the usual 31-multiplier sequence starting from
     * BaseEntity's hash. The long bigGroupVersion is folded into an int by xoring its high and low
     * 32 bits; for example 0x100000001 folds to 1 ^ 1 = 0. Since content and roster take part, the
     * hash can change after getChatContent or setRoster, so an instance should not be mutated
     * while held as a key in a hash collection.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (get_id() != null ? get_id().hashCode() : 0);
        result = 31 * result + (getPid() != null ? getPid().hashCode() : 0);
        result = 31 * result + (getFromId() != null ? getFromId().hashCode() : 0);
        result = 31 * result + (getToId() != null ? getToId().hashCode() : 0);
        result = 31 * result + (userId != null ? userId.hashCode() : 0);
        result = 31 * result + (getDirection() != null ? getDirection().hashCode() : 0);
        result = 31 * result + (getMessage() != null ? getMessage().hashCode() : 0);
        result = 31 * result + (getStatus() != null ? getStatus().hashCode() : 0);
        result = 31 * result + (getRes_status() != null ? getRes_status().hashCode() : 0);
        result = 31 * result + (getSpecific_status() != null ? getSpecific_status().hashCode() : 0);
        result = 31 * result + (getType() != null ? getType().hashCode() : 0);
        result = 31 * result + (getChat_type() != null ? getChat_type().hashCode() : 0);
        result = 31 * result + (getRes_local() != null ? getRes_local().hashCode() : 0);
        result = 31 * result + (getRes_thumb_local() != null ? getRes_thumb_local().hashCode() : 0);
        result = 31 * result + (getRes_original_local() != null ? getRes_original_local().hashCode() : 0);
        result = 31 * result + (getDate() != null ? getDate().hashCode() : 0);
        result = 31 * result + (getRoster() != null ? getRoster().hashCode() : 0);
        result = 31 * result + (getUser() != null ? getUser().hashCode() : 0);
        result = 31 * result + (getRes() != null ? getRes().hashCode() : 0);
        result = 31 * result + (content != null ? content.hashCode() : 0);
        result = 31 * result + isAt;
        result = 31 * result + (getUuid() != null ? getUuid().hashCode() : 0);
        result = 31 * result + getComVersion();
        result = 31 * result + (int) (getBigGroupVersion() ^ (getBigGroupVersion() >>> 32));
        result = 31 * result + getCusContentType();
        return result;
    }
}
