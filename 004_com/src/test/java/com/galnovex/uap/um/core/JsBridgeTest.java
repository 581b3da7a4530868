package com.galnovex.uap.um.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.os.Looper;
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

/** Job 2: the native half of the JS bridge (WebView JavaScript itself does not run under Robolectric). */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {

	@Test
	public void pageLoadsItsControllerAndScriptCallsReachTheRouterAndServices() {
		PageActivity page = Robolectric.buildActivity(PageActivity.class).create().get();
		page.setNameSpace("app");
		page.setControllerName("Main");
		WebView js = (WebView) page.getContainer().getView();
		assertEquals("file:///android_asset/loads/loadMain.html", shadowOf(js).getLastLoadedUrl());

		page.setValue("order.no", "7");
		page.run("onSave()", new UMEventArgs(page, "k", "v"), null);
		String url = shadowOf(js).getLastLoadedUrl();
		assertTrue(url, url.startsWith("javascript:$router.eval(\"app.Main\",\"onSave()\","));
		assertTrue(url, url.contains("\"k\":\"v\""));

		AndroidInvoker invoker = new AndroidInvoker(page);
		assertEquals("echo sync", invoker.call2("com.galnovex.uap.um.testhost.PageActivity.echo", "{\"text\":\"sync\"}"));
		assertEquals("success", invoker.call("com.galnovex.uap.um.testhost.PageActivity.echo", "{\"text\":\"async\"}"));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(page.actions.contains("echo:async"));
		assertTrue(invoker.call2("NoSuch.service", "{}").startsWith("error"));
	}

	@Test
	public void onOlderDevicesLinksToOtherSitesOpenOutsideTheControl() {
		PageActivity page = Robolectric.buildActivity(PageActivity.class).create().get();
		UMWebView view = new UMWebView(page);
		view.setProperty("url", "http://127.0.0.1/app/index.html");
		WebViewClient client = shadowOf(view).getWebViewClient();
		int sdk = Build.VERSION.SDK_INT;
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.JELLY_BEAN);
		try {
			assertTrue(client.shouldOverrideUrlLoading(view, "http://127.0.0.1/app/next.html"));
			assertNull(shadowOf(page).getNextStartedActivity());
			assertTrue(client.shouldOverrideUrlLoading(view, "http://news.example.com/story.html"));
		} finally {
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
		}
		Intent opened = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("http://news.example.com/story.html", opened.getDataString());
	}
}
