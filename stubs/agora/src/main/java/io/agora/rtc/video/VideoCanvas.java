package io.agora.rtc.video;

import android.view.SurfaceView;

/** Stand-in for the RTC SDK's video canvas: the view a stream renders into, its mode and user id. */
public class VideoCanvas {
	public SurfaceView view;
	public int renderMode;
	public int uid;

	public VideoCanvas(SurfaceView view) {
		this(view, 1, 0);
	}

	public VideoCanvas(SurfaceView view, int renderMode, int uid) {
		this.view = view;
		this.renderMode = renderMode;
		this.uid = uid;
	}
}
