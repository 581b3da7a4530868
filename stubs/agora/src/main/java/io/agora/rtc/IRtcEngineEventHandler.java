package io.agora.rtc;

/**
 * Stand-in for the RTC SDK's engine event handler (the native SDK cannot run on the JVM).
 * Subclasses override the callbacks they need; RtcEngine calls them from joinChannel/leaveChannel.
 */
public abstract class IRtcEngineEventHandler {

	public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
	}

	public void onLeaveChannel() {
	}

	public void onError(int err) {
	}
}
