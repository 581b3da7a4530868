/*
 * Tests the page host. Intent extras become model values, and controls are registered and found by
 * id in both directions. run() sends "action:" strings to the page's actions and qualified names
 * to services. Lifecycle steps are relayed to registered controls, and the portal timeout resets
 * on user interaction.
 */
package com.galnovex.uap.um.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.control.UMButton;
import com.galnovex.uap.um.testhost.PageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** Job 1: the page host - model from extras, control registry, run() dispatch, lifecycle fan-out. */
@RunWith(RobolectricTestRunner.class)
public class UMActivityTest {

	/**
	 * Records, in order, each lifecycle callback the page relays to it.
	 */
	public static class EventView extends View implements IActivityEvents {
		public final StringBuilder seen = new StringBuilder();

		public EventView(android.content.Context c) {
			super(c);
		}

		public void onStart() { seen.append("start,"); }
		public void onRestart() { seen.append("restart,"); }
		public void onResume() { seen.append("resume,"); }
		public void onPause() { seen.append("pause,"); }
		public void onStop() { seen.append("stop,"); }
		public void onDestroy() { seen.append("destroy,"); }
	}

	@Test
	public void pageModelRegistryDispatchAndLifecycle() throws Exception {
		// Extras appear under "parameter.", and isdialog true wraps the root in a LinearLayout.
		Intent intent = new Intent().putExtra("customer", "ACME").putExtra("isdialog", true);
		ActivityController<PageActivity> c = Robolectric.buildActivity(PageActivity.class, intent).create();
		PageActivity page = c.get();
		assertEquals("ACME", page.getValue("parameter.customer"));
		// dialog mode wraps the content in a translucent frame
		assertTrue(page.root.getParent() instanceof LinearLayout);

		UMButton ok = new UMButton(page);
		page.root.addView(ok);
		page.registerControl("ok", ok);
		assertSame(ok, page.getControl("ok"));
		// getIdByView is the reverse lookup of registerControl.
		assertEquals("ok", UMActivity.getIdByView(ok));

		// The last argument is the sender, which the test host keeps.
		page.run("action:save", new UMEventArgs(page, "k", "v"), ok);
		assertEquals("save", page.actions.get(0));
		assertEquals("v", page.lastArgs.getString("k"));
		assertSame(ok, page.lastSender);

		page.run("com.galnovex.uap.um.testhost.PageActivity.echo", new UMEventArgs(page, "text", "hi"));
		assertEquals("echo:hi", page.actions.get(1));

		EventView ev = new EventView(page);
		page.root.addView(ev);
		page.registerControl("ev", ev);
		// The page goes straight from start to destroy, so no restart is expected.
		c.start().resume().pause().stop().destroy();
		assertEquals("start,resume,pause,stop,destroy,", ev.seen.toString());
	}

	@Test
	public void portalTimeoutWaitsForFiveQuietSeconds() {
		PageActivity page = Robolectric.buildActivity(PageActivity.class).create().get();
		page.goBackUAPHome();
		// Each 3 second gap stays under the 5 second limit, and the interaction restarts the wait.
		for (int i = 0; i < 3; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
			page.onUserInteraction();
		}
		assertFalse(page.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		// Five seconds with no interaction finish the page.
		assertTrue(page.isFinishing());
	}
}
