/*
 * Models a conference or reservation notice from a public account and maps it to and from a
 * database row. The outer class pairs a ContentEntity with the YYUser looked up for its operator
 * when setContent runs. ContentEntity is filled either by its setters or by the Cursor
 * constructor, and toContenValues writes the same fourteen columns back, keyed by the string
 * constants declared at the top. The four id fields pass through JUMPHelper.getFullId on write and
 * JUMPHelper.getBareId on read. The reservation state is stored as a State ordinal, and
 * State.getState turns that number back into a constant.
 */
package com.galnovex.sns.im.entity.content;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.entity.YYUser;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.common.YMDbUtil;

import java.io.Serializable;

public class YYVoipPubAccountContent implements Serializable {

    //--------会议类型-----------------
    public static final String CONFERENCE_TYPE_CONFERENCE = "conference";//会议
    public static final String CONFERENCE_TYPE_LIVE = "live";//直播
    public static final String CONFERENCE_TYPE_GROUPVIDEO = "groupChat";//群组视频

    //--------操作类型-----------------
    public static final String TYPE_CREATE = "create";//创建会议
    public static final String TYPE_INVITE = "invite";//邀请成员
    public static final String TYPE_END = "end";//结束会议/离开会议

    //----------预约视频会议----------
    public static final String TYPE_RESERVATION = "reservation";//预约视频会议
    public static final String TYPE_CANCEL_RESERVATION = "cancelReservation";//发起方取消会议
    public static final String TYPE_RESERVATION_INVITE = "reservationInvite";//邀请成员状态通知
    public static final String TYPE_RESERVATION_KICK = "reservationKick";//踢出成员状态通知
    public static final String TYPE_RESERVATION_EDIT = "reservationEdit";//会议被修改
    public static final String TYPE_RESERVATION_READY = "reservationReady";//可以入内

    /**
     * Each of these values is both the ContentValues key in toContenValues and the column name
     * read by the Cursor constructor, so changing one changes the column on both the write and the
     * read path.
     */
    public static final String CHANNEL_ID = "channel_id";//频道ID号
    public static final String TOPIC = "topic";//会话主题
    public static final String TYPE = "type";//操作类型
    public static final String OPERATOR = "operator";//成员ID
    public static final String CONFERENCE_TYPE = "conference_type";//会议类型
    public static final String CREATE_TIME = "create_time";//发起时间
    public static final String MESSAGE_TYPE = "message_type";//消息类型
    public static final String USERID = "userId";//当前用户ID
    public static final String MESSAGE_DATE = "message_date";//消息时间
    public static final String CHATGROUP_ID = "chatgroup_id";//创建的群组ID号
    public static final String CREATOR = "CREATOR";//发起人
    public static final String RESERVATION = "reservation";//是否是预约视频
    public static final String RESERVATION_STATE = "reservation_state";//预约会议状态
    public static final String PLAN_BEGIN_TIME = "plan_begin_time";//预约时间



    private ContentEntity content;

    /**
     * Filled by the operator lookup in setContent; setYyUser can replace it, but a later
     * setContent overwrites it again.
     */
    private YYUser yyUser;

    public void setContent(ContentEntity content)
    {
        this.content = content;
        // content must be non-null, or getOperator throws NullPointerException here. The lookup
        // key is the operator id as already converted by getBareId in ContentEntity, and whatever
        // queryUser returns is stored as yyUser.
        this.yyUser= YYIMChatManager.getInstance().queryUser(content.getOperator());
    }

    public YYUser getYyUser() {
        return yyUser;
    }

    public void setYyUser(YYUser yyUser) {
        this.yyUser = yyUser;
    }

    public ContentEntity getContent()
    {
        return content;
    }

    public static class ContentEntity implements Serializable {

        private String channelId;
        private String topic;
        private String type;
        private String operator; //对应userId
        private String conferenceType;

        private long createTime;

        private int messageType;

        private long planBeginTime;

        public long getPlanBeginTime() {
            return planBeginTime;
        }

        public void setPlanBeginTime(long planBeginTime) {
            this.planBeginTime = planBeginTime;
        }

        public State getReservationState() {
            return reservationState;
        }

        public void setReservationState(State reservationState) {
            this.reservationState = reservationState;
        }

