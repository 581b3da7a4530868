/*
 * Robolectric tests for image controls. They cover a bundled image, two images fetched from a
 * loopback HTTP server, an image button with a label that toggles on touch, the image flipper's
 * paging and looping, and bundled art and a sound asset. Loads from the server finish
 * asynchronously, so those tests poll the control while idling the main looper.
 */
package com.galnovex.uap.um.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.galnovex.uap.um.testhost.PageActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

/** Job 11: images from the app's resources and, for UMUrlImage, over HTTP (a loopback server here). */
@RunWith(RobolectricTestRunner.class)
public class ImageTest {

	@Test
	public void resourceAndUrlImagesAreShown() throws Exception {
		PageActivity page = Robolectric.buildActivity(PageActivity.class).create().get();
		UMImage local = new UMImage(page);
		page.root.addView(local);
		local.setProperty("src", "ztwc.png");
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(local.getDrawable());

		// A 4 by 4 blue bitmap is compressed to PNG in memory and served as the body for both
		// paths.
		Bitmap bm = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		bm.eraseColor(Color.BLUE);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, png);
		final byte[] body = png.toByteArray();
		// hits counts requests; it is an array so the handler lambdas can change it.
		final int[] hits = new int[1];
		// Port 0 lets the system pick a free port, read back through getAddress().getPort() when
		// the URLs are built.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/logo.png", exchange -> {
			hits[0]++;
			exchange.sendResponseHeaders(200, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		});
		server.start();
		try {
			UMUrlImage remote = new UMUrlImage(page);
			page.root.addView(remote);
			remote.setProperty("src", "http://127.0.0.1:" + server.getAddress().getPort() + "/logo.png");
			// This polls up to 200 times at 20 ms, about four seconds. The sleep gives the
			// download time, and the idle applies any result posted to the main looper.
			for (int i = 0; i < 200 && remote.getDrawable() == null; i++) {
				Thread.sleep(20);
				shadowOf(Looper.getMainLooper()).idle();
			}
			// Exactly one request must reach the server for the one src.
			assertTrue(hits[0] == 1);
			assertNotNull(remote.getDrawable());

			// a gif that is no bundled resource is fetched with HttpClient
			server.createContext("/anim.gif", exchange -> {
				hits[0]++;
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
				exchange.close();
			});
			// A plain UMImage given an http gif address must fetch it and then place a UMGif as
			// its first child.
			UMImage gif = new UMImage(page);
			page.root.addView(gif);
			gif.setProperty("src", "http://127.0.0.1:" + server.getAddress().getPort() + "/anim.gif");
			for (int i = 0; i < 200 && !(gif.getChildAt(0) instanceof com.galnovex.uap.um.control.image.UMGif); i++) {
				Thread.sleep(20);
				shadowOf(Looper.getMainLooper()).idle();
			}
			// The gif fetch is the second request, bringing hits to 2, so the earlier image was
			// not fetched again.
			assertEquals(2, hits[0]);
			assertTrue(gif.getChildAt(0) instanceof com.galnovex.uap.um.control.image.UMGif);
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void imageButtonShowsItsLabelTogglesAndRaisesClick() {
		PageActivity page = Robolectric.buildActivity(PageActivity.class).create().resume().visible().get();
		UMImageButton button = new UMImageButton(page);
		// The button is 200 by 80, so the touches at 10,10 below fall inside it.
		page.root.addView(button, 200, 80);
		button.setProperty("value", "Favourite");
		button.setProperty("onclick", "action:save");
		shadowOf(Looper.getMainLooper()).idle();
		// Before any touch the button reports checked as the string false.
		assertEquals("false", button.getProperty("checked"));
		// Down and up at the same point 50 ms apart make a tap, which must turn checked to true
		// and raise onclick once.
		long t = SystemClock.uptimeMillis();
		button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		button.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("true", button.getProperty("checked"));
		assertEquals("[save]", page.actions.toString());
	}

	@Test
	public void imageButtonTypeGoesBackToIconAndText() {
		PageActivity page = Robolectric.buildActivity(PageActivity.class).create().get();
		UMImageButton button = new UMImageButton(page);
		page.root.addView(button, 200, 80);
		button.setProperty("value", "Favourite");
		button.setProperty("imagebuttontype", "text");
		// Going to text and back to icontext must leave two children, not one.
		button.setProperty("imagebuttontype", "icontext");
		assertEquals(2, button.getChildCount());
	}

	@Test
	public void imageFlipperPagesItsPicturesAndRaisesNext() {
		PageActivity page = Robolectric.buildActivity(PageActivity.class).create().resume().get();
		UMImageFlipper flipper = new UMImageFlipper(page);
		page.root.addView(flipper, 400, 300);
		flipper.setProperty("onnextflipper", "action:save");
		flipper.setProperty("datasource", "{\"array\":[{\"image\":\"ztwc.png\",\"title\":\"A\"},"
				+ "{\"image\":\"ztwc.png\",\"title\":\"B\"},{\"image\":\"ztwc.png\",\"title\":\"C\"}]}");
		shadowOf(Looper.getMainLooper()).idle();
		// viewindex 4 with three pictures must read back as 1, which equals 4 mod 3, and must
		// raise no onnextflipper.
		flipper.setProperty("viewindex", "4");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1", flipper.getProperty("viewindex"));
		assertEquals("[]", page.actions.toString());
		// a fling moves the pager on by one page
		android.support.v4.view.ViewPager pager = pager(flipper);
		// Moving the pager on one page brings viewindex to 2 and raises onnextflipper once, and
		// the title C must then be among the flipper's texts.
		pager.setCurrentItem(pager.getCurrentItem() + 1);
		assertEquals("2", flipper.getProperty("viewindex"));
		assertEquals("[save]", page.actions.toString());
		assertTrue(ListTableTest.texts(flipper).contains("C"));
	}

	@Test
	public void loopingFlipperOfTwoShowsAPageOnEachSide() {
		PageActivity page = Robolectric.buildActivity(PageActivity.class).create().resume().get();
		UMImageFlipper flipper = new UMImageFlipper(page);
		page.root.addView(flipper, 400, 300);
		flipper.setProperty("isloop", "true");
		// Here datasource is a bare JSON array rather than an object holding array, as in the test
		// above.
		flipper.setProperty("datasource", "[{\"image\":\"ztwc.png\",\"title\":\"A\"},{\"image\":\"ztwc.png\",\"title\":\"B\"}]");
		android.support.v4.view.ViewPager pager = pager(flipper);
		pager.setCurrentItem(1);
		// the pages before and after B (both A) and B itself each have a view of their own
		assertEquals(3, pager.getChildCount());
	}

	/** the art the search box, gallery and date dialog load, and the shake sound the player opens */
	@Test
	public void controlArtAndShakeSoundShip() throws Exception {
		// Each lookup, with an empty first argument, must give a non-null drawable.
		for (String name : new String[] { "search_left.png", "search_right.png", "search_right_nuul.png",
				"galleary_left.png", "galleary_right.png", "back_to_time_normal.png", "back_to_time_press.png" })
			assertNotNull(name, com.galnovex.uap.um.util.BitmapUtil.getDrawableFromSrc("", name));
		// an MPEG audio frame header, as MediaPlayer reads it
		java.io.InputStream mp3 = org.robolectric.RuntimeEnvironment.getApplication().getAssets().open("kaka.mp3");
		// A 0xFF byte followed by one whose top three bits are set gives the eleven one bits that
		// start an MPEG audio frame.
		assertEquals(0xFF, mp3.read());
		assertEquals(0xE0, mp3.read() & 0xE0);
		mp3.close();
	}

	/**
	 * Depth-first search for the first ViewPager, testing each view before its children; it
	 * returns null if none is found, and a view that is not a ViewGroup ends the loop at once
	 * through the instanceof test.
	 */
	static android.support.v4.view.ViewPager pager(android.view.View v) {
		if (v instanceof android.support.v4.view.ViewPager)
			return (android.support.v4.view.ViewPager) v;
		for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
			android.support.v4.view.ViewPager p = pager(((android.view.ViewGroup) v).getChildAt(i));
			if (p != null)
				return p;
		}
		return null;
	}
}
