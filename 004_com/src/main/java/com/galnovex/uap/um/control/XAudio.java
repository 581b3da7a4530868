/*
 * An audio player control made of a horizontal row holding a play button and a pause button,
 * backed by one MediaPlayer. The src, loop, autoplay, play and stop properties drive it, and src
 * and loop are also passed to a ThirdControl. The player is built fresh on each play unless it is
 * resuming from a pause, and it is released in onDestroy.
 */
package com.galnovex.uap.um.control;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.galnovex.uap.um.base.OnEventListener;
import com.galnovex.uap.um.base.UMAttributeHelper;
import com.galnovex.uap.um.base.UMAttributeSet;
import com.galnovex.uap.um.base.UMThirdControl;
import com.galnovex.uap.um.core.IActivityEvents;
import com.galnovex.uap.um.core.UMActivity;
import com.galnovex.uap.um.log.Log;
import com.galnovex.uap.um.third.ThirdControl;

public class XAudio extends LinearLayout implements UMThirdControl, IActivityEvents {
	private static final String PLAY = "play";
	private static final String AUTO_PLAY = "autoplay";
	private static final String SRC = "src";
	private static final String LOOP = "loop";
	private static final String STOP = "stop";

	private static final String TAG = XAudio.class.getName();

	public XAudio(Context context) {
		super(context);
		initView(context);
	}

