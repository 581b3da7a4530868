/*
 * Holds a conference share message: setContent stores a ContentEntity and at the same moment looks
 * up the operator's YYUser through the YYIMChatManager singleton. The entity has no persistence
 * and keeps each field as set, except the operator, which passes through JUMPHelper.getBareId.
 * conferenceType is stored without being checked against the CONFERENCE_TYPE_ constants.
 */
package com.galnovex.sns.im.entity.content;

import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.entity.YYUser;
import com.galnovex.sns.im.util.JUMPHelper;

/**
 * 会议分享类消息
 */
public class YYVoipShareContent {

    //--------会议类型-----------------
    public static final String CONFERENCE_TYPE_CONFERENCE = "conference";//会议
    public static final String CONFERENCE_TYPE_LIVE = "live";//直播
    public static final String CONFERENCE_TYPE_GROUPVIDEO = "groupChat";//群组视频


    private ContentEntity content;

    /**
     * Replaced on every setContent call, so a value given through setYyUser lasts only until the
     * next setContent.
     */
    private YYUser yyUser;

    public void setContent(ContentEntity content)
    {
        this.content = content;
        // content must be non-null here, or getOperator throws NullPointerException; the lookup
        // key is the operator id as getBareId already converted it.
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

    public static class ContentEntity {

        private String channelId;

        private String topic;

        private String operator; //对应userId

        private String conferenceType;

        private long createTime;

        private int messageType;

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


        public String getOperator() {
            return operator;
        }

        public String getConferenceType() {
            return conferenceType;
        }

    }
}