        //reservation   表示是否是预约会议
        //reservationState 预约会议状态
        private State reservationState;

        public boolean isReservation() {
            return reservation;
        }

        public void setReservation(boolean reservation) {
            this.reservation = reservation;
        }

        private boolean reservation;

        //发起人
        private String creator;

        public String getCreator() {
            return creator;
        }

        public void setCreator(String creator) {
            // Stored as the getBareId result; toContenValues converts it with getFullId before
            // writing the CREATOR column.
            this.creator = JUMPHelper.getBareId(creator);
        }

        //----------预约视频会议需要存储的特有字段----------
        private String chatGroupId;
        private String userId;//消息所在的用户id
        private long messageDate;

        /**
         * Leaves every field at its Java default: nulls, zero times, false for reservation and a
         * null reservationState, which toContenValues writes as ordinal 0.
         */
        public ContentEntity(){

        }

        /**
         * Expects a cursor already positioned on a row whose columns use the constant names above;
         * each value is read by column name through YMDbUtil.
         */
        public ContentEntity(Cursor cursor)
        {
            this.channelId = YMDbUtil.getString(cursor,CHANNEL_ID);
            this.topic = YMDbUtil.getString(cursor,TOPIC);
            this.type = YMDbUtil.getString(cursor,TYPE);
            this.conferenceType = YMDbUtil.getString(cursor,CONFERENCE_TYPE);
            this.createTime = YMDbUtil.getLong(cursor,CREATE_TIME);
            this.messageType = YMDbUtil.getInt(cursor,MESSAGE_TYPE);
            this.messageDate = YMDbUtil.getLong(cursor,MESSAGE_DATE);
            // The four id columns are written with getFullId, and reading them through getBareId
            // here keeps the in-memory ids in the same form setOperator and setCreator produce.
            this.userId = JUMPHelper.getBareId(YMDbUtil.getString(cursor, USERID));
            this.operator = JUMPHelper.getBareId(YMDbUtil.getString(cursor, OPERATOR));
            this.chatGroupId = JUMPHelper.getBareId(YMDbUtil.getString(cursor, CHATGROUP_ID));
            this.creator = JUMPHelper.getBareId(YMDbUtil.getString(cursor, CREATOR));
            String reservationValue = YMDbUtil.getString(cursor, RESERVATION);
            // A null or empty column falls back to "false"; otherwise Boolean.valueOf yields true
            // only for "true" in any case, which matches the "true"/"false" text toContenValues
            // writes.
            this.reservation = Boolean.valueOf(TextUtils.isEmpty(reservationValue) ? "false" : reservationValue);
            // The stored int goes through State.getState, so a row saved with a null state holds 0
            // and comes back as RESERVATION_INIT, not null.
            this.reservationState = State.getState(YMDbUtil.getInt(cursor,RESERVATION_STATE));
            this.planBeginTime = YMDbUtil.getLong(cursor,PLAN_BEGIN_TIME);

        }

        public String getChatGroupId() {
            return chatGroupId;
        }

