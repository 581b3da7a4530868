package com.galnovex.sns.im.core.manager.voip;

import com.galnovex.sns.im.log.YYIMLogger;

import java.util.List;

import io.agora.rtc.IRtcEngineEventHandler;

/**
 * 音视频引擎事件: reports engine errors to the registered meeting listeners; membership and
 * mute changes reach them through the meeting notifications of the IM server instead.
 */
class RtcHandle extends IRtcEngineEventHandler {
    private static final String TAG = RtcHandle.class.getSimpleName();
    private final List<YYVoipListener> listeners;

    RtcHandle(List<YYVoipListener> listeners) {
        this.listeners = listeners;
    }

    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        YYIMLogger.d(TAG, "joined channel " + channel + " as " + uid);
    }

    @Override
    public void onLeaveChannel() {
        YYIMLogger.d(TAG, "left channel");
    }

    @Override
    public void onError(int err) {
        for (YYVoipListener listener : listeners) {
            listener.onError(err);
        }
    }
}
