/*
 * Exercises background services under Robolectric. The push listener's create and destroy switch
 * the push client on and off, the job service posts a notification built from intent extras and
 * removes it on a dismiss intent, and a timer run through TimeExecutor fires only once due. Three
 * call-listening tests first write the service's two settings files. They then drive shadow
 * telephony call states and read the last SMS recorded by the shadow SMS manager to see whether a
 * hang-up message went out and to which number. The noon test moves the default time zone so that
 * the current instant reads as noon, and restores it in finally.
 */
package com.galnovex.uap.um.upush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.galnovex.pushclient.PushServiceManager;
import com.galnovex.uap.um.control.service.UapJobService;
import com.galnovex.uap.um.control.tellservice.ListeningCallService;
import com.galnovex.uap.um.third.ThirdControl;
import com.galnovex.uap.um.time.ITimer;
import com.galnovex.uap.um.time.TimeExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowTelephonyManager;

/** Job 17: background services - the push listener drives the push client, the job service posts timed notifications. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundServiceTest {

	@Test
	public void pushListenerStartsAndStopsThePushClient() {
		// create() alone runs onCreate, which must already have started the push client; destroy()
		// runs onDestroy, which must stop it.
		ServiceController<PushServiceListenService> c = Robolectric.buildService(PushServiceListenService.class).create();
		assertTrue(PushServiceManager.isStarted());
		c.destroy();
		assertFalse(PushServiceManager.isStarted());
	}

	@Test
	public void jobServicePostsTheNotificationItWasGiven() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		// The notification's title and text come from the title and content extras, as checked
		// below.
		Intent intent = new Intent(ctx, UapJobService.class).putExtra("time", 0).putExtra("title", "Meeting")
				.putExtra("content", "Room 2").putExtra("icon", "ztwc");
		// startCommand(0, 1) delivers the intent with flags 0 and start id 1.
		ServiceController<UapJobService> c = Robolectric.buildService(UapJobService.class, intent).create().startCommand(0, 1);
		NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		// Waits up to 100 rounds of 20 ms, about two seconds, for the first notification; get(0)
		// below fails if none has appeared by then.
		for (int i = 0; i < 100 && shadowOf(nm).getAllNotifications().isEmpty(); i++)
			Thread.sleep(20);
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("Meeting", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Room 2", n.extras.getString(Notification.EXTRA_TEXT));
		// A second start carrying the dismiss extra, sent straight to onStartCommand with start id
		// 2, must remove the posted notification.
		c.get().onStartCommand(new Intent(ctx, UapJobService.class).putExtra("dismiss", true), 0, 2);
		assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
	}

	@Test
	public void hangUpMessageGoesOnlyToTheCallerOfTheCallThatEnded() {
		ListeningCallService service = Robolectric.buildService(ListeningCallService.class).create().get();
		// The screen file turns the incoming-call screen off. The main file sets resend type 0,
		// HangupSMSWhenCallOut false, and both the answered and no-answer windows from 00:00 to
		// 23:59.
		com.galnovex.uap.um.util.FileHelper.writeToFile(ThirdControl.getFile(service, "sys_settings_screen_path")
				.getAbsolutePath(), false, "{\"showComingCallScreen\":\"false\"}".getBytes());
		com.galnovex.uap.um.util.FileHelper.writeToFile(ThirdControl.getFile(service, "sys_settings_path").getAbsolutePath(),
				false, ("{\"hangupSMSResendType\":\"0\",\"HangupSMSWhenCallOut\":\"false\","
						+ "\"hangupSMS_Starttime_WhenNoAnswer\":\"00:00\",\"hangupSMS_Endtime_WhenNoAnswer\":\"23:59\","
						+ "\"hangupSMS_Starttime_WhenAnswered\":\"00:00\",\"hangupSMS_Endtime_WhenAnswered\":\"23:59\"}")
						.getBytes());
		ShadowTelephonyManager phone = shadowOf((TelephonyManager) service.getSystemService(Context.TELEPHONY_SERVICE));
		ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		// Clearing first means that any message seen below comes from the calls made in this test.
		sms.clearLastSentTextMessageParams();
		// a missed call with hidden caller id: nothing to send, the service keeps running
		phone.setCallState(TelephonyManager.CALL_STATE_RINGING, null);
		phone.setCallState(TelephonyManager.CALL_STATE_IDLE, null);
		assertNull(sms.getLastSentTextMessageParams());
		// This call rings with a number and ends without going off-hook, so it takes the no-answer
		// window, and the message goes to that number.
		phone.setCallState(TelephonyManager.CALL_STATE_RINGING, "5550101");
		phone.setCallState(TelephonyManager.CALL_STATE_IDLE, null);
		assertEquals("5550101", sms.getLastSentTextMessageParams().getDestinationAddress());
		sms.clearLastSentTextMessageParams();
		// the next call is not an incoming one: its end sends nothing to the earlier caller
		phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK, null);
		// The settings above set HangupSMSWhenCallOut to false. This pair sends nothing, and in
		// particular nothing to the number kept from the earlier call.
		phone.setCallState(TelephonyManager.CALL_STATE_IDLE, null);
		assertNull(sms.getLastSentTextMessageParams());
	}

	/** an answered call that sends nothing (a blacklisted number) leaves the next, missed call a missed one */
	@Test
	public void missedCallAfterASilentAnsweredOneTakesTheNoAnswerHours() {
		ListeningCallService service = Robolectric.buildService(ListeningCallService.class).create().get();
		com.galnovex.uap.um.util.FileHelper.writeToFile(ThirdControl.getFile(service, "sys_settings_screen_path")
				.getAbsolutePath(), false, "{\"showComingCallScreen\":\"false\"}".getBytes());
		// Here the no-answer window runs from 00:00 to 23:59, while the answered window starts at
		// 23:59 and ends at 00:00.
		com.galnovex.uap.um.util.FileHelper.writeToFile(ThirdControl.getFile(service, "sys_settings_path").getAbsolutePath(),
				false, ("{\"hangupSMSResendType\":\"0\","
						+ "\"hangupSMS_Starttime_WhenNoAnswer\":\"00:00\",\"hangupSMS_Endtime_WhenNoAnswer\":\"23:59\","
						+ "\"hangupSMS_Starttime_WhenAnswered\":\"23:59\",\"hangupSMS_Endtime_WhenAnswered\":\"00:00\"}")
						.getBytes());
		ShadowTelephonyManager phone = shadowOf((TelephonyManager) service.getSystemService(Context.TELEPHONY_SERVICE));
		ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		sms.clearLastSentTextMessageParams();
		phone.setCallState(TelephonyManager.CALL_STATE_RINGING, "110");
		phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK, null);
		phone.setCallState(TelephonyManager.CALL_STATE_IDLE, null);
		assertNull(sms.getLastSentTextMessageParams());
		// This call only rings and ends, so the no-answer window must apply. Any state carried
		// over from the answered call before it would have led to the answered window instead.
		phone.setCallState(TelephonyManager.CALL_STATE_RINGING, "5550105");
		phone.setCallState(TelephonyManager.CALL_STATE_IDLE, null);
		assertEquals("5550105", sms.getLastSentTextMessageParams().getDestinationAddress());
	}

	/** with no hours written, a call that ends at noon is inside the default window, answered or not */
	@Test
	public void hangUpMessageAtNoonUsesTheDefaultHours() {
		java.util.TimeZone zone = java.util.TimeZone.getDefault();
		// utc % 86400000 is the milliseconds since UTC midnight, and twelve hours minus that is
		// the offset that makes local time noon now. For example, at 03:00 UTC the elapsed time is
		// 10 800 000, so the offset is 43 200 000 − 10 800 000 = 32 400 000, which is +9 h. The
		// offset stays within ±12 h, so the int cast cannot overflow.
		long utc = java.util.Calendar.getInstance(java.util.TimeZone.getTimeZone("UTC")).getTimeInMillis();
		java.util.TimeZone.setDefault(new java.util.SimpleTimeZone((int) (12 * 3600000L - utc % 86400000L), "noon"));
		try {
			ListeningCallService service = Robolectric.buildService(ListeningCallService.class).create().get();
			com.galnovex.uap.um.util.FileHelper.writeToFile(ThirdControl.getFile(service, "sys_settings_screen_path")
					.getAbsolutePath(), false, "{\"showComingCallScreen\":\"false\"}".getBytes());
			// Only the resend type is written, so both windows come from the defaults in the
			// service, which must contain noon.
			com.galnovex.uap.um.util.FileHelper.writeToFile(ThirdControl.getFile(service, "sys_settings_path")
					.getAbsolutePath(), false, "{\"hangupSMSResendType\":\"0\"}".getBytes());
			ShadowTelephonyManager phone = shadowOf((TelephonyManager) service.getSystemService(Context.TELEPHONY_SERVICE));
			ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
			sms.clearLastSentTextMessageParams();
			phone.setCallState(TelephonyManager.CALL_STATE_RINGING, "5550102");
			phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK, null);
			phone.setCallState(TelephonyManager.CALL_STATE_IDLE, null);
			assertEquals("5550102", sms.getLastSentTextMessageParams().getDestinationAddress());
			// A missed call at noon sends as well, so the default hours cover both the answered
			// and the missed case.
			phone.setCallState(TelephonyManager.CALL_STATE_RINGING, "5550103");
			phone.setCallState(TelephonyManager.CALL_STATE_IDLE, null);
			assertEquals("5550103", sms.getLastSentTextMessageParams().getDestinationAddress());
			// setView and closeFloatWindow below are static calls on the service class that
			// bracket the outgoing call.
			ListeningCallService.setView(new android.view.View(service));
			// The broadcast carries the dialled number, and idling the main looper delivers it
			// before the OFFHOOK/IDLE pair, so the hang-up message can go to that number.
			service.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "5550104"));
			shadowOf(android.os.Looper.getMainLooper()).idle();
			phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK, null);
			phone.setCallState(TelephonyManager.CALL_STATE_IDLE, null);
			assertEquals("5550104", sms.getLastSentTextMessageParams().getDestinationAddress());
			ListeningCallService.closeFloatWindow();
		} finally {
			// The default time zone is JVM-wide, so it is restored here; otherwise later tests
			// would run with the shifted hours.
			java.util.TimeZone.setDefault(zone);
		}
	}

	@Test
	public void timerActsAfterItsTimeUnlessCancelled() throws Exception {
		// The start times sit in an array so the anonymous timers read them live. After both
		// timers are queued, start[1] becomes −1, and every later getStart call on the second
		// timer returns −1.
		final long[] start = { System.currentTimeMillis(), System.currentTimeMillis() };
		final int[] done = new int[2];
		for (int i = 0; i < 2; i++) {
			final int n = i;
			TimeExecutor.execute(new ITimer() {
				public void doAction() {
					done[n]++;
				}

				public long getTime() {
					// The first timer is due after 300 ms and the second after 60 000 ms.
					return n == 0 ? 300 : 60000;
				}

				public long getStart() {
					return start[n];
				}
			});
		}
		start[1] = -1;
		// Waits up to 100 rounds of 20 ms, idling the main looper each time, until the first timer
		// has run.
		for (int i = 0; i < 100 && done[0] == 0; i++) {
			Thread.sleep(20);
			shadowOf(android.os.Looper.getMainLooper()).idle();
		}
		// The extra 300 ms and the idle give a repeated firing time to show, so done[0] equal to 1
		// means the first timer ran exactly once.
		Thread.sleep(300);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(1, done[0]);
		assertEquals(0, done[1]);
	}
}
