/*
 * Drives capture and playback controls on a Robolectric page. It covers QR decoding of a synthetic
 * camera frame, camera preview and picture taking, the recorder, and the audio and video players.
 * It also covers the drawing view's undo and redo and buttons that show a control, open a phone
 * dialog or run an animation. Actions fired by controls are read back from the page's actions list
 * and lastArgs. Several steps depend on advancing the main looper: the camera preview started from
 * another thread, the audio position, and the naughty control's timer.
 */
package com.galnovex.uap.um.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.SeekBar;

import com.galnovex.uap.um.Camera.CameraInterface;
import com.galnovex.uap.um.control.umdraw.DrawView;
import com.galnovex.uap.um.testhost.PageActivity;
import com.galnovex.uap.um.third.ThirdControl;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;

/** Job 12: capture (camera, QR scan, recorder), players, drawing and the dial/naughty/animation buttons. */
@RunWith(RobolectricTestRunner.class)
public class MediaCaptureTest {

	@Test
	public void scannerDecodesAFrameAndReturnsTheText() throws Exception {
		int size = 200;
		BitMatrix m = new QRCodeWriter().encode("ORDER-42", BarcodeFormat.QR_CODE, size, size);
		// The buffer is width times height times 3/2, the size of a 4:2:0 YUV frame. Only the
		// first size*size bytes, the luminance plane, are filled, with 0 for dark modules and 255
		// for light. For size 200 that is 60000 bytes, 40000 of them luminance.
		byte[] frame = new byte[size * size * 3 / 2];
		for (int y = 0; y < size; y++)
			for (int x = 0; x < size; x++)
				frame[y * size + x] = (byte) (m.get(x, y) ? 0 : 255);

		PageActivity page = Robolectric.buildActivity(PageActivity.class).create().get();
		UMTwoDCode scanner = new UMTwoDCode(page);
		page.root.addView(scanner);
		scanner.setProperty("formatcode", "qrcode");
		// A frame of zeros holds no code, so decode is expected to return null.
		assertNull(scanner.decode(new byte[size * size * 3 / 2], size, size));
		String text = scanner.decode(frame, size, size);
		assertEquals("ORDER-42", text);
		// handleResult must finish the page with RESULT_OK and the text under the "result" extra.
		scanner.handleResult(text);
		assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
		assertEquals("ORDER-42", shadowOf(page).getResultIntent().getStringExtra("result"));
	}

