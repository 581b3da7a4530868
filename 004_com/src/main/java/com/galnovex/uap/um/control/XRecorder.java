/*
 * Single-button audio recorder control. Tapping the button toggles between start and stop
 * according to mStatus. start opens a MediaRecorder that writes microphone audio as 3GP/AMR-NB to
 * the source file, choosing a random file name when none is set. stop resets the status and
 * releases the recorder. Scripts can drive it through the start, stop and out properties and read
 * back out and status.
 */
package com.galnovex.uap.um.control;

import android.content.Context;
import android.media.MediaRecorder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.galnovex.uap.um.base.OnEventListener;
import com.galnovex.uap.um.base.UMAttributeHelper;
import com.galnovex.uap.um.base.UMAttributeSet;
import com.galnovex.uap.um.base.UMThirdControl;
import com.galnovex.uap.um.runtime.UMFile;
import com.galnovex.uap.um.third.ThirdControl;

import java.io.File;

public class XRecorder extends LinearLayout implements UMThirdControl {
	private static final String TAG = XRecorder.class.getName();
	private static final String START = "start";
	private static final String OUT = "out";
	private static final String STOP = "stop";
	private static final String STATUS = "status";
	private static final int PLAY_ID = 1;
	private static final int STOP_ID = 2;
	private static final String THREE_GPP = "3gp";
	/**
	 * Only ever WAITTING or RECORDING; it starts as WAITTING.
	 */
	private int mStatus = -1;
	private static final int WAITTING = -1;
	private static final int RECORDING = 1;
	private MediaRecorder mRecorder = null;

	public XRecorder(Context context) {
		super(context);
		initView(context);
	}

	public XRecorder(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private View btnPlay = null;

	private OnClickListener playControl = new OnClickListener() {
		public void onClick(View v) {
			if (getStatus() == WAITTING) {
				start();
			} else {
				stop();
			}
		}
	};

	private void start() {
		// Stops a second start from opening another recorder while one is running.
		if (getStatus() == RECORDING) {
			return;
		}

		String file = getSource();
		// When no output is set, a random .3gp file is chosen and stored as the source, so
		// getProperty("out") reports it.
		if (TextUtils.isEmpty(file)) {
			file = UMFile.getRandomFileName(THREE_GPP).getAbsolutePath();
			setSource(file);
		}
		File _file = ThirdControl.getFile(getContext(), file);

		try {
			// MediaRecorder needs this order: audio source, output format, encoder, output file,
			// prepare, start. Calling them out of order throws IllegalStateException.
			mRecorder = new MediaRecorder();
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mRecorder.setOutputFile(_file.getAbsolutePath());
			mRecorder.prepare();
			mRecorder.start();

			// The status and the stop icon are set only after start succeeds, so a failure leaves
			// the control waiting.
			setStatus(RECORDING);
			btnPlay.setBackgroundResource(android.R.drawable.ic_delete);
			Toast.makeText(getContext(), "开始录音", Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			// On failure the half-set-up recorder is released so the next start begins from a
			// fresh instance.
			if (mRecorder != null) {
				mRecorder.release();
				mRecorder = null;
			}
			e.printStackTrace();
			Toast.makeText(getContext(), "录音失败 - " + e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	private int getStatus() {
		return mStatus;
	}

	private void initView(Context context) {
		setOrientation(HORIZONTAL);
		btnPlay = new View(context);
		btnPlay.setId(PLAY_ID);
		btnPlay.setBackgroundResource(android.R.drawable.ic_media_play);
		btnPlay.setOnClickListener(playControl);
		// The button is a square of 50dp converted by UMAttributeHelper.getSize.
		int size = UMAttributeHelper.getSize("50dp");
		addView(btnPlay, size, size);
	}

	protected ThirdControl mControl = new ThirdControl(this);

	@Override
	public void setProperty(String name, String value) {
		if (name.equalsIgnoreCase(START)) {
			// start and stop are actions, not stored values, and return without reaching the
			// delegate.
			start();
			return;
		} else if (name.equalsIgnoreCase(STOP)) {
			stop();
			return;
		} else if (name.equalsIgnoreCase(OUT)) {
			String fileName = "";
			// Only the last path segment is kept and ".3gp" is appended: "a/b/rec" and "rec" both
			// become "rec.3gp". There is no return here, so "out" also reaches the delegate below.
			if (value.contains("/")) {
				String[] segments = value.split("/");
				fileName = segments[segments.length - 1] + "." + THREE_GPP;
			} else {
				fileName = value + "." + THREE_GPP;
			}

			setSource(fileName);
		}
		if (name.equalsIgnoreCase("disabled")) {
			// Only the exact string "false" enables; any other value, including "true", disables
			// both the layout and the button.
			if (value.equals("false")) {
				setEnabled(true);
				btnPlay.setEnabled(true);
			} else {
				setEnabled(false);
				btnPlay.setEnabled(false);
			}
			return;
		}
		mControl.setProperty(name, value);
	}

	private void stop() {
		if (getStatus() == WAITTING) {
			return;
		}

		// The status and icon go back to waiting before the recorder is checked, so the toggle
		// resets even when no recorder exists.
		setStatus(WAITTING);
		btnPlay.setBackgroundResource(android.R.drawable.ic_media_play);
		if (mRecorder == null) {
			return;
		}
		// Exceptions from stop and reset are swallowed, and the recorder is always released. The
		// toggle has already flipped back to waiting.
		try {
			mRecorder.stop();
			mRecorder.reset();
		} catch (Exception e) {
		} finally {
			mRecorder.release();
			mRecorder = null;
		}
	}

	private void setStatus(int value) {
		mStatus = value;
	}

	private String mSrc = "";

	public void setSource(String value) {
		mSrc = value;
	}

	public void setProperty(UMAttributeSet params) {

		// Read with get, so after the local enable or disable the key still reaches the delegate
		// in the full set.
		if (params.containsKey("disabled")) {
			this.setProperty("disabled", params.get("disabled"));
		}
		mControl.setProperty(params);

	}

	@Override
	public void setEvent(String eventName, OnEventListener l) {
		mControl.setEvent(eventName, l);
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
		if (name.equalsIgnoreCase(OUT)) {
			return getSource();
		} else if (name.equalsIgnoreCase(STATUS)) {
			// Reports the strings "recording" or "waitting".
			return getStatus() == RECORDING ? "recording" : "waitting";
		}
		return mControl.getProperty(name);
	}

	private String getSource() {
		return mSrc;
	}

	@Override
	public String getAllProperty() {
		return mControl.toString();
	}

}
