/*
 * Holds one page of conference records: a total count and a list of RecoredEntity rows, each
 * carrying channel, state, type, times, topic and moderator. Setting a row's moderator also looks
 * up that user's profile through YYIMChatManager, so getYyUser reflects the lookup made at that
 * moment, and getModerator returns the id in bare form.
 */
package com.galnovex.sns.im.entity.voip;

import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.entity.BaseEntity;
import com.galnovex.sns.im.entity.YYUser;
import com.galnovex.sns.im.util.JUMPHelper;

import java.util.List;

public class YYVoipRecoreds extends BaseEntity{
    /**
     * String values that a record's conferenceState can be compared with; nothing in these classes
     * checks that the field holds one of them.
     */
    public final static String CONFERENCE_STATE_NOTSTART = "nostart";
    public final static String CONFERENCE_STATE_CONTINUE = "continue";
    public final static String CONFERENCE_STATE_END = "end";



    /**
     * Set separately from list rather than derived from its size, so the two can differ.
     */
    private int total;

    private List<RecoredEntity> list;

    public void setTotal(int total) {
        this.total = total;
    }

    public void setList(List<RecoredEntity> list) {
        this.list = list;
    }

    public int getTotal() {
        return total;
    }

    public List<RecoredEntity> getList() {
        return list;
    }

    /**
     * One conference row whose fields are filled one by one through setters; yyUser is its only
     * derived field.
     */
    public static class RecoredEntity {

        private String channelId;

        private String conferenceState;

        private String conferenceType;

        private long createTime;

        private String moderator;

        private long planBeginTime;

        private String proceedings;

        private boolean reservation;

        private String topic;

        /**
         * Null until setModerator runs.
         */
        private YYUser yyUser;

        public void setChannelId(String channelId) {
            this.channelId = channelId;
        }

        public YYUser getYyUser() {
            return yyUser;
        }

        public void setConferenceState(String conferenceState) {
            this.conferenceState = conferenceState;
        }

        public void setConferenceType(String conferenceType) {
            this.conferenceType = conferenceType;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public void setModerator(String moderator) {
            // Looks up the profile with the bare id while keeping the raw id in moderator, which
            // getModerator strips again on read. Each call repeats the lookup, so a later call
            // replaces the profile.
            this.yyUser = YYIMChatManager.getInstance().queryUser(JUMPHelper.getBareId(moderator));
            this.moderator = moderator;
        }

        public void setPlanBeginTime(long planBeginTime) {
            this.planBeginTime = planBeginTime;
        }

        public void setProceedings(String proceedings) {
            this.proceedings = proceedings;
        }

        public void setReservation(boolean reservation) {
            this.reservation = reservation;
        }

        public void setTopic(String topic) {
            this.topic = topic;
        }

        public String getChannelId() {
            return channelId;
        }

        public String getConferenceState() {
            return conferenceState;
        }

        public String getConferenceType() {
            return conferenceType;
        }

        public long getCreateTime() {
            return createTime;
        }

        public String getModerator() {
            return JUMPHelper.getBareId(moderator);
        }

        public long getPlanBeginTime() {
            return planBeginTime;
        }

        public String getProceedings() {
            return proceedings;
        }

        public boolean isReservation() {
            return reservation;
        }

        public String getTopic() {
            return topic;
        }
    }
}
