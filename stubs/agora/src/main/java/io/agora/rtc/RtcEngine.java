/*
 * Every setter here only records its argument and returns 0; unlike the real engine, none reaches
 * audio or video hardware or the network.
 */
package io.agora.rtc;

import android.content.Context;
import android.view.SurfaceView;

import io.agora.rtc.video.VideoCanvas;

/**
 * Stand-in for the RTC SDK's engine (native audio/video; no media here). It keeps the state the
 * callers set (channel, profiles, mutes, speaker, canvases) and reports join/leave to the handler.
 */
public class RtcEngine {
	private final Context context;
	private final String vendorKey;
	private final IRtcEngineEventHandler handler;
	private String channel;
	private int uid;
	private int videoProfile;
	private int channelProfile;
	private boolean videoEnabled;
	private boolean localAudioMuted;
	private boolean localVideoMuted;
	private boolean remoteAudioMuted;
	private boolean remoteVideoMuted;
	private boolean speakerphone;
	private boolean frontCamera = true;
	private VideoCanvas localCanvas;
	private VideoCanvas remoteCanvas;

	private RtcEngine(Context context, String vendorKey, IRtcEngineEventHandler handler) {
		this.context = context;
		this.vendorKey = vendorKey;
		this.handler = handler;
	}

	public static RtcEngine create(Context context, String vendorKey, IRtcEngineEventHandler handler) {
		if (context == null || vendorKey == null || vendorKey.length() == 0) {
			throw new IllegalArgumentException("context and vendor key are required");
		}
		return new RtcEngine(context, vendorKey, handler);
	}

	public static SurfaceView CreateRendererView(Context context) {
		return new SurfaceView(context);
	}

	public int setVideoProfile(int profile) {
		this.videoProfile = profile;
		return 0;
	}

	public int setChannelProfile(int profile) {
		this.channelProfile = profile;
		return 0;
	}

	public int enableVideo() {
		this.videoEnabled = true;
		return 0;
	}

	public int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
		if (channelName == null || channelName.length() == 0) {
			return -2;
		}
		this.channel = channelName;
		this.uid = optionalUid;
		if (handler != null) {
			// Called at once on the caller's thread with elapsed 0, whereas the real SDK reports a
			// join later from its own callback thread.
			handler.onJoinChannelSuccess(channelName, optionalUid, 0);
		}
		return 0;
	}

	public int leaveChannel() {
		if (channel == null) {
			return 0;
		}
		channel = null;
		if (handler != null) {
			handler.onLeaveChannel();
		}
		return 0;
	}

	public int muteLocalAudioStream(boolean muted) {
		this.localAudioMuted = muted;
		return 0;
	}

	public int muteLocalVideoStream(boolean muted) {
		this.localVideoMuted = muted;
		return 0;
	}

	public int muteAllRemoteAudioStreams(boolean muted) {
		this.remoteAudioMuted = muted;
		return 0;
	}

	public int muteAllRemoteVideoStreams(boolean muted) {
		this.remoteVideoMuted = muted;
		return 0;
	}

	public int setEnableSpeakerphone(boolean enabled) {
		this.speakerphone = enabled;
		return 0;
	}

	public int switchCamera() {
		this.frontCamera = !frontCamera;
		return 0;
	}

	public int setupLocalVideo(VideoCanvas canvas) {
		this.localCanvas = canvas;
		return 0;
	}

	public int setupRemoteVideo(VideoCanvas canvas) {
		this.remoteCanvas = canvas;
		return 0;
	}
}