	@Test
	public void cameraTakesPicturesAndPlayersAndRecorderFollowTheirProperties() throws Exception {
		PageActivity page = Robolectric.buildActivity(PageActivity.class).create().get();
		UMCamera camera = new UMCamera(page);
		page.root.addView(camera);
		camera.setProperty("oncomplete", "action:save");
		camera.setProperty("iscontinuous", "true");
		// The surface callback is called directly because no real surface is created in the test.
		camera.mCamera.surfaceCreated(camera.mCamera.getHolder());
		// The camera opens on another thread, which then posts the preview's start to the main looper.
		for (int i = 0; i < 200 && (CameraInterface.getInstance().getCamera() == null
				|| !shadowOf(CameraInterface.getInstance().getCamera()).isPreviewing()); i++) {
			// The wait gives up after 200 rounds of 10 ms, about two seconds, and the assertion
			// below then fails if the preview has not started.
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(shadowOf(CameraInterface.getInstance().getCamera()).isPreviewing());
		camera.setProperty("takepicture", "");
		camera.takephoto();
		String shot = CameraInterface.getInstance().getLastPicture();
		assertTrue(new File(shot).isFile());
		// Both the takepicture property and takephoto are expected to fire oncomplete, giving two
		// "save" actions.
		assertEquals("[save, save]", page.actions.toString());
		assertEquals(camera.getProperty("value"), page.lastArgs.getString("result"));
		// The value ends with the last picture's path written as {"path"} closing a list, and the
		// same string reaches the page as "result".
		assertTrue(camera.getProperty("value").endsWith(", {\"" + shot + "\"}]"));
		camera.mCamera.surfaceDestroyed(camera.mCamera.getHolder());
		// Destroying the surface must release the camera, so CameraInterface no longer holds one.
		assertNull(CameraInterface.getInstance().getCamera());

		UMCameraBtn cameraBtn = new UMCameraBtn(page);
		cameraBtn.performClick();
		assertEquals(UMCameraActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

		XRecorder recorder = new XRecorder(page);
		page.root.addView(recorder);
		recorder.setProperty("out", "notes/voice");
		// "out" keeps only the file name and adds ".3gp", so "notes/voice" reads back as
		// "voice.3gp".
		assertEquals("voice.3gp", recorder.getProperty("out"));
		// Child 0 toggles recording: one click sets status to "recording", and a second sets it to
		// "waitting", the spelling the control reports.
		recorder.getChildAt(0).performClick();
		assertEquals("recording", recorder.getProperty("status"));
		recorder.getChildAt(0).performClick();
		assertEquals("waitting", recorder.getProperty("status"));

		String song = ThirdControl.getFile(page, "song.mp3").getAbsolutePath();
		// ShadowMediaPlayer plays only sources registered with media info, so the file is given a
		// 4000 ms duration before the player loads it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song), new ShadowMediaPlayer.MediaInfo(4000, 0));
		XAudio audio = new XAudio(page);
		page.root.addView(audio);
		audio.setProperty("src", "song.mp3");
		audio.setProperty("loop", "loop");
		audio.setProperty("play", "");
		assertTrue(audio.getMediaPlayer().isPlaying());
		assertTrue(audio.getMediaPlayer().isLooping());
		// Idling one second advances the shadow player's clock, which is why the resumed position
		// below is 1000.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Child 1 pauses and child 0 plays; resuming must reuse the same MediaPlayer instance.
		audio.getChildAt(1).performClick();
		assertFalse(audio.getMediaPlayer().isPlaying());
		// play after pause goes on from where it stopped
		android.media.MediaPlayer paused = audio.getMediaPlayer();
		audio.getChildAt(0).performClick();
		assertTrue(paused == audio.getMediaPlayer() && paused.isPlaying());
		assertEquals(1000, paused.getCurrentPosition());

		String movie = ThirdControl.getFile(page, "movie.mp4").getAbsolutePath();
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(movie), new ShadowMediaPlayer.MediaInfo(9000, 0));
		UMVideoView video = new UMVideoView(page);
		page.root.addView(video);
		video.setProperty("src", "movie.mp4");
		video.setProperty("autoplay", "autoplay");
		// Called directly with null; with autoplay set, the seek bar at child 1 must take the 9000
		// ms duration as its max.
		video.surfaceCreated(null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(9000, ((SeekBar) video.getChildAt(1)).getMax());
		assertEquals("movie.mp4", video.getProperty("src"));
		video.surfaceDestroyed(null);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.LEGACY)
	public void drawingNaughtyTelephoneAndAnimationAct() {
		PageActivity page = Robolectric.buildActivity(PageActivity.class).create().get();
		DrawView draw = new DrawView(page, null);
		page.root.addView(draw, 100, 100);
		long t = SystemClock.uptimeMillis();
		// Down at (10,50), moves to (50,50) and (90,50), and up draw one horizontal stroke across
		// the 100 by 100 view.
		draw.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 50, 0));
		draw.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, 50, 0));
		draw.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 90, 50, 0));
		draw.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 90, 50, 0));
		// legacy graphics: a bitmap describes what was drawn on it
		assertTrue(shadowOf(draw.getBitmap()).getDescription().contains("Path"));
		draw.undo();
		assertFalse(shadowOf(draw.getBitmap()).getDescription().contains("Path"));
		draw.redo();
		assertTrue(shadowOf(draw.getBitmap()).getDescription().contains("Path"));
		// a second redo has nothing left to bring back, so one undo clears the stroke
		draw.redo();
		draw.undo();
		assertFalse(shadowOf(draw.getBitmap()).getDescription().contains("Path"));

		View tip = new View(page);
		tip.setVisibility(View.GONE);
		page.root.addView(tip);
		// The naughty control finds its target by the name registered here.
		page.registerControl("tip", tip);
		UMNaughty naughty = new UMNaughty(page);
		page.root.addView(naughty);
		naughty.setProperty("control", "tip");
		// With showtime 500, a click hides the naughty control and shows tip, and after 500 ms of
		// looper time the two swap back.
		naughty.setProperty("showtime", "500");
		naughty.performClick();
		assertEquals(View.GONE, naughty.getVisibility());
		assertEquals(View.VISIBLE, tip.getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(View.VISIBLE, naughty.getVisibility());
		assertEquals(View.GONE, tip.getVisibility());

		UMTelephone phone = new UMTelephone(page);
		page.root.addView(phone);
		phone.setProperty("content", "10086");
		// init runs after content is set; the click opens a dialog whose item 1 must start
		// ACTION_SENDTO with an smsto: URI for that number.
		phone.init();
		phone.performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent sms = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:10086", sms.getDataString());

		UMAnimationView anim = new UMAnimationView(page);
		page.root.addView(anim);
		anim.showAnimation(UMAnimationView.AnimationStyle.MoveFadeOut, 1.5);
		assertTrue(anim.getAnimation() instanceof AlphaAnimation);
		// MoveFadeOut with 1.5 seconds must give an AlphaAnimation whose start offset is 1500 ms,
		// the seconds times 1000.
		assertEquals(1500, anim.getAnimation().getStartOffset());
	}

	@Test
	public void scanButtonOpensTheScannerWithoutExtras() {
		PageActivity page = Robolectric.buildActivity(PageActivity.class).create().get();
		// The button is never attached to the page. The intent it starts is then used to build the
		// scanner activity itself.
		new UMTwoDCodeBtn(page).performClick();
		Intent it = shadowOf(page).getNextStartedActivity();
		assertEquals(UMTwoDCodeActivity.class.getName(), it.getComponent().getClassName());
		UMTwoDCodeActivity scan = Robolectric.buildActivity(UMTwoDCodeActivity.class, it).create().get();
		android.view.ViewGroup content = (android.view.ViewGroup) scan.findViewById(android.R.id.content);
		// The scanner view is expected as the first child of the first child of the content frame.
		assertTrue(((android.view.ViewGroup) content.getChildAt(0)).getChildAt(0) instanceof UMTwoDCode);
	}
}
