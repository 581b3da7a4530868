package com.galnovex.sns.im.core.manager.voip;

import com.galnovex.sns.im.entity.voip.YYVoipMember;

import java.util.List;
import java.util.Set;

/**
 * 语音和视频的监听
 */
public interface YYVoipListener {

    /**
     * 用户邀请通知
     *
     * @param roomId  会议房间号
     * @param userIds 邀请人的 jid 列表
     * @param list    会议成员列表  @link{YYVoipMember} 包含会议成员jid,会议角色
     */
    void invite(String roomId, Set<String> userIds, List<YYVoipMember> list);

    /**
     * 用户发言通知
     *
     * @param userId 发起发言的用户 jid
     */
    void onUserHand(String userId);


    /**
     * 用户被设置禁言
     *
     * @param userIds 用户 jid
     * @param mem     禁言状态
     */
    void onUserMuzzle(String userIds, boolean mem);

    /**
     * 会议成员角色转变
     *
     * @param userId 成员的jid
     * @param role   成员转变的角色
     */
    void onRoleConversion(String userId, String role);

    /**
     * 用户踢人通知
     *
     * @param accuser  踢人的 jid
     * @param accusees 被踢人的 jid
     */
    void onUserKick(String accuser, Set<String> accusees);

    /**
     * 用户拒绝会议
     *
     * @param userId 拒绝会议的用户 jid
     */
    void onUserRefuse(String userId);

    /**
     * 用户响应超时
     *
     * @param userId 响应超时的用户 jid
     */
    void onUserTimeOut(String userId);

    /**
     * 用户请求加入通知
     *
     * @param list 请求加入的成员列表
     */
    void onUserJoin(List<YYVoipMember> list);

    /**
     * 用户同意加入
     *
     * @param list 同意人列表
     */
    void onUserAgree(List<YYVoipMember> list);

    /**
     * 用户请求退出
     *
     * @param userId request 用户 jid
     */
    void onUserExit(String userId);


    /**
     * 用户静音状态
     *
     * @param userId user jid
     * @param mute   yes no
     */
    void onUserMuteAudio(String userId, boolean mute);

    /**
     * 用户视频状态
     *
     * @param userId user jid
     * @param mute   yes no
     */
    void onUserMuteVideo(String userId, boolean mute);


    /**
     * 用户忙碌通知
     *
     * @param userId 忙碌用户 jid
     * @param type   忙碌类型
     */
    void onUserBusy(String userId, YYVoipMember.Type type);

    /**
     * 用户无通讯权限通知
     *
     * @param userIds 无通讯权限的用户 jid
     */
    void onUserNoCommPermissions(Set<String> userIds);

    /**
     * 网络会议主题变更
     *
     * @param topic 会议主题
     */
    void onNetMeetingTopicChange(String topic);

    /**
     * 网络会议锁定状态变更
     *
     * @param isLock 会议是否锁定
     */
    void onNetMeetingLock(boolean isLock);

    /**
     * 网络会议结束
     *
     * @param reason 会议结束的原因
     */
    void onNetMeetingEnd(String reason);

    /**
     * 会议主持人取消/设置会议禁言
     *
     * @param isMuzzle             会议是否禁言，true 禁言 ，false 否
     */
    void onNetMeetingMuzzle(boolean isMuzzle);

    /**
     * @param code 错误码
     */
    void onError(int code);
}
