/*
 * Holds a conference control notification: an outer holder wraps a ContentEntity whose type is
 * expected to match the TYPE_ strings and whose conferenceMode is expected to match the
 * CONFERENCE_MODE_ strings. Nothing here parses or validates these values, so each one is kept
 * exactly as set, except the operator.
 */
package com.galnovex.sns.im.entity.content;

import com.galnovex.sns.im.util.JUMPHelper;

/**
 * 会议控制类消息
 */
public class YYVoipNotifyContent {

    //结束会议/离开会议
    public static final String TYPE_END="end";

    //取消会议
    public static final String TYPE_CANCEL="cancel";

    //拒绝加入会议
    public static final String TYPE_REFUSE="refuse";

    //音频会议
    public static final String CONFERENCE_MODE_VOICE="voice";

    //视频会议
    public static final String CONFERENCE_MODE_VIDEO="video";


    private ContentEntity  content;

    public void setContent(ContentEntity content) {
        this.content = content;
    }

    public ContentEntity getContent() {
        return content;
    }

    public static class ContentEntity {


        /**
         * Only ever holds the value JUMPHelper.getBareId returned, because setOperator converts
         * its argument before storing it.
         */
        private String operator; //对应userId

        //操作节点 参考上面的TYPE  属性
        private String type;

        //通话时间
        private long talktime;

        //会议类型  参考上面的 属性
        private String conferenceMode;

        //消息类型
        private int messageType;

        public int getMessageType() {
            return messageType;
        }

        public void setMessageType(int messageType) {
            this.messageType = messageType;
        }

        public void setOperator(String operator) {
            this.operator= JUMPHelper.getBareId(operator);
        }

        /**
         * Stored without checking it against TYPE_END, TYPE_CANCEL or TYPE_REFUSE, so an unknown
         * string passes through unchanged.
         */
        public void setType(String type) {
            this.type = type;
        }

        public void setTalktime(long talktime) {
            this.talktime = talktime;
        }

        /**
         * Not checked against CONFERENCE_MODE_VOICE or CONFERENCE_MODE_VIDEO, so any string is
         * kept.
         */
        public void setConferenceMode(String conferenceMode) {
            this.conferenceMode = conferenceMode;
        }

        public String getOperator() {
            return operator;
        }

        public String getType() {
            return type;
        }

        public long getTalktime() {
            return talktime;
        }

        public String getConferenceMode() {
            return conferenceMode;
        }
    }
}
