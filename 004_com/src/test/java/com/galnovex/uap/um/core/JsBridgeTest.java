/*
 * Tests the native side of the script bridge under Robolectric, where WebView scripts do not run.
 * The checks therefore read the URLs the WebView was asked to load and call its clients directly.
 * Page script calls become javascript: URLs, and services are called by qualified name through
 * AndroidInvoker. On an old SDK level, links are routed by host, and location is offered only to
 * the loaded site.
 */
package com.galnovex.uap.um.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.webkit.GeolocationPermissions;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.control.UMWebView;
import com.galnovex.uap.um.testhost.PageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** Job 2: the native half of the JS bridge (WebView JavaScript itself does not run under Robolectric). */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {

	@Test
	public void pageLoadsItsControllerAndScriptCallsReachTheRouterAndServices() {
		PageActivity page = Robolectric.buildActivity(PageActivity.class).create().get();
		page.setNameSpace("app");
		page.setControllerName("Main");
		WebView js = (WebView) page.getContainer().getView();
		// The controller name Main gives the page loads/loadMain.html from the assets.
		assertEquals("file:///android_asset/loads/loadMain.html", shadowOf(js).getLastLoadedUrl());

		page.setValue("order.no", "7");
		page.run("onSave()", new UMEventArgs(page, "k", "v"), null);
		String url = shadowOf(js).getLastLoadedUrl();
		// The script target is namespace and controller joined by a dot, followed by the
		// expression and the event args as JSON.
		assertTrue(url, url.startsWith("javascript:$router.eval(\"app.Main\",\"onSave()\","));
		assertTrue(url, url.contains("\"k\":\"v\""));

		AndroidInvoker invoker = new AndroidInvoker(page);
		// Service names are a class name plus a method name; call2 returns the service's result at
		// once.
		assertEquals("echo sync", invoker.call2("com.galnovex.uap.um.testhost.PageActivity.echo", "{\"text\":\"sync\"}"));
		// call answers "success" at once and runs the service later on the main looper, hence the
		// idle before its effect is checked.
		assertEquals("success", invoker.call("com.galnovex.uap.um.testhost.PageActivity.echo", "{\"text\":\"async\"}"));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(page.actions.contains("echo:async"));
		// An unknown service gives back a string starting "error" instead of throwing.
		assertTrue(invoker.call2("NoSuch.service", "{}").startsWith("error"));
	}

	@Test
	public void onOlderDevicesLinksToOtherSitesOpenOutsideTheControl() {
		PageActivity page = Robolectric.buildActivity(PageActivity.class).create().get();
		UMWebView view = new UMWebView(page);
		view.setProperty("url", "http://127.0.0.1/app/index.html");
		WebViewClient client = shadowOf(view).getWebViewClient();
		// SDK_INT is static, so the real value is put back in finally even when an assertion
		// fails.
		int sdk = Build.VERSION.SDK_INT;
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.JELLY_BEAN);
		try {
			assertTrue(client.shouldOverrideUrlLoading(view, "http://127.0.0.1/app/next.html"));
			// A link on the loaded host starts no activity.
			assertNull(shadowOf(page).getNextStartedActivity());
			assertTrue(client.shouldOverrideUrlLoading(view, "http://news.example.com/story.html"));
		} finally {
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
		}
		// A link to another host is sent out as an ACTION_VIEW intent for that URL.
		Intent opened = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("http://news.example.com/story.html", opened.getDataString());
	}

	@Test
	public void onlyTheLoadedSiteGetsTheLocationAndNothingIsRetained() {
		PageActivity page = Robolectric.buildActivity(PageActivity.class).create().get();
		UMWebView view = new UMWebView(page);
		view.setProperty("url", "http://127.0.0.1/app/map.html");
		final List<Object[]> answers = new ArrayList<Object[]>();
		GeolocationPermissions.Callback callback = new GeolocationPermissions.Callback() {
			@Override
			public void invoke(String origin, boolean allow, boolean retain) {
				answers.add(new Object[] { origin, allow, retain });
			}
		};
		shadowOf(view).getWebChromeClient().onGeolocationPermissionsShowPrompt("http://127.0.0.1/", callback);
		shadowOf(view).getWebChromeClient().onGeolocationPermissionsShowPrompt("http://news.example.com/", callback);
		// Each answer holds origin, allow and retain; only the loaded origin is allowed, and
		// neither answer is retained.
		assertEquals(2, answers.size());
		assertTrue((Boolean) answers.get(0)[1]);
		assertFalse((Boolean) answers.get(1)[1]);
		assertFalse((Boolean) answers.get(0)[2]);
		assertFalse((Boolean) answers.get(1)[2]);
	}
}
