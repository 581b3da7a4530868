package com.galnovex.uap.um.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.testhost.PageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
}
