/*
 * Holds the details of one conference record: actual and planned times, state and type strings,
 * topic, proceedings, moderator and member ids. Member ids are converted to bare form when set and
 * the moderator id each time it is read, so callers see bare ids while the raw moderator value
 * stays stored.
 */
package com.galnovex.sns.im.entity.voip;

import com.galnovex.sns.im.entity.BaseEntity;
import com.galnovex.sns.im.util.JUMPHelper;

import java.util.ArrayList;
import java.util.List;

public class YYVoipRecoredDetail extends BaseEntity {

    private long endTime;
    private boolean reservation;
    private String channelId;

    private String conferenceState;

    private String conferenceType;

    private long createTime;

    private String moderator;

    private long planBeginTime;

    private long planEndTime;

    private String proceedings;

    private String topic;

    private List<String> members;

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public boolean isReservation() {
        return reservation;
    }

    public void setReservation(boolean reservation) {
        this.reservation = reservation;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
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
        this.moderator = moderator;
    }

    public void setPlanBeginTime(long planBeginTime) {
        this.planBeginTime = planBeginTime;
    }

    public void setPlanEndTime(long planEndTime) {
        this.planEndTime = planEndTime;
    }

    public void setProceedings(String proceedings) {
        this.proceedings = proceedings;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    /**
     * Builds a fresh list of getBareId results rather than keeping the caller's list, so later
     * edits to the argument do not show here; a null argument gives an empty list. Until this is
     * called, getMembers returns null.
     */
    public void setMembers(List<String> members) {
        List<String> list = new ArrayList<String>();
        if(members != null){
            for(String member: members){
                list.add(JUMPHelper.getBareId(member));
            }
        }
        this.members = list;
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

    /**
     * The raw id stays stored and is converted on every read.
     */
    public String getModerator() {
        return JUMPHelper.getBareId(moderator);
    }

    public long getPlanBeginTime() {
        return planBeginTime;
    }

    public long getPlanEndTime() {
        return planEndTime;
    }

    public String getProceedings() {
        return proceedings;
    }

    public String getTopic() {
        return topic;
    }

    /**
     * Returns the internal list itself, so changes made by a caller alter this record.
     */
    public List<String> getMembers() {
        return members;
    }


}
