package com.galnovex.sns.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothHeadset;
import android.content.Context;
import android.content.Intent;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.util.Log;

import com.galdalio.broadcaster.AmrEncoder;
import com.galnovex.sns.im.log.FileLogger;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** J21 voice recording, J22 headset and network monitors, J24 logging and traffic stats. */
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

	/** A device whose MediaRecorder cannot be prepared. */
	@Implements(MediaRecorder.class)
	public static class ShadowBrokenMediaRecorder extends ShadowMediaRecorder {
		@Implementation
		protected void prepare() {
			throw new IllegalStateException("no media recorder");
		}
	}

	@Test
	@Config(shadows = ShadowBrokenMediaRecorder.class)
	public void voiceFallsBackToAudioRecordAndTheAmrEncoder() throws Exception {
		// the file logger keeps the folder of the first application it writes for: leave it to the logging test
		YYIMLogger.setFileLogEnable(false);
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			public int readInByteArray(byte[] pcm, int offset, int size, boolean blocking) {
				for (int i = 0; i < size / 2; i++) {
					short s = (short) (8000 * Math.sin(i * 2 * Math.PI * 440 / 8000));
					pcm[offset + 2 * i] = (byte) s;
					pcm[offset + 2 * i + 1] = (byte) (s >> 8);
				}
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				return size;
			}
		});
		File out = new File(app.getCacheDir(), "fallback.amr");
		YYIMAudioRecorder recorder = YYIMAudioRecorder.getInstance();
		recorder.startRecording(out.getPath());
		waitFor("AMR frames", () -> out.length() >= 6 + 3 * 32);
		assertTrue(recorder.getAmplitude() > 0);
		recorder.stopRecording();
		byte[] amr = Files.readAllBytes(out.toPath());
		assertEquals("#!AMR\n", new String(amr, 0, 6, "US-ASCII"));
		assertEquals(AmrEncoder.MODE_MR122, (amr[6] >> 3) & 0x0f);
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
	public void wiredUnplugKeepsAConnectedBluetoothHeadset() {
		YYIMHeadsetHandler headset = YYIMHeadsetHandler.getInstance();
		headset.registerHeadsetPlugListener();
		app.sendBroadcast(new Intent(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)
				.putExtra(BluetoothHeadset.EXTRA_STATE, BluetoothHeadset.STATE_CONNECTED));
		app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
		app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
		shadowOf(Looper.getMainLooper()).idle();
		boolean opened = headset.isHeadsetOpened();
		app.sendBroadcast(new Intent(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)
				.putExtra(BluetoothHeadset.EXTRA_STATE, BluetoothHeadset.STATE_DISCONNECTED));
		shadowOf(Looper.getMainLooper()).idle();
		headset.unRegisterHeadsetPlugListener();
		assertTrue(opened);
	}

	@Test
	public void fullLogFileRotatesIntoFiveFiles() throws Exception {
		File dir = YMStorageUtil.getLogPath(app);
		Files.write(new File(dir, "rotate.log").toPath(), new byte[4 * 1024 * 1024 + 1]);
		for (int i = 1; i <= 4; i++) {
			Files.write(new File(dir, "rotate.log" + i).toPath(), ("old " + i).getBytes());
		}
		new FileLogger("rotate.log").e("T", "fresh");
		waitFor("rotated", () -> new File(dir, "rotate.log").length() > 0
				&& new File(dir, "rotate.log").length() < 1024);
		assertEquals("old 3", new String(Files.readAllBytes(new File(dir, "rotate.log4").toPath())));
		assertFalse(new File(dir, "rotate.log5").exists());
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

		// traffic stats: with the network log on, the login answer's frame (its real size) and the
		// end of the request's measurement (Robolectric's TrafficStats counters stay flat) go to yyimnet.log
		YYIMLogger.config(Log.VERBOSE, false, false, true);
		login("alice", "token-alice");
		File net = new File(dir, "yyimnet.log");
		Pattern answer = Pattern.compile("\\[IQResultPacket\\]\\[[^\\]]*\\]\\[0\\] bytes send \\[-?\\d+\\]; \\[(\\d+)\\] bytes received");
		waitFor("traffic of the login answer", () -> {
			boolean frame = false;
			boolean end = false;
			try {
				Matcher m = answer.matcher(new String(Files.readAllBytes(net.toPath()), "UTF-8"));
				while (m.find()) {
					frame |= Integer.parseInt(m.group(1)) > 13;
					end |= Integer.parseInt(m.group(1)) == 0;
				}
			} catch (java.io.IOException e) {
				// not written yet
			}
			return frame && end;
		});
	}
}
