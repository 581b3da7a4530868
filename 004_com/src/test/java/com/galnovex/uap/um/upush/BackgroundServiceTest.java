package com.galnovex.uap.um.upush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.galnovex.pushclient.PushServiceManager;
import com.galnovex.uap.um.control.service.UapJobService;
import com.galnovex.uap.um.time.ITimer;
import com.galnovex.uap.um.time.TimeExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** Job 17: background services - the push listener drives the push client, the job service posts timed notifications. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundServiceTest {

	@Test
	public void pushListenerStartsAndStopsThePushClient() {
		ServiceController<PushServiceListenService> c = Robolectric.buildService(PushServiceListenService.class).create();
		assertTrue(PushServiceManager.isStarted());
		c.destroy();
		assertFalse(PushServiceManager.isStarted());
	}

	@Test
	public void jobServicePostsTheNotificationItWasGiven() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(ctx, UapJobService.class).putExtra("time", 0).putExtra("title", "Meeting")
				.putExtra("content", "Room 2").putExtra("icon", "ztwc");
		ServiceController<UapJobService> c = Robolectric.buildService(UapJobService.class, intent).create().startCommand(0, 1);
		NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		for (int i = 0; i < 100 && shadowOf(nm).getAllNotifications().isEmpty(); i++)
			Thread.sleep(20);
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("Meeting", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Room 2", n.extras.getString(Notification.EXTRA_TEXT));
		c.get().onStartCommand(new Intent(ctx, UapJobService.class).putExtra("dismiss", true), 0, 2);
		assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
	}

	@Test
	public void timerActsAfterItsTimeUnlessCancelled() throws Exception {
		final long[] start = { System.currentTimeMillis(), System.currentTimeMillis() };
		final int[] done = new int[2];
		for (int i = 0; i < 2; i++) {
			final int n = i;
			TimeExecutor.execute(new ITimer() {
				public void doAction() {
					done[n]++;
				}

				public long getTime() {
					return n == 0 ? 300 : 60000;
				}

				public long getStart() {
					return start[n];
				}
			});
		}
		start[1] = -1;
		for (int i = 0; i < 100 && done[0] == 0; i++) {
			Thread.sleep(20);
			shadowOf(android.os.Looper.getMainLooper()).idle();
		}
		Thread.sleep(300);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(1, done[0]);
		assertEquals(0, done[1]);
	}
}
