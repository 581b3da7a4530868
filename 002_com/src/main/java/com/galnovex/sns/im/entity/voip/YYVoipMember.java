/*
 * Models one member of a voice or video call channel, together with channel-wide settings such as
 * lock, mute-all and topic, and maps it to and from a database row. The Cursor constructor reads
 * each column and strips the stored ids to bare form with JUMPHelper.getBareId. toContentValue
 * writes them back through getFullId, stores enums by name and stores booleans as "true" or
 * "false" text. The two must keep the same column keys and formats for a row to round-trip. Both
 * the default and the copy constructor take userId from the current session, and the YYUser looked
 * up by member id is the fallback for name and icon.
 */
package com.galnovex.sns.im.entity.voip;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.entity.BaseEntity;
import com.galnovex.sns.im.entity.IUser;
import com.galnovex.sns.im.entity.YYUser;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.common.YMDbUtil;
import com.galnovex.uap.sns.protocol.packet.IQ.entity.NETMeetingMemberItem;

/**
 * 代表了网络电话成员
 */
public class YYVoipMember extends BaseEntity implements BaseColumns, IUser {
    /**
     * Stored in the CONFERENCETYPE column by constant name and read back with valueOf, so renaming
     * a constant stops rows already saved from loading.
     */
    public enum Type{
        singleChat,
        groupChat,
        conference,
        live,
    }
    /**
     * Like Type, saved in CONFERENCMODE by name and parsed with valueOf.
     */
    public enum Mode{
        video,
        audio,
    }
    /**
     * Saved in STATE by constant name; a row whose value matches no constant makes the Cursor
     * constructor throw IllegalArgumentException from valueOf.
     */
    public enum State{
        init,
        inviting,
        joined,
        timeout,
        busy,
        refuse,
        exit;
    }

    /** 频道id: 具有唯一性,已经拼接成完整的id */
    public final static String CHANNEL_ID = "CHANNEL_ID";
    /** 该交谈下的成员id,唯一性 */
    public final static String MEMBER_ID = "MEMBER_ID";
    /** 用户id (由sessionManager的bareId 拼接)*/
    public final static String USER_ID = "USER_ID";
    /** 网易Id */
    public final static String RTCID = "RTCID";
    /** 参会角色 */
    public final static String ROLE = "ROLE";
    /** 会话类型 */
    public final static String CONFERENCETYPE = "CONFERENCETYPE";
    /** 参与方式 */
    public final static String CONFERENCMODE = "CONFERENCMODE";
    /** 名称 */
    public final static String NAME = "NAME";
    /** 密码 */
    public final static String KEY = "KEY";
    /** 是否禁言(此时为所有禁言) */
    public final static String MUZZLED = "MUZZLED";
    /** 是否禁麦 */
    public final static String MUTEAUDIO = "MUTEAUDIO";
    /** 是否禁视频(此时为所有禁视频) */
    public final static String MUTEVIDEO = "MUTEVIDEO";
    /** 是否锁定  */
    public final static String LOCK = "LOCK";
    /** 是否全员静音  */
    public final static String ALLMUTE = "ALLMUTE";
    /** 会议主题   */
    public final static String TOPIC = "TOPIC";
    /** 创建时间 */
    public final static String CREATE_TIME = "CREATE_TIME";
    /** 加入状态 */
    public final static String STATE = "STATE";

    /**
     * Profile looked up from YYIMChatManager by member id in the Cursor and copy constructors; may
     * be null, in which case getName and getIcon fall back to an empty string.
     */
    private YYUser user;
    /** 频道id: 具有唯一性 */
    private String channelId;

    /** 该交谈下的成员id,唯一性 */
    private String memberId;
    /** 用户id (由sessionManager 的 bareId 拼接)*/
    private String userId;
    /** 网易rtcId */
    private int rtcId;
    /** 与会角色 */
    private NETMeetingMemberItem.Role role;
    /** 会话类型 */
    private Type type;
    /** 参与方式 */
    private Mode mode;
    /** 名称 */
    private String name;
    /** 密码 */
    private String key;
    /** 是否禁言(此时为所有禁言) */
    private boolean isMuzzled;
    /** 是否自己禁麦 */
    private boolean isMuteAudio;
    /** 是否自己禁视频(此时为所有禁视频) */
    private boolean isMuteVideo;
    /** 是否锁定  */
    private boolean isLock;
    /** 是否全员静音  */
    private boolean isAllmute;
    /** 会议主题 */
    private String topic;
    /** 创建时间 */
    private long createTime;
    /** 加入状态 */
    private State state;

