/*
 * Runs audio and video meetings by pairing signalling packets on the IM connection with an RTC
 * media engine. Most public calls first make sure the engine exists through checkVendorKey, then
 * send a create or manage packet from a five-thread pool, wait for the server's notice, configure
 * the engine and report through a YYIMCallBack. Incoming notice packets reach NetMettingListener,
 * which dispatches by operation type to process methods that pass events to each registered
 * YYVoipListener. currentChannelId is the shared state: it blocks a second meeting, filters
 * notices, addresses most packets and drives the once-a-minute billing timer until release clears
 * it.
 */
package com.galnovex.sns.im.core.manager.voip;

import android.text.TextUtils;
import android.view.SurfaceView;

import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMChat;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.core.manager.PacketHandler;
import com.galnovex.sns.im.entity.voip.YYVoipMember;
import com.galnovex.sns.im.entity.voip.YYVoipRecoredDetail;
import com.galnovex.sns.im.entity.voip.YYVoipRecoreds;
import com.galnovex.sns.im.entity.voip.YYVoipResult;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.uap.sns.protocol.packet.IQ.entity.NETMeetingMemberItem;
import com.galnovex.uap.sns.protocol.packet.JumpPacket;
import com.galnovex.uap.sns.protocol.packet.conference.AbstractNETMeetingPacket;
import com.galnovex.uap.sns.protocol.packet.conference.NETMeetingBillPacket;
import com.galnovex.uap.sns.protocol.packet.conference.NETMeetingCreatePacket;
import com.galnovex.uap.sns.protocol.packet.conference.NETMeetingManagePacket;
import com.galnovex.uap.sns.protocol.packet.conference.NETMeetingNotifyPacket;

import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jump.JUMPException;
import org.jump.PacketListener;
import org.jump.filter.JumpPacketFilter;
import org.jump.filter.JumpReplyFilter;

public class YYIMVoipManage extends PacketHandler {

    /**
     * Log tag taken from the simple class name and passed to the YYIMLogger calls in this class.
     */
    private final static String TAG = YYIMVoipManage.class.getSimpleName();

    /**
     * One listener object for the life of the manager, so monitor and cancelMonitor add and remove
     * the same instance on the connection.
     */
    private NetMettingListener netMettingListener = new NetMettingListener();

    /**
     * Created lazily by initEngine on the first successful checkVendorKey and never reset in this
     * class. Methods that use it without going through checkVendorKey, such as setVideoProfile,
     * depend on an earlier call having created it.
     */
    private RtcEngine rtcEngine;

    /**
     * Eagerly built single instance; the private constructor keeps callers on getInstance.
     */
    private static YYIMVoipManage instance = new YYIMVoipManage();

    /**
     * Registered meeting listeners. The same list object is handed to RtcHandle when the engine is
     * created, and each process method iterates it to pass events on. ArrayList keeps duplicates,
     * so a listener added twice receives each event twice.
     */
    private List<YYVoipListener> voipContainer = new ArrayList<YYVoipListener>();

    /**
     * Engine event handler, built together with the engine in initEngine and given voipContainer.
     */
    private RtcHandle rtcHandle;

    /**
     * Resolution values handed to the engine. Only the 240p one is referenced in this class, as
     * the default set in initEngine; setVideoProfile passes whatever value the caller gives
     * straight to the engine.
     */
    private static final int VIDEO_PROFILE_120P = 1;
    private static final int VIDEO_PROFILE_180P = 11;
    private static final int VIDEO_PROFILE_240P = 21;
    private static final int VIDEO_PROFILE_360P = 34;
    private static final int VIDEO_PROFILE_720P = 53;

    /**
     * Runs every blocking send-and-wait exchange so the calling thread is not held. With five
     * threads up to five requests can be in flight at once, and their completion order is not
     * fixed.
     */
    ExecutorService pool = Executors.newFixedThreadPool(5);

    /**
     * Id of the meeting this client is in or has been invited to; the empty string, not null,
     * means none. joinChannel, processCreate and processInvite set it and release clears it. It
     * blocks a second create or join, filters incoming notices and addresses most manage packets.
     */
    private String currentChannelId = "";

    /**
     * Handles the REST side: fetching the vendor key and every meeting-record and reservation
     * call.
     */
    private VoipRestHandler voipRestHandler = new VoipRestHandler();

    /**
     * Billing timer owned by startPayTask and stopPayTask; null whenever no meeting is being
     * billed.
     */
    private Timer timer;

    @Override
    public void monitor() {
        // The filter admits only NETMeetingNotifyPacket replies, which is what
        // NetMettingListener.processPacket casts to.
        JumpPacketFilter jumpFilter = new JumpReplyFilter(NETMeetingNotifyPacket.class);
        getConnect().addPacketListener(netMettingListener, jumpFilter);
    }

    /**
     * Private so the static instance stays the only one.
     */
    private YYIMVoipManage() {
    }

    /**
     * Gate used before almost every meeting call. It reads the vendor key kept in settings for the
     * current user; when present it builds the engine and calls back at once on the caller's
     * thread, otherwise it asks the REST handler and continues inside that handler's callback. The
     * fetched key is only handed to initEngine here. A null callback is allowed and simply
     * skipped.
     */
    private void checkVendorKey(YYIMCallBack yyimCallBack) {
        String vendorKey = YYIMChatManager.getInstance().getYmSettings().getRtcVendorKey(YYIMSessionManager.getInstance().getUserId());
        // 未获取到音视频Key，则从restful服务中获取。
        if (TextUtils.isEmpty(vendorKey)) {
            // On a successful fetch the engine is built before the caller is told, so the caller's
            // onSuccess can use rtcEngine directly.
            voipRestHandler.getRtcVendorKey(new YYIMCallBack<String>() {
                @Override
                public void onSuccess(String object) {
                    initEngine(object);
                    if (yyimCallBack != null) {
                        yyimCallBack.onSuccess(null);
                    }
                }

                @Override
                public void onProgress(int progress, String status) {

                }

                @Override
                public void onError(int errno, String errmsg) {
                    // The fetch error is logged and forwarded with the handler's own errno; each
                    // public method then replaces that errno with its own code.
                    YYIMLogger.d(TAG, errmsg);
                    if (yyimCallBack != null) {
                        yyimCallBack.onError(errno, errmsg);
                    }
                }
            });
        }
        // 已获取到音视频Key
        else {
            // initEngine ignores the key once an engine exists, so a different key only matters
            // for the very first engine created.
            initEngine(vendorKey);
            if (yyimCallBack != null) {
                yyimCallBack.onSuccess(null);
            }
        }
    }

    private void initEngine(String vendorKey) {
        // Creates the engine only once; later calls do nothing whatever key they pass. The handler
        // receives the listener list so engine events go to the same listeners as signalling
        // events, and the 240p profile becomes the starting resolution.
        if (rtcEngine == null) {
            rtcHandle = new RtcHandle(voipContainer);
            rtcEngine = RtcEngine.create(YYIMChat.getInstance().getAppContext(), vendorKey, rtcHandle);
            rtcEngine.setVideoProfile(VIDEO_PROFILE_240P);
        }
    }

    /**
     * 获取实例对象
     *
     * @return 实例
     */
    public synchronized static YYIMVoipManage getInstance() {
        // Returns the single eagerly created instance; the lock guards nothing beyond this return.
        return instance;
    }

    @Override
    public void cancelMonitor() {
        // Removes the listener object added in monitor.
        getConnect().removePacketListener(netMettingListener);
    }

    /**
     * 注册监听
     *
     * @param listener 监听器
     */
    public void registerListener(YYVoipListener listener) {
        // No null or duplicate check, so each add means one more callback per event.
        this.voipContainer.add(listener);
    }

    /**
     * 反注册监听
     *
     * @param listener 监听器
     */
    public void unRegisterListener(YYVoipListener listener) {
        // ArrayList.remove drops only the first matching entry, so a listener registered twice
        // stays registered once.
        this.voipContainer.remove(listener);
    }

    /**
     * 设置分辨率 120p/180p/240p/360p/720p
     *
     * @param profile 分辨率
     */
    public void setVideoProfile(int profile) {
        // Calls the engine directly without checkVendorKey, so it needs an earlier call that
        // created the engine. The value goes to the engine unchanged, for example one of the
        // VIDEO_PROFILE constants.
        rtcEngine.setVideoProfile(profile);
    }

    /**
     * 发送计费包
     * @param currentChannelId 会话ID
     * @param type 开始/继续/终止
     */
    private void sendPay(String currentChannelId,NETMeetingBillPacket.Type type){
        // Sent without waiting for a reply, unlike the manage packets, and a send failure is only
        // logged. The types used in this class are begin in joinChannel, pay on each timer tick
        // and end in release.
        NETMeetingBillPacket netMeetingBillPacket = new NETMeetingBillPacket();
        netMeetingBillPacket.setChannelId(currentChannelId);
        netMeetingBillPacket.setType(type);
        try {
            getConnect().sendPacket(netMeetingBillPacket);
        } catch (Exception e) {
            YYIMLogger.d(TAG,e);
        }
    }