        public void setChatGroupId(String chatGroupId) {
            // Unlike setOperator and setCreator, this setter and setUserId store the id unchanged,
            // with no getBareId call.
            this.chatGroupId = chatGroupId;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public long getMessageDate() {
            return messageDate;
        }

        public void setMessageDate(long messageDate) {
            this.messageDate = messageDate;
        }

        public int getMessageType() {
            return messageType;
        }

        public void setMessageType(int messageType) {
            this.messageType = messageType;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public void setChannelId(String channelId) {
            this.channelId = channelId;
        }

        public void setTopic(String topic) {
            this.topic = topic;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setOperator(String operator) {
            this.operator = JUMPHelper.getBareId(operator);
        }

        public void setConferenceType(String conferenceType) {
            this.conferenceType = conferenceType;
        }

        public String getChannelId() {
            return channelId;
        }

        public String getTopic() {
            return topic;
        }

        public String getType() {
            return type;
        }

        public String getOperator() {
            return operator;
        }

        public String getConferenceType() {
            return conferenceType;
        }

        /**
         * Reads only its argument, not the entity's own type field, and compares on the constant
         * side, so a null argument is allowed. Example: "reservationInvite" gives
         * RESERVATION_INIT_INVITE, "create" gives RESERVATION_START, and "end", null and any
         * unmatched string all give RESERVATION_START_END.
         */
        public State buildState(String type)
        {
            if(TYPE_RESERVATION.equals(type))
            {
                return State.RESERVATION_INIT;
            }
            else if(TYPE_RESERVATION_INVITE.equals(type))
            {
                return State.RESERVATION_INIT_INVITE;
            }
            else if(TYPE_RESERVATION_READY.equals(type))
            {
                return State.RESERVATION_READY;
            }
            else if(TYPE_CANCEL_RESERVATION.equals(type))
            {
                return State.RESERVATION_CANCEL;
            }
            else if(TYPE_RESERVATION_KICK.equals(type))
            {
                return State.RESERVATION_KICK;
            }
            else if(TYPE_CREATE.equals(type))
            {
                return State.RESERVATION_START;
            }
            else if(TYPE_INVITE.equals(type))
            {
                return State.RESERVATION_START_INVITE;
            }
            else if(TYPE_END.equals(type))
            {
                return State.RESERVATION_START_END;
            }
            else {
                return State.RESERVATION_START_END;
            }

        }


        /**
         * Produces one row with all fourteen columns the Cursor constructor reads, so a new field
         * means updating both methods and the column constants together.
         */
        public ContentValues toContenValues()
        {
            ContentValues values = new ContentValues();
            values.put(CHANNEL_ID,this.getChannelId());
            values.put(TOPIC,this.getTopic());
            values.put(TYPE,this.getType());
            values.put(CONFERENCE_TYPE,this.getConferenceType());
            values.put(CREATE_TIME,this.getCreateTime());
            values.put(MESSAGE_TYPE,this.getMessageType());
            values.put(MESSAGE_DATE,this.getMessageDate());
            values.put(OPERATOR,JUMPHelper.getFullId(this.getOperator()));
            values.put(USERID,JUMPHelper.getFullId(this.getUserId()));
            values.put(CHATGROUP_ID,JUMPHelper.getFullId(this.getChatGroupId()));
            values.put(CREATOR,JUMPHelper.getFullId(this.getCreator()));
            values.put(RESERVATION, String.valueOf(this.isReservation()));
            // A null state is written as 0, the ordinal of RESERVATION_INIT; every other state is
            // written by its ordinal, so reordering the State constants would change the meaning
            // of rows already stored.
            values.put(RESERVATION_STATE, this.getReservationState()==null?0:this.getReservationState().ordinal());
            values.put(PLAN_BEGIN_TIME,this.getPlanBeginTime());
            return values;
        }

    }

    /**
     * Declaration order matters because states are persisted by ordinal, from RESERVATION_INIT as
     * 0 to RESERVATION_START_END as 7.
     */
    public enum State{

        RESERVATION_INIT,
        RESERVATION_INIT_INVITE,
        RESERVATION_READY,
        RESERVATION_CANCEL,
        RESERVATION_KICK,
        RESERVATION_START,
        RESERVATION_START_INVITE,
        RESERVATION_START_END;

        /**
         * Maps a stored ordinal back to its constant by checking 0 through 6 in order; any other
         * int, such as 7, -1 or 99, returns RESERVATION_START_END.
         */
        public static State getState(int type)
        {
            if(type==RESERVATION_INIT.ordinal())
            {
                return RESERVATION_INIT;
            }
            else if(type==RESERVATION_INIT_INVITE.ordinal())
            {
                return RESERVATION_INIT_INVITE;
            }
            else if(type==RESERVATION_READY.ordinal())
            {
                return RESERVATION_READY;
            }
            else if(type==RESERVATION_CANCEL.ordinal())
            {
                return RESERVATION_CANCEL;
            }
            else if(type==RESERVATION_KICK.ordinal())
            {
                return RESERVATION_KICK;
            }
            else if(type==RESERVATION_START.ordinal())
            {
                return RESERVATION_START;
            }
            else if(type==RESERVATION_START_INVITE.ordinal())
            {
                return RESERVATION_START_INVITE;
            }
           else
            {
                return RESERVATION_START_END;
            }
        }
    }
}