    /**
     * Only userId is set, to the current session user; role, type, mode and state stay null, so
     * they must be set before calling toContentValue, isModerator or isParticipans, which call
     * methods on them.
     */
    public YYVoipMember() {
        super();
        this.userId = YYIMSessionManager.getInstance().getUserId();
    }

    /**
     * Rebuilds a member from a row written by toContentValue; ids are stored in full form and
     * stripped here to bare form, matching what the setters hold in memory.
     */
    public YYVoipMember(Cursor cursor) {
        super();
        this.channelId = JUMPHelper.getBareId(YMDbUtil.getString(cursor, CHANNEL_ID));
        this.memberId = JUMPHelper.getBareId(YMDbUtil.getString(cursor, MEMBER_ID));
        this.userId = JUMPHelper.getBareId(YMDbUtil.getString(cursor, USER_ID));
        this.rtcId = YMDbUtil.getInt(cursor, RTCID);
        this.role = NETMeetingMemberItem.Role.valueOf(YMDbUtil.getString(cursor, ROLE));
        // Enum valueOf needs the exact constant name: a null column throws NullPointerException
        // and an unknown name throws IllegalArgumentException, so every enum column must be
        // filled.
        this.type = Type.valueOf(YMDbUtil.getString(cursor, CONFERENCETYPE));
        this.mode = Mode.valueOf(YMDbUtil.getString(cursor, CONFERENCMODE));
        this.name = YMDbUtil.getString(cursor,NAME);
        this.key = YMDbUtil.getString(cursor,KEY);
        // Must stay after the memberId assignment, since getMemberId reads the field just filled;
        // the lookup therefore uses the bare id.
        this.user =  YYIMChatManager.getInstance().queryUser(getMemberId());
        // Boolean.parseBoolean yields true only for "true" in any letter case; null or any other
        // text reads as false, which matches the strings toContentValue writes.
        this.isMuzzled = Boolean.parseBoolean(YMDbUtil.getString(cursor,MUZZLED));
        this.isMuteAudio = Boolean.parseBoolean(YMDbUtil.getString(cursor,MUTEAUDIO));
        this.isMuteVideo = Boolean.parseBoolean(YMDbUtil.getString(cursor,MUTEVIDEO));
        this.isLock = Boolean.parseBoolean(YMDbUtil.getString(cursor,LOCK));
        this.isAllmute = Boolean.parseBoolean(YMDbUtil.getString(cursor,ALLMUTE));
        this.topic = YMDbUtil.getString(cursor,TOPIC);
        this.createTime = YMDbUtil.getLong(cursor,CREATE_TIME);
        this.state = State.valueOf(YMDbUtil.getString(cursor, STATE));
    }

    /**
     * Copies every field of the other member except userId, which is taken from the current
     * session, and user, which is looked up again rather than shared. The source must have a role,
     * since member.isModerator() calls equals on it.
     */
    public YYVoipMember(YYVoipMember member){
        super();
        // The chain runs left to right, so setMemberId has stored the id before the argument of
        // setUser calls getMemberId on this object; moving setUser ahead of setMemberId would
        // query with a null id. The role passes through setModerator, which maps it to moderator
        // or participans.
        setModerator(member.isModerator())
                .setMemberId(member.getMemberId())
                .setRtcId(member.getRtcId())
                .setName(member.getName())
                .setType(member.getType())
                .setMode(member.getMode())
                .setChannelId(member.getChannelId())
                .setKey(member.getKey())
                .setUserId(YYIMSessionManager.getInstance().getUserId())
                .setUser(YYIMChatManager.getInstance().queryUser(getMemberId()))
                .setIsMuzzled(member.isMuzzled())
                .setIsMuteAudio(member.isMuteAudio())
                .setIsMuteVideo(member.isMuteVideo())
                .setIsLock(member.isLock())
                .setIsAllmute(member.isAllmute())
                .setTopic(member.getTopic())
                .setCreateTime(member.getCreateTime())
                .setState(member.getState());
    }

    public State getState() {
        return state;
    }

    public YYVoipMember setState(State state) {
        this.state = state;
        return this;
    }

    public long getCreateTime() {
        return createTime;
    }

    public YYVoipMember setCreateTime(long createTime) {
        this.createTime = createTime;
        return this;
    }

    public String getTopic() {
        return topic;
    }

    public YYVoipMember setTopic(String topic) {
        this.topic = topic;
        return this;
    }

    public Type getType() { return type; }

    public YYVoipMember setType(Type type) {
        this.type = type;
        return this;
    }

    public YYVoipMember setMode(Mode mode){
        this.mode = mode;
        return this;
    }