	public XAudio(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private static final int PLAY_ID = 1;
	private static final int PAUSE_ID = 2;

	private MediaPlayer mediaPlayer = null;

	private boolean autoPlay = false;

	private View btnPlay = null;
	private View btnPause = null;

	/**
	 * Both buttons share this listener and are told apart by the fixed ids 1 and 2 given in
	 * initView.
	 */
	private OnClickListener playControl = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == PLAY_ID) {
				play();
			}
			if (v.getId() == PAUSE_ID) {
				pause();
			}
		}
	};

	private void initView(Context context) {
		setOrientation(LinearLayout.HORIZONTAL);

		btnPlay = new View(context);
		btnPlay.setId(PLAY_ID);
		btnPlay.setBackgroundResource(android.R.drawable.ic_media_play);
		btnPlay.setOnClickListener(playControl);

		btnPause = new View(context);
		btnPause.setId(PAUSE_ID);
		btnPause.setBackgroundResource(android.R.drawable.ic_media_pause);
		btnPause.setOnClickListener(playControl);

		// Both buttons are sized square from the same 50dp value.
		int size = UMAttributeHelper.getSize("50dp");

		addView(btnPlay, size, size);
		addView(btnPause, size, size);
	}

	protected ThirdControl mControl = new ThirdControl(this);

	@Override
	public void setProperty(String name, String value) {
		// play, stop and autoplay return early and are not stored in the ThirdControl; src and
		// loop are both applied here and stored there.
		if (name.equalsIgnoreCase(PLAY)) {
			play();
			return;
		} else if (name.equalsIgnoreCase(STOP)) {
			stop();
			return;
		} else if (name.equalsIgnoreCase(AUTO_PLAY)) {
			// Only the value autoplay, in any case, turns it on; any other value turns it off.
			setAutoPlay(AUTO_PLAY.equalsIgnoreCase(value));
			return;
		} else if (name.equalsIgnoreCase(SRC)) {
			// The value is first passed through the activity's expression parser, so the context
			// must be a UMActivity.
			mSrc = ((UMActivity) getContext()).parseExpr(value);
			setSource(mSrc);
		} else if (name.equalsIgnoreCase(LOOP)) {
			setLoop(LOOP.equalsIgnoreCase(value));
		}
		mControl.setProperty(name, value);
	}

	private void stop() {
		if (mediaPlayer == null) {
			return;
		}
		mediaPlayer.stop();
		mPaused = false;

	}

	private boolean mLoop = false;
	private String mSrc = "";
	// Set when a playing player is paused, so play() resumes it; a new source or stop clears it.
	private boolean mPaused = false;

	/**
	 * A new source drops any paused state, so the next play builds a new player for it, and with
	 * autoplay on that happens right away.
	 */
	private void setSource(String value) {
		mSrc = value;
		mPaused = false;
		if (isAutoPlay())
			play();
	}

	private void pause() {
		if (mediaPlayer != null) {
			// mPaused stays true once set, so pausing twice still resumes on the next play;
			// pausing a player that is not playing leaves it false.
			mPaused = mPaused || mediaPlayer.isPlaying();
			mediaPlayer.pause();
		}
	}

	/**
	 * An empty source makes this do nothing. A paused player resumes with the current loop
	 * setting, and otherwise the old player is released and a new one is prepared synchronously
	 * and started.
	 */
	private void play() {
		if (TextUtils.isEmpty(mSrc)) {
			return;
		}

		if (mPaused) {
			mPaused = false;
			mediaPlayer.setLooping(isLoop());
			mediaPlayer.start();
			return;
		}

		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}

		mediaPlayer = new MediaPlayer();
		try {
			// Asset URLs open through AssetManager with an offset and length, a source starting
			// with http (so https too) is streamed, and anything else is resolved to a local file
			// by ThirdControl.getFile.
			if (mSrc.toLowerCase().startsWith("file:///android_asset/")) {
				String path = mSrc.substring("file:///android_asset/"
						.length());
				AssetFileDescriptor fd = getContext().getAssets()
						.openFd(path);
				try {
					mediaPlayer.setDataSource(fd.getFileDescriptor(),
							fd.getStartOffset(), fd.getLength());
				} finally {
					fd.close();
				}
			} else if (mSrc.toLowerCase().startsWith("http")) {
				mediaPlayer.setDataSource(mSrc);
			} else {
				mediaPlayer.setDataSource(ThirdControl.getFile(getContext(), mSrc)
						.getAbsolutePath());
			}
			mediaPlayer.setLooping(isLoop());
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (Exception e) {
			// Errors are logged, shown to the user as a short toast, and printed, and the new
			// player is left unstarted.
			Log.e(TAG, e.getMessage());
			Toast.makeText(getContext(), e.getMessage(),
					Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}

	@Override
	public void setProperty(UMAttributeSet params) {
		mControl.setProperty(params);
	}

	@Override
	public void setEvent(String name, OnEventListener listener) {
		mControl.setEvent(name, listener);
	}

	@Override
	public void init() {
		mControl.init();
	}

	@Override
	public void setup() {
		mControl.setup();
	}

	@Override
	public String getProperty(String name) {
		if (name.equalsIgnoreCase(AUTO_PLAY)) {
			// Flags report their own name when true and none when false, so the string form
			// matches what setProperty accepts.
			return isAutoPlay() ? AUTO_PLAY : "none";
		} else if (name.equalsIgnoreCase(SRC)) {
			return getSource();
		} else if (name.equalsIgnoreCase(LOOP)) {
			return isLoop() ? LOOP : "none";
		}
		return mControl.getProperty(name);
	}

	private String getSource() {
		return mSrc;
	}

	public MediaPlayer getMediaPlayer() {
		return mediaPlayer;
	}

	public boolean isAutoPlay() {
		return autoPlay;
	}

	public void setAutoPlay(boolean value) {
		// Playback starts only on a change from off to on. autoPlay is set before play runs, and
		// setting the same value again does nothing more.
		if (!autoPlay && value) {
			autoPlay = value;
			play();
		}
		autoPlay = value;
	}

	public boolean isLoop() {
		return mLoop;
	}

	/**
	 * Only stored here; the new value takes effect when playback next starts or resumes.
	 */
	public void setLoop(boolean mLoop) {
		this.mLoop = mLoop;
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onRestart() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onDestroy() {
		// Stops and releases the player and clears the field, so no player is held after the
		// activity is destroyed.
		if (mediaPlayer == null) {
			return;
		}
		stop();
		mediaPlayer.release();
		mediaPlayer = null;
	}

	@Override
	public String getAllProperty() {
		return mControl.toString();
	}

}
