/*
 * Carries the values returned by a call operation: channel id, creation time, planned begin and
 * end times, and the member ids listed under netaccountMismatchMember. Setters and getters store
 * and return them unchanged, and the list is held by the same reference the caller passed.
 */
package com.galnovex.sns.im.entity.voip;

import java.util.List;

/**
 * 网络电话操作返回值
 */
public class YYVoipResult {
    private String channelId;

    /**
     * The three times are int here, unlike the long times of the record classes, so each value
     * must fit in 32 bits.
     */
    private int createTime;

    private int planBeginTime;

    private int planEndTime;

    private List<String> netaccountMismatchMember;

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setCreateTime(int createTime) {
        this.createTime = createTime;
    }

    public void setPlanBeginTime(int planBeginTime) {
        this.planBeginTime = planBeginTime;
    }

    public void setPlanEndTime(int planEndTime) {
        this.planEndTime = planEndTime;
    }

    public void setNetaccountMismatchMember(List<String> netaccountMismatchMember) {
        this.netaccountMismatchMember = netaccountMismatchMember;
    }

    public String getChannelId() {
        return channelId;
    }

    public int getCreateTime() {
        return createTime;
    }

    public int getPlanBeginTime() {
        return planBeginTime;
    }

    public int getPlanEndTime() {
        return planEndTime;
    }

    public List<String> getNetaccountMismatchMember() {
        return netaccountMismatchMember;
    }
}