    public Mode getMode(){
        return mode;
    }

    public boolean isLock() {
        return isLock;
    }

    public YYVoipMember setIsLock(boolean isLock) {
        this.isLock = isLock;
        return this;
    }

    public boolean isAllmute() {
        return isAllmute;
    }

    public YYVoipMember setIsAllmute(boolean isAllmute) {
        this.isAllmute = isAllmute;
        return this;
    }

    public boolean isMuzzled() {
        return isMuzzled;
    }

    public YYVoipMember setIsMuzzled(boolean isMuzzled) {
        this.isMuzzled = isMuzzled;
        return this;
    }

    public boolean isMuteAudio() {
        return isMuteAudio;
    }

    public YYVoipMember setIsMuteAudio(boolean isMuteAudio) {
        this.isMuteAudio = isMuteAudio;
        return this;
    }

    public boolean isMuteVideo() {
        return isMuteVideo;
    }

    public YYVoipMember setIsMuteVideo(boolean isMuteVideo) {
        this.isMuteVideo = isMuteVideo;
        return this;
    }

    public YYUser getUser() {
        return user;
    }

    public YYVoipMember setUser(YYUser user) {
        this.user = user;
        return this;
    }

    public String getUserId() {
        return userId;
    }

    public YYVoipMember setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public String getKey() {
        return key;
    }

    public YYVoipMember setKey(String key) {
        this.key = key;
        return this;
    }

    @Override
    public String getName() {
        // Returns the own name when non-empty, else the linked user's name, else an empty string;
        // for example, name "" with a user named "Ann" returns "Ann", and name null with no user
        // returns "".
        return !TextUtils.isEmpty(name)?name:user!=null?user.getName():"";
    }

    @Override
    public String getId() {
        return getMemberId();
    }

    @Override
    public String getIcon() {
        // Empty string when no user is linked.
        return getUser()==null?"":getUser().getIcon();
    }

    public YYVoipMember setName(String name) {
        this.name = name;
        return this;
    }

    public int getRtcId() {
        return rtcId;
    }

    public YYVoipMember setRtcId(int rtcId) {
        this.rtcId = rtcId;
        return this;
    }

    public String getMemberId() {
        return memberId;
    }

    public YYVoipMember setMemberId(String memberId) {
        this.memberId = memberId;
        return this;
    }

    /**
     * Kept private so the role changes only through setModerator or the Cursor constructor.
     */
    private NETMeetingMemberItem.Role getRole() {
        return role;
    }

    public boolean isModerator() {
        // Calls equals on role, so role must be non-null; a member built with the default
        // constructor and no setModerator call throws NullPointerException here.
        return getRole().equals(NETMeetingMemberItem.Role.moderator);
    }

    public boolean isParticipans() {
        return getRole().equals(NETMeetingMemberItem.Role.participans);
    }

    /**
     * Maps the flag onto the two roles used here, true to moderator and false to participans, so
     * after this call exactly one of isModerator and isParticipans is true.
     */
    public YYVoipMember setModerator(boolean isModerator) {
        if(isModerator){
            setRole(NETMeetingMemberItem.Role.moderator);
        }else{
            setRole(NETMeetingMemberItem.Role.participans);
        }
        return this;
    }

    private YYVoipMember setRole(NETMeetingMemberItem.Role role) {
        this.role = role;
        return this;
    }

    public YYVoipMember setChannelId(String channelId) {
        this.channelId = channelId;
        return this;
    }

    public String getChannelId() {
        return channelId;
    }

    /**
     * Builds the row that the Cursor constructor reads back; type, mode, role and state are
     * dereferenced here, so all four must be set first.
     */
    public ContentValues toContentValue() {
        ContentValues cv = new ContentValues();
        // Ids are held bare in memory and widened to full form for storage; the Cursor constructor
        // strips them again.
        cv.put(CHANNEL_ID, JUMPHelper.getFullId(getChannelId()));
        cv.put(MEMBER_ID, JUMPHelper.getFullId(getMemberId()));
        cv.put(USER_ID, JUMPHelper.getFullId(getUserId()));
        cv.put(RTCID, getRtcId());
        cv.put(CONFERENCETYPE, getType().toString());
        cv.put(CONFERENCMODE,getMode().toString());
        // Uses getName, so when the own name is empty the linked user's name is what gets saved,
        // and a reload then holds it as its own name.
        cv.put(NAME,getName());
        cv.put(ROLE,getRole().toString());
        cv.put(KEY,getKey());
        // Booleans go in as "true" or "false" text so that parseBoolean in the Cursor constructor
        // restores them.
        cv.put(MUZZLED,String.valueOf(isMuzzled()));
        cv.put(MUTEAUDIO,String.valueOf(isMuteAudio()));
        cv.put(MUTEVIDEO,String.valueOf(isMuteVideo()));
        cv.put(LOCK,String.valueOf(isLock()));
        cv.put(ALLMUTE,String.valueOf(isAllmute()));
        cv.put(TOPIC,getTopic());
        cv.put(CREATE_TIME,getCreateTime());
        cv.put(STATE,getState().toString());
        return cv;
    }

