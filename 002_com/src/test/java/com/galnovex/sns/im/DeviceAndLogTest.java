package com.galnovex.sns.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.util.Log;

import com.galnovex.sns.im.log.ILogger;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.util.YYIMAudioRecorder;
import com.galnovex.sns.im.util.common.YMStorageUtil;
import com.galnovex.sns.im.util.headset.IHeadsetListener;
import com.galnovex.sns.im.util.headset.YYIMHeadsetHandler;
import com.galnovex.sns.im.util.net.INetworkChangeHandler;
import com.galnovex.sns.im.util.net.YMNetworkStateReceiver;
import com.galnovex.sns.im.util.net.YMNetworkUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** J21 voice recording, J22 headset and network monitors, J24 logging. */
@RunWith(RobolectricTestRunner.class)
public class DeviceAndLogTest extends ImTestSupport {

	@Test
	public void voiceIsRecordedWithTheMediaRecorder() {
		File out = new File(app.getCacheDir(), "note.amr");
		YYIMAudioRecorder recorder = YYIMAudioRecorder.getInstance();
		recorder.startRecording(out.getPath());
		assertTrue(recorder.isRecordRunning());
		assertEquals(0.0, recorder.getAmplitude(), 0.0);
		recorder.stopRecording();
		assertFalse(recorder.isRecordRunning());
	}

	@Test
	public void headsetAndNetworkChangesReachTheListeners() {
		final List<String> events = new CopyOnWriteArrayList<String>();
		YYIMHeadsetHandler headset = YYIMHeadsetHandler.getInstance();
		headset.registerHeadsetPlugListener();
		headset.registerHeadsetListener(this, new IHeadsetListener() {
			public void connect() {
				events.add("headset in");
			}

			public void disconnect() {
				events.add("headset out");
			}
		});
		app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
		waitFor("plugged", () -> events.contains("headset in") && headset.isHeadsetOpened());
		app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
		waitFor("unplugged", () -> !headset.isHeadsetOpened());
		headset.unRegisterHeadsetListener(this);
		headset.unRegisterHeadsetPlugListener();

		INetworkChangeHandler handler = new INetworkChangeHandler() {
			public void onConnect(YMNetworkUtil.NetType type) {
				events.add("net " + type);
			}

			public void onDisConnect() {
				events.add("net down");
			}
		};
		YMNetworkStateReceiver.registerNetworkStateReceiver(app);
		YMNetworkStateReceiver.registerHandler(handler);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		waitFor("network up", () -> events.stream().anyMatch(e -> e.startsWith("net ") && !e.equals("net down")));
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		waitFor("network down", () -> events.contains("net down"));
		YMNetworkStateReceiver.unregisterHandler(handler);
		YMNetworkStateReceiver.unRegisterNetworkStateReceiver(app);
	}

	@Test
	public void logsGoToExtraLoggersAndTheLogFile() {
		final List<String> lines = new CopyOnWriteArrayList<String>();
		ILogger extra = new ILogger() {
			public void v(String tag, String message) {
				lines.add("v " + message);
			}

			public void d(String tag, String message) {
				lines.add("d " + message);
			}

			public void i(String tag, String message) {
				lines.add("i " + message);
			}

			public void w(String tag, String message) {
				lines.add("w " + message);
			}

			public void e(String tag, String message) {
				lines.add("e " + message);
			}
		};
		YYIMLogger.config(Log.DEBUG, true, true, false);
		YYIMLogger.addExtendLogger(extra);
		YYIMLogger.v("T", "too fine");
		YYIMLogger.d("T", "kept");
		YYIMLogger.removeLogger(extra);
		assertEquals(1, lines.size());
		assertEquals("d kept", lines.get(0));
		File dir = YMStorageUtil.getLogPath(app);
		waitFor("log file", () -> {
			File[] files = dir.listFiles();
			if (files != null) {
				for (File f : files) {
					try {
						if (new String(java.nio.file.Files.readAllBytes(f.toPath()), "UTF-8").contains("kept")) {
							return true;
						}
					} catch (java.io.IOException e) {
						// not written yet
					}
				}
			}
			return false;
		});
	}
}