    /**
     * 开启计费任务，每分钟发送一次计费包
     */
    private void startPayTask(){
        // A fresh Timer is created on each start and stopPayTask cancels the one held in this
        // field.
        timer = new Timer();
        // Delay 0 and period 1*60*1000 = 60000 ms, so together with the begin packet in
        // joinChannel the first pay packet goes out right after joining and one more every minute
        // after that.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Each tick sends on a new thread, keeping the timer thread free of the network
                // call. currentChannelId is read at send time, so a tick that runs after release
                // sees the empty id and sends nothing.
                new Thread(){
                    @Override
                    public void run() {
                        if(!TextUtils.isEmpty(currentChannelId)){
                            sendPay(currentChannelId,NETMeetingBillPacket.Type.pay);
                        }
                    }
                }.start();
            }
        },0,1*60*1000);
    }

    /**
     * 结束计费任务
     */
    private void stopPayTask(){
        // Does nothing when no timer is set. Cancelling stops future ticks, while a send thread
        // already started still finishes.
        if(timer != null){
            timer.cancel();
            timer = null;
        }
    }

    /**
     * 创建网络会议
     *
     * @param topic    会议主题
     * @param invites  被邀请成员 id 集合
     * @param type     会议类型 singleChat/groupChat/conference/live
     * @param mode     会议模式     音/视频
     * @param callback 创建结果回调  成功：传入会议成员 [{@link List< YYVoipMember >}] 失败：错误码 errno，错误信息 errmsg
     */
    public void createNetMeeting(final String topic, final Set<String> invites, final YYVoipMember.Type type, final YYVoipMember.Mode mode, final YYIMCallBack<List<YYVoipMember>> callback) {
        // The request runs only after the engine exists; a key failure is reported as 3001 with
        // the handler's message.
        checkVendorKey(new YYIMCallBack() {
            @Override
            public void onSuccess(Object object) {
                // The rest runs on a pool thread because the send below waits for the server's
                // notice.
                pool.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Refuses a second meeting while currentChannelId is set, which also
                        // covers an invitation recorded by processCreate or processInvite; the
                        // error is 3031 with a fixed message.
                        if (!TextUtils.isEmpty(currentChannelId)) {
                            if (callback != null) {
                                callback.onError(3031, "当前已存在一个进行中的会议");
                            }
                            return;
                        }
                        NETMeetingCreatePacket netMeetingCreatePacket = new NETMeetingCreatePacket();
                        netMeetingCreatePacket.setTopic(topic);
                        netMeetingCreatePacket.setInvitees(invites);
                        NETMeetingCreatePacket.ConferenceType conferenceType;
                        // Maps the public type onto the packet's type one to one; the default
                        // branch covers any value not listed and picks conference.
                        switch (type) {
                            case singleChat:
                                conferenceType = NETMeetingCreatePacket.ConferenceType.singleChat;
                                break;
                            case groupChat:
                                conferenceType = NETMeetingCreatePacket.ConferenceType.groupChat;
                                break;
                            case conference:
                                conferenceType = NETMeetingCreatePacket.ConferenceType.conference;
                                break;
                            case live:
                                conferenceType = NETMeetingCreatePacket.ConferenceType.live;
                                break;
                            default:
                                conferenceType = NETMeetingCreatePacket.ConferenceType.conference;
                                break;
                        }
                        NETMeetingCreatePacket.ConferenceMode conferenceMode;
                        // The public audio mode becomes the packet's voice mode; any value not
                        // listed falls back to video.
                        switch (mode) {
                            case video:
                                conferenceMode = NETMeetingCreatePacket.ConferenceMode.video;
                                break;
                            case audio:
                                conferenceMode = NETMeetingCreatePacket.ConferenceMode.voice;
                                break;
                            default:
                                conferenceMode = NETMeetingCreatePacket.ConferenceMode.video;
                                break;
                        }
                        netMeetingCreatePacket.setConferenceType(conferenceType);
                        netMeetingCreatePacket.setConferenceMode(conferenceMode);
                        try {
                            // Blocks this pool thread until the notice comes back. It carries the
                            // channel id, token, conference type, creator and member list used
                            // below, and any exception goes to the catch block.
                            NETMeetingNotifyPacket netMeetingNotifyPacket = getConnect().createPacketCollectorAndSend(netMeetingCreatePacket).nextResultOrThrow();
                            // 是否为视频直播(Live)
                            if (netMeetingNotifyPacket.getConferenceType().equals(NETMeetingCreatePacket.ConferenceType.live)) {
                                // 视频直播(Live)
                                rtcEngine.setChannelProfile(1);
                            } else {
                                // 视频通话(Video)/语音通话(Voice)
                                rtcEngine.setChannelProfile(0);
                            }
                            // The channel profile is set before joinChannel so the engine joins
                            // with it; the creator of a live meeting always gets the first live
                            // profile here. joinChannel also records currentChannelId and starts
                            // billing.
                            joinChannel(netMeetingNotifyPacket);
                            // Every member in the notice, the creator included, is converted so
                            // the callback gets the full roster.
                            List<YYVoipMember> list = new ArrayList<YYVoipMember>();
                            for (NETMeetingMemberItem member : netMeetingNotifyPacket.getMembers()) {
                                list.add(initMember(netMeetingNotifyPacket, member));
                            }
                            if (callback != null) {
                                callback.onSuccess(list);
                            }
                        } catch (Exception e) {
                            // The error message is matched by substring: one containing 40303
                            // becomes 3021, 40304 becomes 3022, anything else 3001. These first
                            // two branches have already checked that the message is non-empty, so
                            // the message itself is passed on; the fixed fallback text is only
                            // reached in the last branch when there is no message.
                            if (!TextUtils.isEmpty(e.getMessage()) && e.getMessage().contains("40303")) {
                                if (callback != null) {
                                    callback.onError(3021, TextUtils.isEmpty(e.getMessage()) ? "无通信权限" : e.getMessage());
                                }
                            } else if (!TextUtils.isEmpty(e.getMessage()) && e.getMessage().contains("40304")) {
                                if (callback != null) {
                                    callback.onError(3022, TextUtils.isEmpty(e.getMessage()) ? "无通信权限" : e.getMessage());
                                }
                            } else {
                                if (callback != null) {
                                    callback.onError(3001, TextUtils.isEmpty(e.getMessage()) ? "创建会议失败" : e.getMessage());
                                }
                            }
                            // Logged at error level after the callback, while most other catches
                            // in this class log at debug level.
                            YYIMLogger.e(TAG, e);
                        }
                    }

                });
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int errno, String errmsg) {
                if (callback != null) {
                    callback.onError(3001, errmsg);
                }
            }

        });
    }

    /**
     * 开启指定 ID 的会议
     *
     * @param channelId 会议 ID
     * @param callback  加入会议结果回调成功：传入成员列表 [{@link List< YYVoipMember >}] 失败：错误码 errno，错误信息 errmsg
     */
    public void startReversionNetMeeting(final String channelId, final YYIMCallBack<List<YYVoipMember>> callback) {
        // Reopens an existing meeting with the init operation, sent with the current user as
        // operator.
        checkVendorKey(new YYIMCallBack() {
            @Override
            public void onSuccess(Object object) {
                pool.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Same one-meeting guard as createNetMeeting, returning 3031.
                        if (!TextUtils.isEmpty(currentChannelId)) {
                            if (callback != null) {
                                callback.onError(3031, "当前已存在一个进行中的会议");
                            }
                            return;
                        }
                        NETMeetingManagePacket netMeetingManagePacket = new NETMeetingManagePacket();
                        netMeetingManagePacket.setChannelId(channelId);
                        netMeetingManagePacket.setOperationType(AbstractNETMeetingPacket.OperationType.init);
                        netMeetingManagePacket.setOperator(YYIMSessionManager.getInstance().getUserId());
                        try {
                            // For live meetings the role depends on who created the meeting: the
                            // creator's bare id is compared with the current user id, the creator
                            // takes the first live profile and everyone else the audience one.
                            NETMeetingNotifyPacket netMeetingNotifyPacket = getConnect().createPacketCollectorAndSend(netMeetingManagePacket).nextResultOrThrow();
                            // 是否为视频直播(Live)
                            if (netMeetingNotifyPacket.getConferenceType().equals(NETMeetingCreatePacket.ConferenceType.live)) {
                                // 检索创建者是否为自己
                                if (JUMPHelper.getBareId(netMeetingNotifyPacket.getCreator()).equals(YYIMSessionManager.getInstance().getUserId())) {
                                    // 角色：主播(BROADCASTER)
                                    rtcEngine.setChannelProfile(1);
                                } else {
                                    // 角色：观众(AUDIENCE)
                                    rtcEngine.setChannelProfile(2);
                                }
                            } else {
                                // 视频通话(Video)/语音通话(Voice)
                                rtcEngine.setChannelProfile(0);
                            }
                            // Joins with the current user's rtcId and begins billing before the
                            // member list is converted for the callback.
                            joinChannel(netMeetingNotifyPacket);
                            List<YYVoipMember> list = new ArrayList<YYVoipMember>();
                            for (NETMeetingMemberItem member : netMeetingNotifyPacket.getMembers()) {
                                list.add(initMember(netMeetingNotifyPacket, member));
                            }
                            if (callback != null) {
                                callback.onSuccess(list);
                            }
                        } catch (Exception e) {
                            // Logged before mapping. A message containing 40303 gives 3021, 40302
                            // gives 3023, 40305 gives 3032, and any other message, or none, gives
                            // 3002 with its fallback text.
                            YYIMLogger.d(TAG, e);
                            if (!TextUtils.isEmpty(e.getMessage()) && e.getMessage().contains("40303")) {
                                if (callback != null) {
                                    callback.onError(3021, TextUtils.isEmpty(e.getMessage()) ? "无通信权限" : e.getMessage());
                                }
                            } else if (!TextUtils.isEmpty(e.getMessage()) && e.getMessage().contains("40302")) {
                                if (callback != null) {
                                    callback.onError(3023, TextUtils.isEmpty(e.getMessage()) ? "会议已锁定" : e.getMessage());
                                }
                            } else if (!TextUtils.isEmpty(e.getMessage()) && e.getMessage().contains("40305")) {
                                if (callback != null) {
                                    callback.onError(3032, TextUtils.isEmpty(e.getMessage()) ? "会议已结束" : e.getMessage());
                                }
                            } else {
                                if (callback != null) {
                                    callback.onError(3002, TextUtils.isEmpty(e.getMessage()) ? "加入会议失败" : e.getMessage());
                                }
                            }
                        }
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int errno, String errmsg) {
                if (callback != null) {
                    // A key failure here is reported as 3030, a code this method does not use for
                    // server errors.
                    callback.onError(3030, errmsg);
                }
            }

        });
    }

    /**
     * 加入会议
     *
     * @param channelId 会议 ID
     * @param callback  加入会议回调 成功：传入成员列表 {@link List< YYVoipMember >} 失败：错误码 errno，错误信息 errmsg
     */
    public void joinNetMeeting(final String channelId, final YYIMCallBack<List<YYVoipMember>> callback) {
        // Same flow as startReversionNetMeeting, but the packet carries the join operation.
        checkVendorKey(new YYIMCallBack() {
            @Override
            public void onSuccess(Object object) {
                pool.execute(new Runnable() {
                    @Override
                    public void run() {
                        // One-meeting guard; an active or invited channel makes the join fail with
                        // 3031 before anything is sent.
                        if (!TextUtils.isEmpty(currentChannelId)) {
                            if (callback != null) {
                                callback.onError(3031, "当前已存在一个进行中的会议");
                            }
                            return;
                        }
                        NETMeetingManagePacket netMeetingManagePacket = new NETMeetingManagePacket();
                        netMeetingManagePacket.setChannelId(channelId);
                        netMeetingManagePacket.setOperationType(AbstractNETMeetingPacket.OperationType.join);
                        netMeetingManagePacket.setOperator(YYIMSessionManager.getInstance().getUserId());
                        try {
                            // Role choice for live meetings matches startReversionNetMeeting: the
                            // creator gets the first live profile, any other user the audience
                            // one.
                            NETMeetingNotifyPacket netMeetingNotifyPacket = getConnect().createPacketCollectorAndSend(netMeetingManagePacket).nextResultOrThrow();
                            // 是否为视频直播(Live)
                            if (netMeetingNotifyPacket.getConferenceType().equals(NETMeetingCreatePacket.ConferenceType.live)) {
                                // 检索创建者是否为自己
                                if (JUMPHelper.getBareId(netMeetingNotifyPacket.getCreator()).equals(YYIMSessionManager.getInstance().getUserId())) {
                                    // 角色：主播(BROADCASTER)
                                    rtcEngine.setChannelProfile(1);
                                } else {
                                    // 角色：观众(AUDIENCE)
                                    rtcEngine.setChannelProfile(2);
                                }
                            } else {
                                // 视频通话(Video)/语音通话(Voice)
                                rtcEngine.setChannelProfile(0);
                            }
                            // Sets currentChannelId and starts billing; the member list is built
                            // afterwards for the callback.
                            joinChannel(netMeetingNotifyPacket);
                            List<YYVoipMember> list = new ArrayList<YYVoipMember>();
                            for (NETMeetingMemberItem member : netMeetingNotifyPacket.getMembers()) {
                                list.add(initMember(netMeetingNotifyPacket, member));
                            }
                            if (callback != null) {
                                callback.onSuccess(list);
                            }
                        } catch (Exception e) {
                            // Handles the same substrings as startReversionNetMeeting plus 40308,
                            // which becomes 3033; other messages give 3002.
                            YYIMLogger.d(TAG, e);
                            if (!TextUtils.isEmpty(e.getMessage()) && e.getMessage().contains("40303")) {
                                if (callback != null) {
                                    callback.onError(3021, TextUtils.isEmpty(e.getMessage()) ? "无通信权限" : e.getMessage());
                                }
                            } else if (!TextUtils.isEmpty(e.getMessage()) && e.getMessage().contains("40302")) {
                                if (callback != null) {
                                    callback.onError(3023, TextUtils.isEmpty(e.getMessage()) ? "会议已锁定" : e.getMessage());
                                }
                            } else if (!TextUtils.isEmpty(e.getMessage()) && e.getMessage().contains("40305")) {
                                if (callback != null) {
                                    callback.onError(3032, TextUtils.isEmpty(e.getMessage()) ? "会议已结束" : e.getMessage());
                                }
                            } else if (!TextUtils.isEmpty(e.getMessage()) && e.getMessage().contains("40308")) {
                                if (callback != null) {
                                    callback.onError(3033, TextUtils.isEmpty(e.getMessage()) ? "会议已达最大人数限制" : e.getMessage());
                                }
                            } else {
                                if (callback != null) {
                                    callback.onError(3002, TextUtils.isEmpty(e.getMessage()) ? "加入会议失败" : e.getMessage());
                                }
                            }
                        }
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int errno, String errmsg) {
                if (callback != null) {
                    // Key failure uses 3002, the same code as a failed join.
                    callback.onError(3002, errmsg);
                }
            }

        });
    }

    /**
     * 修改会议主题
     *
     * @param topic    会议主题
     * @param callback 修改会议主题回调
     */
    public void modifyNetMeetingTopic(final String topic, final YYIMCallBack<String> callback) {
        // Targets currentChannelId with no one-meeting check; when no meeting is recorded the
        // packet goes out with the empty id and the outcome is whatever the server answers.
        checkVendorKey(new YYIMCallBack() {
            @Override
            public void onSuccess(Object object) {
                pool.execute(new Runnable() {
                    @Override
                    public void run() {
                        NETMeetingManagePacket netMeetingManagePacket = new NETMeetingManagePacket();
                        netMeetingManagePacket.setChannelId(currentChannelId);
                        netMeetingManagePacket.setTopic(topic);
                        netMeetingManagePacket.setOperationType(AbstractNETMeetingPacket.OperationType.editTopic);
                        try {
                            NETMeetingNotifyPacket netMeetingNotifyPacket = getConnect().createPacketCollectorAndSend(netMeetingManagePacket).nextResultOrThrow();
                            if (callback != null) {
                                // Reports the topic carried in the server's notice, not the
                                // argument, so callers receive the server's value.
                                callback.onSuccess(netMeetingNotifyPacket.getTopic());
                            }
                        } catch (Exception e) {
                            if (callback != null) {
                                // Server failures and key failures both use 3020.
                                callback.onError(3020, TextUtils.isEmpty(e.getMessage()) ? "修改会议主题失败" : e.getMessage());
                            }
                            YYIMLogger.d(TAG, e);
                        }
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int errno, String errmsg) {
                if (callback != null) {
                    callback.onError(3020, errmsg);
                }
            }

        });
    }

    /**
     * 加入会议频道
     *
     * @param netMeetingNotifyPacket 会议通知包
     */
    private void joinChannel(NETMeetingNotifyPacket netMeetingNotifyPacket) {
        // Stays 0 when the current user is missing from the member list. The loop has no break, so
        // if the same bare id appears more than once the last entry's sound channel id is used;
        // for members with ids 5 and 7 where the second is the current user, rtcId becomes 7.
        int rtcId = 0;
        for (NETMeetingMemberItem memberItem : netMeetingNotifyPacket.getMembers()) {
            if (JUMPHelper.getBareId(memberItem.getJid()).equals(YYIMSessionManager.getInstance().getUserId())) {
                rtcId = (int) memberItem.getSoundChannelId();
            }
        }
        // Joins the media channel with the notice's token and channel id and the rtcId found
        // above, the same value initMember stores through setRtcId for each member.
        rtcEngine.joinChannel(netMeetingNotifyPacket.getToken(), netMeetingNotifyPacket.getChannelId(), "", rtcId);
        // Video is enabled for every meeting, voice mode included; enableLocalVideo later toggles
        // only the local stream.
        rtcEngine.enableVideo();
        // Recorded after the engine join call, so from here on the one-meeting guard and the
        // notice filter refer to this channel.
        currentChannelId = netMeetingNotifyPacket.getChannelId();
        // The begin bill goes out first, then the timer whose first tick sends a pay packet at
        // once.
        sendPay(netMeetingNotifyPacket.getChannelId(),NETMeetingBillPacket.Type.begin);
        startPayTask();
    }

    /**
     * 离开 VoIP 会议，释放资源
     */
    public void release() {
        // Leaves the engine only when a meeting is recorded and the engine exists. With no meeting
        // recorded, release just stops the timer and resets the id, so a second call sends
        // nothing.
        if (!TextUtils.isEmpty(currentChannelId) && rtcEngine != null) {
            rtcEngine.leaveChannel();
        }
        if(!TextUtils.isEmpty(currentChannelId)){
            // The end bill goes out before the id is cleared, while the recorded channel is still
            // available to pass in.
            sendPay(currentChannelId,NETMeetingBillPacket.Type.end);
        }
        stopPayTask();
        // Clearing the id reopens the notice filter to every channel and lets a new meeting be
        // created or joined.
        currentChannelId = "";
    }

    /**
     * 离开网络会议
     *
     * @param callback 离开网络会议回调
     */
    public void leaveNetMeeting(final YYIMCallBack callback) {
        checkVendorKey(new YYIMCallBack() {
            @Override
            public void onSuccess(Object object) {
                pool.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Leaves the media channel first, even when no meeting is recorded. The
                        // exit packet, the callback and release only happen when currentChannelId
                        // is set, so with no meeting the callback is never invoked.
                        rtcEngine.leaveChannel();
                        if (!TextUtils.isEmpty(currentChannelId)) {
                            // The exit packet names the current user as operator and the recorded
                            // channel.
                            NETMeetingManagePacket netMeetingManagePacket = new NETMeetingManagePacket();
                            netMeetingManagePacket.setOperator(YYIMSessionManager.getInstance().getUserId());
                            netMeetingManagePacket.setChannelId(currentChannelId);
                            netMeetingManagePacket.setOperationType(AbstractNETMeetingPacket.OperationType.exit);
                            try {
                                // The reply's content is not used; only success or an exception
                                // matters.
                                getConnect().createPacketCollectorAndSend(netMeetingManagePacket).nextResultOrThrow();
                                if (callback != null) {
                                    callback.onSuccess(null);
                                }
                            } catch (Exception e) {
                                if (callback != null) {
                                    callback.onError(3003, TextUtils.isEmpty(e.getMessage()) ? "离开网络会议失败" : e.getMessage());
                                }
                                YYIMLogger.d(TAG, e);
                            } finally {
                                // release runs after the callback in both outcomes, so billing
                                // stops and the id is cleared even when the exit packet fails.
                                release();
                            }
                        }
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int errno, String errmsg) {
                if (callback != null) {
                    callback.onError(3003, errmsg);
                }
            }

        });
    }

    /**
     * 结束网络会议
     *
     * @param callback 结束网络会议回调
     */
    public void endNetMeeting(final YYIMCallBack callback) {
        checkVendorKey(new YYIMCallBack() {
            @Override
            public void onSuccess(Object object) {
                pool.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Unlike leaveNetMeeting, the end packet is sent whether or not a meeting
                        // is recorded, carrying whatever currentChannelId holds.
                        rtcEngine.leaveChannel();
                        NETMeetingManagePacket netMeetingManagePacket = new NETMeetingManagePacket();
                        netMeetingManagePacket.setChannelId(currentChannelId);
                        netMeetingManagePacket.setOperationType(AbstractNETMeetingPacket.OperationType.end);
                        try {
                            getConnect().createPacketCollectorAndSend(netMeetingManagePacket).nextResultOrThrow();
                            if (callback != null) {
                                callback.onSuccess(null);
                            }
                        } catch (Exception e) {
                            if (callback != null) {
                                callback.onError(3016, TextUtils.isEmpty(e.getMessage()) ? "结束网络会议失败" : e.getMessage());
                            }
                            YYIMLogger.d(TAG, e);
                        } finally {
                            // release clears local state after the callback regardless of the
                            // server's answer.
                            release();
                        }
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int errno, String errmsg) {
                if (callback != null) {
                    callback.onError(3016, errmsg);
                }
            }

        });
    }

    /**
     * 邀请用户进入网络会议
     *
     * @param members  邀请用户
     * @param callback 邀请结果回调
     */
    public void inviteUsers(final List<String> members, final YYIMCallBack callback) {
        checkVendorKey(new YYIMCallBack() {
            @Override
            public void onSuccess(Object object) {
                pool.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Invites go to the recorded meeting with the current user as operator.
                        NETMeetingManagePacket netMeetingManagePacket = new NETMeetingManagePacket();
                        netMeetingManagePacket.setOperator(YYIMSessionManager.getInstance().getUserId());
                        netMeetingManagePacket.setChannelId(currentChannelId);
                        netMeetingManagePacket.setOperationType(AbstractNETMeetingPacket.OperationType.invite);
                        // Copying into a HashSet drops repeated ids, so inviting [a, b, a] sends
                        // the set {a, b}. members itself must not be null.
                        Set<String> set = new HashSet<String>();
                        for (String member : members) {
                            set.add(member);
                        }
                        netMeetingManagePacket.setOperhand(set);
                        try {
                            getConnect().createPacketCollectorAndSend(netMeetingManagePacket).nextResultOrThrow();
                            if (callback != null) {
                                callback.onSuccess(null);
                            }
                        } catch (Exception e) {
                            if (callback != null) {
                                callback.onError(3004, TextUtils.isEmpty(e.getMessage()) ? "邀请成员失败" : e.getMessage());
                            }
                            YYIMLogger.d(TAG, e);
                        }
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int errno, String errmsg) {
                if (callback != null) {
                    callback.onError(3004, errmsg);
                }
            }

        });
    }

    /**
     * 设置本地视图
     *
     * @param surface 视频窗口
     * @return 0 成功，-1 引擎未初始化
     */
    public int setupLocalVideo(SurfaceView surface) {
        // Returns -1 without going through checkVendorKey, so local preview works only after an
        // earlier call has created the engine.
        if (rtcEngine == null) return -1;
        // Binds the given view as the local preview on the existing engine.
        rtcEngine.setupLocalVideo(new VideoCanvas(surface));
        return 0;
    }

    /**
     * 创建视频View
     */
    public SurfaceView createSurfaceView() {
        // Static factory on the engine class, so a view can be created before the engine exists.
        return RtcEngine.CreateRendererView(YYIMChat.getInstance().getAppContext());
    }

    /**
     * 设置远端视图
     *
     * @param surface 视频窗口
     * @param rtcId   连麦Id
     * @return 0 成功，-1 引擎未初始化
     */
    public int setupRemoteVideo(SurfaceView surface, int rtcId) {
        // Same -1 rule as setupLocalVideo when no engine has been created yet.
        if (rtcEngine == null) return -1;
        // rtcId is expected to be a member's YYVoipMember.getRtcId, which initMember takes from
        // the sound channel id, the same kind of id joinChannel passes for the current user.
        rtcEngine.setupRemoteVideo(new VideoCanvas(surface, 1, rtcId));
        return 0;
    }

    /**
     * 接受邀请
     *
     * @param channelId 会议 ID
     * @param callback  接受邀请结果回调 成功：传入成员  {@link YYVoipMember} 失败：错误码 errno，错误信息 errmsg
     */
    public void acceptInvite(final String channelId, final YYIMCallBack<YYVoipMember> callback) {
        checkVendorKey(new YYIMCallBack() {
            @Override
            public void onSuccess(Object object) {
                pool.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Has no currentChannelId guard: an incoming invite has already recorded
                        // that channel through processCreate or processInvite, and the guard used
                        // by joinNetMeeting would reject it.
                        NETMeetingManagePacket netMeetingManagePacket = new NETMeetingManagePacket();
                        netMeetingManagePacket.setOperator(YYIMSessionManager.getInstance().getUserId());
                        netMeetingManagePacket.setChannelId(channelId);
                        netMeetingManagePacket.setOperationType(AbstractNETMeetingPacket.OperationType.agree);
                        try {
                            NETMeetingNotifyPacket netMeetingNotifyPacket = getConnect().createPacketCollectorAndSend(netMeetingManagePacket).nextResultOrThrow();
                            YYVoipMember member = null;
                            // Picks the current user's entry and stops at the first match; if the
                            // user is not listed, member stays null and the callback receives
                            // null.
                            for (NETMeetingMemberItem memberItem : netMeetingNotifyPacket.getMembers()) {
                                if (JUMPHelper.getBareId(memberItem.getJid()).equals(YYIMSessionManager.getInstance().getUserId())) {
                                    member = initMember(netMeetingNotifyPacket, memberItem);
                                    break;
                                }
                            }
                            // 是否为视频直播(Live)
                            if (netMeetingNotifyPacket.getConferenceType().equals(NETMeetingCreatePacket.ConferenceType.live)) {
                                // 角色：观众(AUDIENCE)
                                rtcEngine.setChannelProfile(2);
                            } else {
                                // 视频通话(Video)/语音通话(Voice)
                                rtcEngine.setChannelProfile(0);
                            }
                            // In a live meeting an accepting user always takes the audience
                            // profile; there is no creator check as in joinNetMeeting.
                            joinChannel(netMeetingNotifyPacket);
                            if (callback != null) {
                                callback.onSuccess(member);
                            }
                        } catch (Exception e) {
                            // Same substring mapping as joinNetMeeting, except that other messages
                            // fall back to 3005.
                            YYIMLogger.d(TAG, e);
                            if (!TextUtils.isEmpty(e.getMessage()) && e.getMessage().contains("40303")) {
                                if (callback != null) {
                                    callback.onError(3021, TextUtils.isEmpty(e.getMessage()) ? "无通信权限" : e.getMessage());
                                }
                            } else if (!TextUtils.isEmpty(e.getMessage()) && e.getMessage().contains("40302")) {
                                if (callback != null) {
                                    callback.onError(3023, TextUtils.isEmpty(e.getMessage()) ? "会议已锁定" : e.getMessage());
                                }
                            } else if (!TextUtils.isEmpty(e.getMessage()) && e.getMessage().contains("40305")) {
                                if (callback != null) {
                                    callback.onError(3032, TextUtils.isEmpty(e.getMessage()) ? "会议已结束" : e.getMessage());
                                }
                            } else if (!TextUtils.isEmpty(e.getMessage()) && e.getMessage().contains("40308")) {
                                if (callback != null) {
                                    callback.onError(3033, TextUtils.isEmpty(e.getMessage()) ? "会议已达最大人数限制" : e.getMessage());
                                }
                            } else {
                                if (callback != null) {
                                    callback.onError(3005, TextUtils.isEmpty(e.getMessage()) ? "接受邀请失败" : e.getMessage());
                                }
                            }
                        }
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int errno, String errmsg) {
                if (callback != null) {
                    callback.onError(3005, errmsg);
                }
            }

        });
    }

    /**
     * 拒绝邀请
     *
     * @param channelId 会议 ID
     * @param callback  拒绝邀请结果回调
     */
    public void refuseInivte(final String channelId, final YYIMCallBack callback) {
        checkVendorKey(new YYIMCallBack() {
            @Override
            public void onSuccess(Object object) {
                pool.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Declines the invite with the current user as operator. release in
                        // finally then handles the channel recorded when the invite arrived: it
                        // sends an end bill for that id, leaves the engine if one exists and
                        // clears the id.
                        NETMeetingManagePacket netMeetingManagePacket = new NETMeetingManagePacket();
                        netMeetingManagePacket.setOperator(YYIMSessionManager.getInstance().getUserId());
                        netMeetingManagePacket.setChannelId(channelId);
                        netMeetingManagePacket.setOperationType(AbstractNETMeetingPacket.OperationType.refuse);
                        try {
                            getConnect().createPacketCollectorAndSend(netMeetingManagePacket).nextResultOrThrow();
                            if (callback != null) {
                                callback.onSuccess(null);
                            }
                        } catch (Exception e) {
                            if (callback != null) {
                                // Server failure uses 3005, the same code acceptInvite uses for
                                // its own failures.
                                callback.onError(3005, TextUtils.isEmpty(e.getMessage()) ? "拒绝邀请失败" : e.getMessage());
                            }
                            YYIMLogger.d(TAG, e);
                        } finally {
                            release();
                        }
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int errno, String errmsg) {
                if (callback != null) {
                    callback.onError(3005, errmsg);
                }
            }

        });
    }

    /**
     * 判断是否为当前会议
     *
     * @param channelId 会议 ID
     * @return 是否为当前会议(true 是、false 否)
     */
    private boolean isCurrentChannel(String channelId) {
        // channelId must not be null; with no meeting recorded only an empty channel id matches.
        return channelId.equals(currentChannelId);
    }

    /**
     * 设置禁言标识
     *
     * @param memberId  被禁言用户Id
     * @param isMuzzled true 表示禁言、false 表示取消
     * @param callback  禁言结果回调
     */
    public void muzzled(String memberId, boolean isMuzzled, final YYIMCallBack callback) {
        // Wraps the single id in a one-element set and reuses the set-based overload.
        Set<String> set = new HashSet<String>();
        set.add(memberId);
        muzzled(set, isMuzzled, callback);
    }

    /**
     * 设置成员禁言
     *
     * @param memberIds 被禁言用户Id
     * @param isMuzzld  成员是否处于禁言状态(true 表示禁言、false 表示取消)
     * @param callback  禁言结果回调
     */
    private void muzzled(final Set<String> memberIds, final boolean isMuzzld, final YYIMCallBack callback) {
        checkVendorKey(new YYIMCallBack() {
            @Override
            public void onSuccess(Object object) {
                pool.execute(new Runnable() {
                    @Override
                    public void run() {
                        NETMeetingManagePacket netMeetingManagePacket = new NETMeetingManagePacket();
                        netMeetingManagePacket.setOperator(YYIMSessionManager.getInstance().getUserId());
                        netMeetingManagePacket.setChannelId(currentChannelId);
                        // The flag chooses between mute and cancelMute; the target ids go out as
                        // operhand.
                        if (isMuzzld) {
                            netMeetingManagePacket.setOperationType(AbstractNETMeetingPacket.OperationType.mute);
                        } else {
                            netMeetingManagePacket.setOperationType(AbstractNETMeetingPacket.OperationType.cancelMute);
                        }
                        netMeetingManagePacket.setOperhand(memberIds);
                        try {
                            getConnect().createPacketCollectorAndSend(netMeetingManagePacket).nextResultOrThrow();
                            if (callback != null) {
                                callback.onSuccess(null);
                            }
                        } catch (Exception e) {
                            if (callback != null) {
                                callback.onError(3007, TextUtils.isEmpty(e.getMessage()) ? "禁言失败" : e.getMessage());
                            }
                            YYIMLogger.d(TAG, e);
                        }
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int errno, String errmsg) {
                if (callback != null) {
                    callback.onError(3007, errmsg);
                }
            }

        });
    }

    /**
     * 全体禁言
     *
     * @param isMuzzeld true: 全体禁言  false: 取消全体禁言
     * @param callback  全体禁言结果回调
     */
    public void muzzledAll(final boolean isMuzzeld, final YYIMCallBack callback) {
        checkVendorKey(new YYIMCallBack() {
            @Override
            public void onSuccess(Object object) {
                pool.execute(new Runnable() {
                    @Override
                    public void run() {
                        NETMeetingManagePacket netMeetingManagePacket = new NETMeetingManagePacket();
                        netMeetingManagePacket.setOperator(YYIMSessionManager.getInstance().getUserId());
                        netMeetingManagePacket.setChannelId(currentChannelId);
                        // Applies to the whole meeting, so no operhand is set, only the operation
                        // chosen by the flag.
                        if (isMuzzeld) {
                            netMeetingManagePacket.setOperationType(AbstractNETMeetingPacket.OperationType.muteAll);
                        } else {
                            netMeetingManagePacket.setOperationType(AbstractNETMeetingPacket.OperationType.cancelMuteAll);
                        }
                        try {
                            getConnect().createPacketCollectorAndSend(netMeetingManagePacket).nextResultOrThrow();
                            if (callback != null) {
                                callback.onSuccess(null);
                            }
                        } catch (Exception e) {
                            if (callback != null) {
                                callback.onError(3008, TextUtils.isEmpty(e.getMessage()) ? "禁言失败" : e.getMessage());
                            }
                            YYIMLogger.d(TAG, e);
                        }
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int errno, String errmsg) {
                if (callback != null) {
                    callback.onError(3008, errmsg);
                }
            }

        });
    }

    /**
     * 群主转让
     *
     * @param memberId 新群主Id
     * @param callback 转让结果回调
     */
    public void roleConversion(final String memberId, final YYIMCallBack callback) {
        checkVendorKey(new YYIMCallBack() {
            @Override
            public void onSuccess(Object object) {
                pool.execute(new Runnable() {
                    @Override
                    public void run() {
                        // The new owner goes out as a one-element operhand set on the recorded
                        // meeting.
                        Set<String> set = new HashSet<String>();
                        set.add(memberId);
                        NETMeetingManagePacket netMeetingManagePacket = new NETMeetingManagePacket();
                        netMeetingManagePacket.setOperator(YYIMSessionManager.getInstance().getUserId());
                        netMeetingManagePacket.setChannelId(currentChannelId);
                        netMeetingManagePacket.setOperationType(AbstractNETMeetingPacket.OperationType.roleConversion);
                        netMeetingManagePacket.setOperhand(set);
                        try {
                            getConnect().createPacketCollectorAndSend(netMeetingManagePacket).nextResultOrThrow();
                            if (callback != null) {
                                callback.onSuccess(null);
                            }
                        } catch (Exception e) {
                            if (callback != null) {
                                callback.onError(3009, TextUtils.isEmpty(e.getMessage()) ? "群主转让失败" : e.getMessage());
                            }
                            YYIMLogger.d(TAG, e);
                        }
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int errno, String errmsg) {
                if (callback != null) {
                    callback.onError(3009, errmsg);
                }
            }

        });
    }

    /**
     * 是否开启本地视频
     *
     * @param enable true 开启、false 关闭
     */
    public void enableLocalVideo(final boolean enable, final YYIMCallBack callback) {
        checkVendorKey(new YYIMCallBack() {
            @Override
            public void onSuccess(Object object) {
                pool.execute(new Runnable() {
                    @Override
                    public void run() {
                        NETMeetingManagePacket netMeetingManagePacket = new NETMeetingManagePacket();
                        netMeetingManagePacket.setOperator(YYIMSessionManager.getInstance().getUserId());
                        netMeetingManagePacket.setChannelId(currentChannelId);
                        if (enable) {
                            netMeetingManagePacket.setOperationType(AbstractNETMeetingPacket.OperationType.openVideo);
                        } else {
                            netMeetingManagePacket.setOperationType(AbstractNETMeetingPacket.OperationType.closeVideo);
                        }
                        try {
                            getConnect().createPacketCollectorAndSend(netMeetingManagePacket).nextResultOrThrow();
                            // The engine is muted only after the server accepts the change.
                            // muteLocalVideoStream takes the opposite flag, so enable=true calls
                            // it with false; a non-zero result becomes 3015 with a fixed message.
                            if (rtcEngine.muteLocalVideoStream(!enable) == 0) {
                                if (callback != null) {
                                    callback.onSuccess(null);
                                }
                            } else {
                                if (callback != null) {
                                    callback.onError(3015, "开关视频失败");
                                }
                            }
                        } catch (Exception e) {
                            if (callback != null) {
                                callback.onError(3015, TextUtils.isEmpty(e.getMessage()) ? "开关视频失败" : e.getMessage());
                            }
                            YYIMLogger.d(TAG, e);
                        }
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int errno, String errmsg) {
                if (callback != null) {
                    callback.onError(3015, errmsg);
                }
            }

        });
    }

    /**
     * 是否开启本地音频
     *
     * @param enable true 开启、false 关闭
     */
    public void enableLocalAudio(final boolean enable, final YYIMCallBack callback) {
        checkVendorKey(new YYIMCallBack() {
            @Override
            public void onSuccess(Object object) {
                pool.execute(new Runnable() {
                    @Override
                    public void run() {
                        NETMeetingManagePacket netMeetingManagePacket = new NETMeetingManagePacket();
                        netMeetingManagePacket.setOperator(YYIMSessionManager.getInstance().getUserId());
                        netMeetingManagePacket.setChannelId(currentChannelId);
                        if (enable) {
                            netMeetingManagePacket.setOperationType(AbstractNETMeetingPacket.OperationType.openMicrophone);
                        } else {
                            netMeetingManagePacket.setOperationType(AbstractNETMeetingPacket.OperationType.closeMicrophone);
                        }
                        try {
                            getConnect().createPacketCollectorAndSend(netMeetingManagePacket).nextResultOrThrow();
                            // Same order as enableLocalVideo: server first, then
                            // muteLocalAudioStream with the inverted flag, where a non-zero result
                            // gives 3014.
                            if (rtcEngine.muteLocalAudioStream(!enable) == 0) {
                                if (callback != null) {
                                    callback.onSuccess(null);
                                }
                            } else {
                                if (callback != null) {
                                    callback.onError(3014, "开关音频失败");
                                }
                            }
                        } catch (Exception e) {
                            if (callback != null) {
                                callback.onError(3014, TextUtils.isEmpty(e.getMessage()) ? "开关音频失败" : e.getMessage());
                            }
                            YYIMLogger.d(TAG, e);
                        }
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int errno, String errmsg) {
                if (callback != null) {
                    callback.onError(3014, errmsg);
                }
            }

        });
    }

    /**
     * 暂停会议：关闭本地音视频并屏蔽远端音视频流
     */
    public void pauseNetMeeting() {
        checkVendorKey(new YYIMCallBack() {
            @Override
            public void onSuccess(Object object) {
                // Each of these two calls goes back through checkVendorKey and the pool, so the
                // local mutes happen later, after the server replies, while the remote mutes below
                // run at once on this thread. Their callbacks are null, so failures are not
                // reported anywhere.
                enableLocalVideo(false, null);
                enableLocalAudio(false, null);
                // These two calls act only on the engine; no packet tells the server that remote
                // streams are muted.
                rtcEngine.muteAllRemoteAudioStreams(true);
                rtcEngine.muteAllRemoteVideoStreams(true);
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            // A key failure is ignored, so nothing is paused and the caller is not told.
            @Override
            public void onError(int errno, String errmsg) {

            }

        });
    }

    /**
     * 恢复会议：按缓存状态恢复本地音视频并接收远端音视频流
     *
     * @param cacheVideoEnable 本地视频是否开启
     * @param cacheAudioEnable 本地音频是否开启
     */
    public void resumeNetMeeting(final boolean cacheVideoEnable, final boolean cacheAudioEnable) {
        checkVendorKey(new YYIMCallBack() {
            @Override
            public void onSuccess(Object object) {
                // Audio is queued before video, but with five pool threads the two requests can
                // finish in either order; each is sent only to the server and engine, with no
                // callback.
                enableLocalAudio(cacheAudioEnable, null);
                enableLocalVideo(cacheVideoEnable, null);
                // Remote streams are unmuted at once on this thread, before the local changes
                // queued above are applied.
                rtcEngine.muteAllRemoteAudioStreams(false);
                rtcEngine.muteAllRemoteVideoStreams(false);
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int errno, String errmsg) {

            }

        });
    }

    /**
     * 设置语音通话接听方式 true:免提 false:听筒
     *
     * @param enable true:免提 false:听筒
     */
    public void enableSpeaker(final boolean enable) {
        checkVendorKey(new YYIMCallBack() {
            @Override
            public void onSuccess(Object object) {
                // Runs on the thread that delivers checkVendorKey's success: the caller's thread
                // when the key is cached, the REST callback's thread otherwise.
                rtcEngine.setEnableSpeakerphone(enable);
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int errno, String errmsg) {

            }

        });
    }

    /**
     * 获取当前网络会议id
     *
     * @return 会议id  空：表示不在会议中 该值会在启动会议后获取
     */

    public String getNetMeetingChannelId() {
        // Empty string, not null, when idle; an incoming invite sets it before the user accepts,
        // so a non-empty id does not by itself mean the media channel is joined.
        return currentChannelId;
    }

    public void switchCamera() {
        checkVendorKey(new YYIMCallBack() {
            @Override
            public void onSuccess(Object object) {
                // Runs once the engine exists; a key failure is ignored without telling the
                // caller.
                rtcEngine.switchCamera();
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int errno, String errmsg) {

            }

        });
    }

    /**
     * 踢人
     *
     * @param memebrs  踢出人员
     * @param callback 踢人回调 成功：不返回 失败：错误码 errno，错误信息 errmsg
     */
    public void kickMembers(final Set<String> memebrs, final YYIMCallBack callback) {
        checkVendorKey(new YYIMCallBack() {
            @Override
            public void onSuccess(Object object) {
                pool.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Carries only the recorded channel, the kick operation and the target
                        // ids; no operator is set on this packet.
                        NETMeetingManagePacket netMeetingManagePacket = new NETMeetingManagePacket();
                        netMeetingManagePacket.setChannelId(currentChannelId);
                        netMeetingManagePacket.setOperationType(AbstractNETMeetingPacket.OperationType.kick);
                        netMeetingManagePacket.setOperhand(memebrs);
                        try {
                            getConnect().createPacketCollectorAndSend(netMeetingManagePacket).nextResultOrThrow();
                            if (callback != null) {
                                callback.onSuccess(null);
                            }
                        } catch (Exception e) {
                            if (callback != null) {
                                callback.onError(3013, TextUtils.isEmpty(e.getMessage()) ? "踢人失败" : e.getMessage());
                            }
                            YYIMLogger.d(TAG, e);
                        }
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int errno, String errmsg) {
                if (callback != null) {
                    callback.onError(3013, errmsg);
                }
            }

        });
    }

    /**
     * 锁定网络会议
     *
     * @param isLock   true: 锁定   false: 取消锁定
     * @param callback 锁定会议回调
     */
    public void lockNetMeeting(final boolean isLock, final YYIMCallBack callback) {
        checkVendorKey(new YYIMCallBack() {
            @Override
            public void onSuccess(Object object) {
                pool.execute(new Runnable() {
                    @Override
                    public void run() {
                        // The flag chooses lock or unlock on the recorded meeting; as in
                        // kickMembers no operator is set.
                        NETMeetingManagePacket netMeetingManagePacket = new NETMeetingManagePacket();
                        netMeetingManagePacket.setChannelId(currentChannelId);
                        if (isLock) {
                            netMeetingManagePacket.setOperationType(AbstractNETMeetingPacket.OperationType.lock);
                        } else {
                            netMeetingManagePacket.setOperationType(AbstractNETMeetingPacket.OperationType.unlock);
                        }
                        try {
                            getConnect().createPacketCollectorAndSend(netMeetingManagePacket).nextResultOrThrow();
                            if (callback != null) {
                                callback.onSuccess(null);
                            }
                        } catch (Exception e) {
                            if (callback != null) {
                                callback.onError(3017, TextUtils.isEmpty(e.getMessage()) ? "锁定房间失败" : e.getMessage());
                            }
                            YYIMLogger.d(TAG, e);
                        }
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int errno, String errmsg) {
                if (callback != null) {
                    callback.onError(3017, errmsg);
                }
            }

        });
    }

    /**
     * 删除网络会议记录
     *
     * @param channelId 会议 ID
     * @param callback  删除结果回调
     */
    public void deleteNetMeetingRecored(final String channelId, final YYIMCallBack callback) {
        checkVendorKey(new YYIMCallBack() {
            @Override
            public void onSuccess(Object object) {
                // Record and reservation calls hand the caller's callback to the REST handler
                // unchanged, yet they still pass through checkVendorKey, so a key failure stops
                // them; here it is reported as 3019.
                voipRestHandler.deleteNetMeetingRecored(channelId, callback);
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int errno, String errmsg) {
                if (callback != null) {
                    callback.onError(3019, errmsg);
                }
            }

        });
    }

    /**
     * 获取网络会议记录
     *
     * @param start    开始位置
     * @param size     获取长度
     * @param callback 获取结果回调 成功：传入记录对象 {@link YYVoipRecoreds } 失败：错误码 errno，错误信息 errmsg
     */
    public void getNetMeetingRecored(final int start, final int size, final YYIMCallBack<YYVoipRecoreds> callback) {
        checkVendorKey(new YYIMCallBack() {
            @Override
            public void onSuccess(Object object) {
                // start and size are passed through for paging; a key failure is reported as 3018.
                voipRestHandler.getNetMeetingRecored(start, size, callback);
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int errno, String errmsg) {
                if (callback != null) {
                    callback.onError(3018, errmsg);
                }
            }
        });
    }

    /**
     * 获取网络会议记录详情
     *
     * @param channelId 会议ID
     * @param callback  获取结果回调 成功：传入记录详情对象 {@link YYVoipRecoredDetail } 失败：错误码 errno，错误信息 errmsg
     */
    public void getNetMeetingRecoredDetail(final String channelId, final YYIMCallBack<YYVoipRecoredDetail> callback) {
        checkVendorKey(new YYIMCallBack() {
            @Override
            public void onSuccess(Object object) {
                // A key failure is reported as 3024; on success the detail comes back through the
                // REST handler.
                voipRestHandler.getNetMeetingRecoredDetail(channelId, callback);
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int errno, String errmsg) {
                if (callback != null) {
                    callback.onError(3024, errmsg);
                }
            }
        });
    }

    /**
     * 取消预约
     *
     * @param channelId 会议ID
     * @param callback  预约取消回调
     */
    public void cancelNetMeetingReservation(final String channelId, final YYIMCallBack callback) {
        checkVendorKey(new YYIMCallBack() {
            @Override
            public void onSuccess(Object object) {
                // A key failure is reported as 3025.
                voipRestHandler.cancelNetMeetingReservation(channelId, callback);
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int errno, String errmsg) {
                if (callback != null) {
                    callback.onError(3025, errmsg);
                }
            }
        });
    }

    /**
     * 踢出预约
     *
     * @param channelId 会议ID
     * @param users     被踢用户
     * @param callback  处理回调
     */
    public void kickNetMeetingReservation(final String channelId, final String[] users, final YYIMCallBack callback) {
        checkVendorKey(new YYIMCallBack() {
            @Override
            public void onSuccess(Object object) {
                // The users array goes to the REST handler unchanged; a key failure is reported as
                // 3026.
                voipRestHandler.kickNetMeetingReservation(channelId, users, callback);
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int errno, String errmsg) {
                if (callback != null) {
                    callback.onError(3026, errmsg);
                }
            }
        });
    }

    /**
     * 邀请预约人员
     *
     * @param channelId 会议ID
     * @param users     被邀请用户
     * @param callback  回调
     */
    public void inviteNetMeetingReservation(final String channelId, final String[] users, final YYIMCallBack<YYVoipResult> callback) {
        checkVendorKey(new YYIMCallBack() {
            @Override
            public void onSuccess(Object object) {
                // A key failure also uses 3026, the same code as kickNetMeetingReservation.
                voipRestHandler.inviteNetMeetingReservation(channelId, users, callback);
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int errno, String errmsg) {
                if (callback != null) {
                    callback.onError(3026, errmsg);
                }
            }
        });
    }

    /**
     * 创建会议预约
     *
     * @param recoredDetail 预约信息
     * @param callback      预约回调返回
     */
    public void createNetMeetingReservation(final YYVoipRecoredDetail recoredDetail, final YYIMCallBack<YYVoipResult> callback) {
        checkVendorKey(new YYIMCallBack() {
            @Override
            public void onSuccess(Object object) {
                // A key failure is reported as 3028; on success the REST handler answers with a
                // YYVoipResult.
                voipRestHandler.createNetMeetingReservation(recoredDetail, callback);
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int errno, String errmsg) {
                if (callback != null) {
                    callback.onError(3028, errmsg);
                }
            }
        });
    }

    /**
     * 修改会议预约
     *
     * @param recoredDetail 预约信息
     * @param callback      预约回调返回
     */
    public void modifyNetMeetingReservation(final YYVoipRecoredDetail recoredDetail, final YYIMCallBack callback) {
        checkVendorKey(new YYIMCallBack() {
            @Override
            public void onSuccess(Object object) {
                // A key failure is reported as 3029.
                voipRestHandler.modifyNetMeetingReservation(recoredDetail, callback);
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int errno, String errmsg) {
                if (callback != null) {
                    callback.onError(3029, errmsg);
                }
            }
        });
    }

    /**
     * 创建会议 回调
     *
     * @param netMeetingNotifyPacket 会议通知包
     */
    private void processCreate(NETMeetingNotifyPacket netMeetingNotifyPacket) {
        // When JUMPHelper reports a call in progress, a create or init notice is answered with a
        // busy packet and nothing else changes, so currentChannelId keeps its value.
        if (JUMPHelper.isCallBusy()) {
            sendBusy(netMeetingNotifyPacket.getChannelId());
            return;
        }
        List<YYVoipMember> list = new ArrayList<YYVoipMember>();
        // Members are converted before any listener is told, each with its own state flags.
        for (NETMeetingMemberItem member : netMeetingNotifyPacket.getMembers()) {
            list.add(initMember(netMeetingNotifyPacket, member));
        }
        Set<String> sets = new HashSet<String>();
        // operhand may be null on these notices and is null-checked here; ids are reduced to bare
        // ids.
        if (netMeetingNotifyPacket.getOperhand() != null) {
            for (String operHand : netMeetingNotifyPacket.getOperhand()) {
                sets.add(JUMPHelper.getBareId(operHand));
            }
        }
        // Members the server lists in the mismatch list, reduced to bare ids; they are reported
        // only to the operator.
        Set<String> netaccountMismatchMember = new HashSet<String>();
        if (netMeetingNotifyPacket.getNetaccountMismatchMember() != null) {
            for (String memberId : netMeetingNotifyPacket.getNetaccountMismatchMember()) {
                netaccountMismatchMember.add(JUMPHelper.getBareId(memberId));
            }
        }
        for (YYVoipListener listener : voipContainer) {
            // A notice from another user is an invitation for this client. The operator's own echo
            // is only used to report mismatched members, and only when there are any. Example:
            // operator u1, current user u2, so each of u2's listeners gets invite(u1, operhand
            // ids, members).
            if (!JUMPHelper.getBareId(netMeetingNotifyPacket.getOperator()).equals(YYIMSessionManager.getInstance().getUserId())) {
                listener.invite(JUMPHelper.getBareId(netMeetingNotifyPacket.getOperator()), sets, list);
            } else {
                if (netaccountMismatchMember != null && netaccountMismatchMember.size() > 0) {
                    listener.onUserNoCommPermissions(netaccountMismatchMember);
                }
            }
        }
        // Recorded after notifying, in both branches; from now on the notice filter narrows to
        // this channel and create or join are refused until release.
        currentChannelId = netMeetingNotifyPacket.getChannelId();
    }

    /**
     * The packet's voice mode maps back to the public audio mode; any value not listed becomes
     * video.
     */
    private YYVoipMember.Mode getMode(NETMeetingCreatePacket.ConferenceMode conferenceMode) {
        YYVoipMember.Mode mode;
        switch (conferenceMode) {
            case video:
                mode = YYVoipMember.Mode.video;
                break;
            case voice:
                mode = YYVoipMember.Mode.audio;
                break;
            default:
                mode = YYVoipMember.Mode.video;
                break;
        }
        return mode;
    }

    /**
     * Inverse of the mapping in createNetMeeting; any value not listed becomes conference.
     */
    private YYVoipMember.Type getType(NETMeetingCreatePacket.ConferenceType conferenceType) {
        YYVoipMember.Type type;
        switch (conferenceType) {
            case singleChat:
                type = YYVoipMember.Type.singleChat;
                break;
            case groupChat:
                type = YYVoipMember.Type.groupChat;
                break;
            case conference:
                type = YYVoipMember.Type.conference;
                break;
            case live:
                type = YYVoipMember.Type.live;
                break;
            default:
                type = YYVoipMember.Type.conference;
                break;
        }
        return type;
    }

    private YYVoipMember initMember(NETMeetingNotifyPacket netMeetingNotifyPacket, NETMeetingMemberItem member) {
        YYVoipMember yyVoipMember = new YYVoipMember();
        // Chained calls evaluate left to right, so yyVoipMember.getUserId() inside setUser is read
        // after setMemberId and the earlier setters have run. Flags come from membership in the
        // member and conference state sets, createTime is 0 when the notice has no time, and the
        // state uses Enum.valueOf on the participant state's name, which throws if no public state
        // has that exact name.
        yyVoipMember.setModerator(member.getRole().equals(NETMeetingMemberItem.Role.moderator))
                .setMemberId(JUMPHelper.getBareId(member.getJid()))
                .setRtcId((int) member.getSoundChannelId())
                .setName(member.getName())
                .setMode(getMode(netMeetingNotifyPacket.getConferenceMode()))
                .setType(getType(netMeetingNotifyPacket.getConferenceType()))
                .setChannelId(netMeetingNotifyPacket.getChannelId())
                .setKey(netMeetingNotifyPacket.getToken())
                .setIsMuzzled(member.getMemberState().contains(NETMeetingMemberItem.MemberState.muzzled))
                .setIsMuteAudio(member.getMemberState().contains(NETMeetingMemberItem.MemberState.mute))
                .setIsMuteVideo(member.getMemberState().contains(NETMeetingMemberItem.MemberState.videoClosed))
                .setIsLock(netMeetingNotifyPacket.getConferenceState().contains(NETMeetingCreatePacket.ConferenceState.lock))
                .setIsAllmute(netMeetingNotifyPacket.getConferenceState().contains(NETMeetingCreatePacket.ConferenceState.muteAll))
                .setUser(YYIMChatManager.getInstance().queryUser(yyVoipMember.getUserId()))
                .setTopic(netMeetingNotifyPacket.getTopic())
                .setCreateTime(netMeetingNotifyPacket.getCreateTime()!=null?netMeetingNotifyPacket.getCreateTime().getTime():0)
                .setState(YYVoipMember.State.valueOf(member.getParticipansState().toString()));
        return yyVoipMember;
    }

    /**
     * 邀请 Packet , 新成员加入 回调
     *
     * @param netMeetingNotifyPacket 会议通知包
     */
    private void processInvite(NETMeetingNotifyPacket netMeetingNotifyPacket) {
        // Same busy handling as processCreate: answer busy and leave state untouched.
        if (JUMPHelper.isCallBusy()) {
            sendBusy(netMeetingNotifyPacket.getChannelId());
            return;
        }
        List<YYVoipMember> list = new ArrayList<YYVoipMember>();
        for (NETMeetingMemberItem member : netMeetingNotifyPacket.getMembers()) {
            list.add(initMember(netMeetingNotifyPacket, member));
        }
        Set<String> sets = new HashSet<String>();
        // operhand is iterated without a null check here, so invite notices must list the
        // invitees.
        for (String operHand : netMeetingNotifyPacket.getOperhand()) {
            sets.add(JUMPHelper.getBareId(operHand));
        }
        Set<String> netaccountMismatchMember = new HashSet<String>();
        if (netMeetingNotifyPacket.getNetaccountMismatchMember() != null) {
            for (String memberId : netMeetingNotifyPacket.getNetaccountMismatchMember()) {
                netaccountMismatchMember.add(JUMPHelper.getBareId(memberId));
            }
        }
        // Every listener gets invite, including when the current user is the operator; in that
        // case it also gets onUserNoCommPermissions when any members are flagged.
        for (YYVoipListener listener : voipContainer) {
            listener.invite(JUMPHelper.getBareId(netMeetingNotifyPacket.getOperator()), sets, list);
            if (JUMPHelper.getBareId(netMeetingNotifyPacket.getOperator()).equals(YYIMSessionManager.getInstance().getUserId())) {
                if (netaccountMismatchMember != null && netaccountMismatchMember.size() > 0) {
                    listener.onUserNoCommPermissions(netaccountMismatchMember);
                }
            }
        }
        // The channel is recorded here too, so an invitation blocks a new meeting until it is
        // accepted, refused or released.
        currentChannelId = netMeetingNotifyPacket.getChannelId();
    }

    /**
     * Public and blocking: it waits for the server's reply on the calling thread, which for
     * processCreate and processInvite is the thread that delivered the notice. Failures are only
     * logged.
     */
    public void sendBusy(String channelId) {
        NETMeetingManagePacket netMeetingManagePacket = new NETMeetingManagePacket();
        netMeetingManagePacket.setChannelId(channelId);
        netMeetingManagePacket.setOperationType(AbstractNETMeetingPacket.OperationType.busy);
        try {
            getConnect().createPacketCollectorAndSend(netMeetingManagePacket).nextResultOrThrow();
        } catch (Exception e) {
            YYIMLogger.d(TAG, e);
        }
    }

    /**
     * 成员已经加入 回调 （当前用户除外）
     *
     * @param netMeetingNotifyPacket 会议通知包
     */
    private void processJoin(NETMeetingNotifyPacket netMeetingNotifyPacket) {
        // Notices about the current user's own join are dropped; the join methods already report
        // the member list through their callback.
        if (isCurrentChannel(netMeetingNotifyPacket.getChannelId())) {
            if (JUMPHelper.getBareId(netMeetingNotifyPacket.getOperator()).equals(YYIMSessionManager.getInstance().getUserId())) {
                return;
            }
            List<YYVoipMember> list = new ArrayList<YYVoipMember>();
            for (NETMeetingMemberItem memberItem : netMeetingNotifyPacket.getMembers()) {
                // The full member list of the notice is passed on, not only the newly joined user.
                list.add(initMember(netMeetingNotifyPacket, memberItem));
            }
            for (YYVoipListener listener : voipContainer) {
                listener.onUserJoin(list);
            }
        }
    }

    /**
     * 成员已经退出 回调
     *
     * @param netMeetingNotifyPacket 会议通知包
     */
    private void processExit(NETMeetingNotifyPacket netMeetingNotifyPacket) {
        // Reports the operator as the departing member; local meeting state is left unchanged.
        if (isCurrentChannel(netMeetingNotifyPacket.getChannelId())) {
            for (YYVoipListener listener : voipContainer) {
                listener.onUserExit(JUMPHelper.getBareId(netMeetingNotifyPacket.getOperator()));
            }
        }
    }

    /**
     * 成员举手 回调
     *
     * @param netMeetingNotifyPacket 会议通知包
     */
    private void processHand(NETMeetingNotifyPacket netMeetingNotifyPacket) {
        // Passes the operator's bare id as the user raising a hand.
        if (isCurrentChannel(netMeetingNotifyPacket.getChannelId())) {
            for (YYVoipListener listener : voipContainer) {
                listener.onUserHand(JUMPHelper.getBareId(netMeetingNotifyPacket.getOperator()));
            }
        }
    }

    /**
     * 单个禁言成功，所有成员收到消息 回调
     *
     * @param netMeetingNotifyPacket 会议通知包
     */
    private void processMute(NETMeetingNotifyPacket netMeetingNotifyPacket, boolean mute) {
        // Each operhand id is reported to each listener, grouped by id; two ids and three
        // listeners give six calls.
        if (isCurrentChannel(netMeetingNotifyPacket.getChannelId())) {
            for (String operhand : netMeetingNotifyPacket.getOperhand()) {
                for (YYVoipListener listener : voipContainer) {
                    listener.onUserMuzzle(JUMPHelper.getBareId(operhand), mute);
                }
            }
        }
    }

    /**
     * 全体禁言成功，所有成员收到消息 回调
     *
     * @param netMeetingNotifyPacket 会议通知包
     */
    private void processMuteAll(NETMeetingNotifyPacket netMeetingNotifyPacket, boolean mute) {
        // mute is true for muteAll and false for cancelMuteAll.
        if (isCurrentChannel(netMeetingNotifyPacket.getChannelId())) {
            for (YYVoipListener listener : voipContainer) {
                listener.onNetMeetingMuzzle(mute);
            }
        }
    }

    /**
     * 拒绝接受 回调
     *
     * @param netMeetingNotifyPacket 会议通知包
     */
    private void processRefuse(NETMeetingNotifyPacket netMeetingNotifyPacket) {
        // Only the refusing operator's bare id is passed; currentChannelId is not changed here.
        if (isCurrentChannel(netMeetingNotifyPacket.getChannelId())) {
            for (YYVoipListener listener : voipContainer) {
                listener.onUserRefuse(JUMPHelper.getBareId(netMeetingNotifyPacket.getOperator()));
            }
        }
    }

    /**
     * 接受邀请 回调
     *
     * @param netMeetingNotifyPacket 会议通知包
     */
    private void processAgree(NETMeetingNotifyPacket netMeetingNotifyPacket) {
        if (isCurrentChannel(netMeetingNotifyPacket.getChannelId())) {
            // The full member list of the notice is passed, not only the accepting user.
            List<YYVoipMember> list = new ArrayList<YYVoipMember>();
            for (NETMeetingMemberItem memberItem : netMeetingNotifyPacket.getMembers()) {
                list.add(initMember(netMeetingNotifyPacket, memberItem));
            }
            for (YYVoipListener listener : voipContainer) {
                listener.onUserAgree(list);
            }
        }
    }

    /**
     * 踢人 回调
     *
     * @param netMeetingNotifyPacket 会议通知包
     */
    private void processKick(NETMeetingNotifyPacket netMeetingNotifyPacket) {
        if (isCurrentChannel(netMeetingNotifyPacket.getChannelId())) {
            // The kicked set is rebuilt for each listener. If the current user is among the
            // kicked, release runs before that listener's onUserKick, leaving the engine and
            // ending billing; later passes find the id already cleared, so release sends nothing
            // more.
            for (YYVoipListener listener : voipContainer) {
                Set<String> sets = new HashSet<String>();
                for (String operHand : netMeetingNotifyPacket.getOperhand()) {
                    String memberId = JUMPHelper.getBareId(operHand);
                    sets.add(memberId);
                    if (memberId.equals(YYIMSessionManager.getInstance().getUserId())) {
                        release();
                    }
                }
                listener.onUserKick(JUMPHelper.getBareId(netMeetingNotifyPacket.getOperator()), sets);
            }
        }
    }

    /**
     * 群主转让 回调
     *
     * @param netMeetingNotifyPacket 会议通知包
     */
    private void processRoleConversion(NETMeetingNotifyPacket netMeetingNotifyPacket) {
        if (isCurrentChannel(netMeetingNotifyPacket.getChannelId())) {
            for (YYVoipListener listener : voipContainer) {
                // With several operhand ids only the last one iterated is kept; with none, the new
                // owner is reported as an empty string.
                String operhand = "";
                for (String operHand : netMeetingNotifyPacket.getOperhand()) {
                    operhand = JUMPHelper.getBareId(operHand);
                }
                listener.onRoleConversion(JUMPHelper.getBareId(netMeetingNotifyPacket.getOperator()), operhand);
            }
        }
    }

    /**
     * 结束会议 回调
     *
     * @param netMeetingNotifyPacket 会议通知包
     */
    private void processEnd(NETMeetingNotifyPacket netMeetingNotifyPacket) {
        if (isCurrentChannel(netMeetingNotifyPacket.getChannelId())) {
            // release sits in finally so local state is cleared even when a listener throws; the
            // exception still propagates afterwards.
            try {
                for (YYVoipListener listener : voipContainer) {
                    listener.onNetMeetingEnd(netMeetingNotifyPacket.getChannelId());
                }
            } finally {
                release();
            }
        }
    }

    /**
     * 成员离线 回调
     *
     * @param netMeetingNotifyPacket 会议通知包
     */
    private void processOffline(NETMeetingNotifyPacket netMeetingNotifyPacket) {
        if (isCurrentChannel(netMeetingNotifyPacket.getChannelId())) {
            // Going offline is reported through the same onUserExit as a normal exit, so listeners
            // cannot tell the two apart.
            for (YYVoipListener listener : voipContainer) {
                listener.onUserExit(JUMPHelper.getBareId(netMeetingNotifyPacket.getOperator()));
            }
        }
    }

    /**
     * 正忙 回调
     *
     * @param netMeetingNotifyPacket 会议通知包
     */
    private void processBusy(final NETMeetingNotifyPacket netMeetingNotifyPacket) {
        // Listeners are told after a 2000 ms delay on a new Timer created for each busy notice.
        // There is no isCurrentChannel check here, so only the filter in NetMettingListener
        // decides which busy notices arrive.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                for (YYVoipListener listener : voipContainer) {
                    listener.onUserBusy(JUMPHelper.getBareId(netMeetingNotifyPacket.getOperator()), getType(netMeetingNotifyPacket.getConferenceType()));
                }
            }
        }, 2000);
    }


    /**
     * Entry point for every meeting notice delivered through the filter registered in monitor.
     */
    private class NetMettingListener implements PacketListener {

        @Override
        public void processPacket(JumpPacket packet) throws JUMPException.NotConnectedException {
            if (packet instanceof NETMeetingNotifyPacket) {
                NETMeetingNotifyPacket netMeetingNotifyPacket = (NETMeetingNotifyPacket) packet;
                // With no recorded channel every notice passes; with one, only notices carrying
                // that same non-empty channel id pass. Example: recorded id empty, a create for c1
                // passes; recorded c1, any notice for c2 is dropped. Because most process methods
                // also call isCurrentChannel, while idle only create, init, invite and busy
                // notices with a non-empty channel id have any effect.
                if (((TextUtils.isEmpty(currentChannelId))
                        || !TextUtils.isEmpty(netMeetingNotifyPacket.getChannelId()) && (netMeetingNotifyPacket.getChannelId().equals(currentChannelId)))) {
                    // Operation types not listed fall through the switch and are ignored; create
                    // and init share processCreate.
                    switch (netMeetingNotifyPacket.getOperationType()) {
                        case create:
                        case init:
                            processCreate(netMeetingNotifyPacket);
                            break;
                        case invite:
                            processInvite(netMeetingNotifyPacket);
                            break;
                        case offline:
                            processOffline(netMeetingNotifyPacket);
                            break;
                        case join:
                            processJoin(netMeetingNotifyPacket);
                            break;
                        case exit:
                            processExit(netMeetingNotifyPacket);
                            break;
                        case hand:
                            processHand(netMeetingNotifyPacket);
                            break;
                        case mute:
                            processMute(netMeetingNotifyPacket, true);
                            break;
                        case muteAll:
                            processMuteAll(netMeetingNotifyPacket, true);
                            break;
                        case cancelMute:
                            processMute(netMeetingNotifyPacket, false);
                            break;
                        case cancelMuteAll:
                            processMuteAll(netMeetingNotifyPacket, false);
                            break;
                        case refuse:
                            processRefuse(netMeetingNotifyPacket);
                            break;
                        case agree:
                            processAgree(netMeetingNotifyPacket);
                            break;
                        case kick:
                            processKick(netMeetingNotifyPacket);
                            break;
                        case roleConversion:
                            processRoleConversion(netMeetingNotifyPacket);
                            break;
                        case end:
                            processEnd(netMeetingNotifyPacket);
                            break;
                        case closeMicrophone:
                            processMicrophone(netMeetingNotifyPacket, false);
                            break;
                        case openMicrophone:
                            processMicrophone(netMeetingNotifyPacket, true);
                            break;
                        case openVideo:
                            processVideo(netMeetingNotifyPacket, true);
                            break;
                        case closeVideo:
                            processVideo(netMeetingNotifyPacket, false);
                            break;
                        case lock:
                            processLock(netMeetingNotifyPacket, true);
                            break;
                        case unlock:
                            processLock(netMeetingNotifyPacket, false);
                            break;
                        case busy:
                            processBusy(netMeetingNotifyPacket);
                            break;
                        case editTopic:
                            processEditTopic(netMeetingNotifyPacket);
                            break;
                        case timeout:
                            processTimeOut(netMeetingNotifyPacket);
                            break;
                    }
                }
            }
        }
    }

    /**
     * Reports the new topic taken from the notice; currentChannelId is unchanged.
     */
    private void processEditTopic(NETMeetingNotifyPacket netMeetingNotifyPacket) {
        if (isCurrentChannel(netMeetingNotifyPacket.getChannelId())) {
            for (YYVoipListener listener : voipContainer) {
                listener.onNetMeetingTopicChange(netMeetingNotifyPacket.getTopic());
            }
        }
    }

    /**
     * Reports the operator's bare id as the member that timed out.
     */
    private void processTimeOut(NETMeetingNotifyPacket netMeetingNotifyPacket) {
        if (isCurrentChannel(netMeetingNotifyPacket.getChannelId())) {
            for (YYVoipListener listener : voipContainer) {
                listener.onUserTimeOut(JUMPHelper.getBareId(netMeetingNotifyPacket.getOperator()));
            }
        }
    }

    /**
     * 锁定网络会议
     *
     * @param isLock                 true:锁定   false:解锁
     * @param netMeetingNotifyPacket 会议通知包
     */
    private void processLock(NETMeetingNotifyPacket netMeetingNotifyPacket, boolean isLock) {
        // isLock is true for lock and false for unlock notices.
        if (isCurrentChannel(netMeetingNotifyPacket.getChannelId())) {
            for (YYVoipListener listener : voipContainer) {
                listener.onNetMeetingLock(isLock);
            }
        }
    }

    /**
     * 是否禁止视频
     *
     * @param netMeetingNotifyPacket 会议通知包
     */
    private void processVideo(NETMeetingNotifyPacket netMeetingNotifyPacket, boolean enable) {
        // Listeners get a muted flag, the inverse of enable: an openVideo notice calls
        // onUserMuteVideo(id, false).
        if (isCurrentChannel(netMeetingNotifyPacket.getChannelId())) {
            for (YYVoipListener listener : voipContainer) {
                listener.onUserMuteVideo(JUMPHelper.getBareId(netMeetingNotifyPacket.getOperator()), !enable);
            }
        }
    }

    /**
     * 是否禁止语音
     *
     * @param netMeetingNotifyPacket 会议通知包
     */
    private void processMicrophone(NETMeetingNotifyPacket netMeetingNotifyPacket, boolean enable) {
        // Same inversion for audio: a closeMicrophone notice calls onUserMuteAudio(id, true).
        if (isCurrentChannel(netMeetingNotifyPacket.getChannelId())) {
            for (YYVoipListener listener : voipContainer) {
                listener.onUserMuteAudio(JUMPHelper.getBareId(netMeetingNotifyPacket.getOperator()), !enable);
            }
        }
    }
}