    @Override
    public String toString() {
        return "YYVoipMember{" +
                "channelId='" + channelId + '\'' +
                ", memberId='" + memberId + '\'' +
                ", userId='" + userId + '\'' +
                ", rtcId=" + rtcId +
                ", role=" + role +
                ", type=" + type +
                ", mode=" + mode +
                ", name='" + name + '\'' +
                ", key='" + key + '\'' +
                ", user=" + user +
                ", isMuzzled=" + isMuzzled +
                ", isMuteAudio=" + isMuteAudio +
                ", isMuteVideo=" + isMuteVideo +
                ", isLock=" + isLock +
                ", isAllmute=" + isAllmute +
                ", topic='" + topic + '\'' +
                ", createTime=" + createTime +
                ", state=" + state +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof YYVoipMember)) return false;
        // BaseEntity's own comparison must also pass before the fields below are checked.
        if (!super.equals(o)) return false;

        YYVoipMember that = (YYVoipMember) o;

        if (getRtcId() != that.getRtcId()) return false;
        if (isMuzzled() != that.isMuzzled()) return false;
        if (isMuteAudio() != that.isMuteAudio()) return false;
        if (isMuteVideo() != that.isMuteVideo()) return false;
        if (isLock() != that.isLock()) return false;
        if (isAllmute() != that.isAllmute()) return false;
        if (getCreateTime() != that.getCreateTime()) return false;
        if (getChannelId() != null ? !getChannelId().equals(that.getChannelId()) : that.getChannelId() != null)
            return false;
        if (getMemberId() != null ? !getMemberId().equals(that.getMemberId()) : that.getMemberId() != null)
            return false;
        if (getUserId() != null ? !getUserId().equals(that.getUserId()) : that.getUserId() != null)
            return false;
        if (getRole() != that.getRole()) return false;
        if (getType() != that.getType()) return false;
        if (getMode() != that.getMode()) return false;
        // Compares effective names through getName, including the fallback to the user's name;
        // hashCode hashes the same value, which keeps the two consistent.
        if (getName() != null ? !getName().equals(that.getName()) : that.getName() != null)
            return false;
        if (getKey() != null ? !getKey().equals(that.getKey()) : that.getKey() != null) return false;
        if (getUser() != null ? !getUser().equals(that.getUser()) : that.getUser() != null)
            return false;
        if (getTopic() != null ? !getTopic().equals(that.getTopic()) : that.getTopic() != null)
            return false;
        return getState() == that.getState();

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (getChannelId() != null ? getChannelId().hashCode() : 0);
        result = 31 * result + (getMemberId() != null ? getMemberId().hashCode() : 0);
        result = 31 * result + (getUserId() != null ? getUserId().hashCode() : 0);
        result = 31 * result + getRtcId();
        result = 31 * result + (getRole() != null ? getRole().hashCode() : 0);
        result = 31 * result + (getType() != null ? getType().hashCode() : 0);
        result = 31 * result + (getMode() != null ? getMode().hashCode() : 0);
        result = 31 * result + (getName() != null ? getName().hashCode() : 0);
        result = 31 * result + (getKey() != null ? getKey().hashCode() : 0);
        result = 31 * result + (getUser() != null ? getUser().hashCode() : 0);
        result = 31 * result + (isMuzzled() ? 1 : 0);
        result = 31 * result + (isMuteAudio() ? 1 : 0);
        result = 31 * result + (isMuteVideo() ? 1 : 0);
        result = 31 * result + (isLock() ? 1 : 0);
        result = 31 * result + (isAllmute() ? 1 : 0);
        result = 31 * result + (getTopic() != null ? getTopic().hashCode() : 0);
        // Folds the 64-bit time into 32 bits by XOR of its high and low halves; for example,
        // 0x0000000100000002 gives 1 ^ 2 = 3.
        result = 31 * result + (int) (getCreateTime() ^ (getCreateTime() >>> 32));
        result = 31 * result + (getState() != null ? getState().hashCode() : 0);
        return result;
    }
}
