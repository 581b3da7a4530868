/*
 * Posts repeating local notifications, optionally with sound. Callers use the public static
 * addNotification, which packs the arguments into an Intent and starts this service.
 * onStartCommand then schedules a task on one static Timer that fires after the given delay and
 * again every day. Each firing may play audio through the static XAudio and posts a notification.
 * Tapping that notification restarts the service with the dismiss flag, which cancels every
 * notification, cancels the timer and stops the audio.
 */
package com.galnovex.uap.um.control.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.control.XAudio;
import com.galnovex.uap.um.util.BitmapUtil;

import java.util.Timer;
import java.util.TimerTask;

public class UapJobService extends Service {

	/**
	 * One timer holds every scheduled reminder, so a single dismiss cancels all of them together.
	 */
	private static Timer timer = null;
	private static XAudio audio;
	private static final String DISMISS = "dismiss";
	private static final String TITLE = "title";
	private static final String TICKERTEXT = "tickerText";
	private static final String CONTENT = "content";
	private static final String TIME = "time";
	private static final String ICON = "icon";
	private static final String PLAY = "play";
	private static final String SRC = "src";
	/**
	 * Static and overwritten on each start command, so every pending task reads the icon of the
	 * most recent request when it fires.
	 */
	private static int iconResId; // 通知图标的资源id

	private void cleanAllNotification() {
		NotificationManager mn = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mn.cancelAll();

		if (timer != null) {
			timer.cancel();
			// A cancelled Timer cannot accept new tasks, so clearing the field lets the next start
			// command create a fresh one.
			timer = null;
		}
	}

	/**
	 * @param args
	 *            :通知栏信息参数
	 * @param context
	 */
	public static void addNotification(UMEventArgs args, Context context) {
		// The keys read here must match the ones onStartCommand reads back from the Intent extras.
		int time = args.getInt(TIME);
		String tickerText = args.getString(TICKERTEXT);
		String title = args.getString(TITLE);
		String content = args.getString(CONTENT);
		String play = args.getString(PLAY);
		String icon = args.getString(ICON);
		String src = args.getString(SRC);

		addNotification(context, time, tickerText, title, content, play, src,
				icon);
	}

	@SuppressWarnings("deprecation")
	private static void addNotification(Context context, int time,
			String tickerText, String title, String content, String play,
			String src, String icon) {
		Intent intent = new Intent(context, UapJobService.class);
		intent.putExtra(TIME, time);
		intent.putExtra(TICKERTEXT, tickerText);
		intent.putExtra(TITLE, title);
		intent.putExtra(CONTENT, content);
		intent.putExtra(PLAY, play);
		intent.putExtra(SRC, src);
		intent.putExtra(ICON, icon);
		// The service is started rather than bound; onCreate runs once before the first
		// onStartCommand.
		context.startService(intent);
	}

	@Override
	public void onCreate() {
		// Created here so the audio object already exists when onStartCommand handles a dismiss or
		// schedules a task.
		audio = new XAudio(this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(final Intent intent, int flags, int startId) {
		// A sticky restart delivers no intent, so there is nothing to schedule.
		if (intent == null) {
			return super.onStartCommand(intent, flags, startId);
		}
		// Only the notification's PendingIntent sets this flag, so a tap on any posted
		// notification clears everything.
		if (intent.getBooleanExtra(DISMISS, false)) {
			cleanAllNotification();
			audio.setProperty("stop", "stop");
			return super.onStartCommand(intent, flags, startId);
		}
		iconResId = BitmapUtil.getImageResourceIDByImageFileName(this,
				intent.getStringExtra(ICON));
		// 24 × 60 × 60 × 1000 = 86,400,000 ms, one day, which still fits in an int before being
		// widened to long.
		long period = 24 * 60 * 60 * 1000;
		// When no time extra is present the delay is 0, and the first notification fires at once.
		int delay = intent.getIntExtra(TIME, 0);
		if (null == timer) {
			timer = new Timer();
		}
		// Each start command adds another task to the same timer, so two requests produce two
		// independent daily notifications.
		timer.schedule(new TimerTask() {

			@SuppressLint("NewApi")
			public void run() {
				// Sound plays only when a source is given; the play value is passed to the audio
				// object unchanged.
				if (!TextUtils.isEmpty(intent.getStringExtra(SRC))) {
					audio.setProperty("src", intent.getStringExtra(SRC));
					audio.setProperty("play", intent.getStringExtra(PLAY));
				}
				NotificationManager mn = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				Notification notification;
				Notification.Builder builder = new Notification.Builder(
						UapJobService.this);
				Intent notificationIntent = new Intent(UapJobService.this,
						UapJobService.class);
				notificationIntent.putExtra(DISMISS, true);
				// Request code 0 with no flags gives every notification the same dismiss intent.
				PendingIntent contentIntent = PendingIntent.getService(
						UapJobService.this, 0, notificationIntent, 0);

				builder.setContentIntent(contentIntent);
				builder.setSmallIcon(iconResId);
				builder.setTicker(intent.getStringExtra(TICKERTEXT));
				builder.setContentText(intent.getStringExtra(CONTENT));
				builder.setContentTitle(intent.getStringExtra(TITLE));
				builder.setAutoCancel(true);
				builder.setDefaults(Notification.DEFAULT_ALL);
				notification = builder.build();
				// The id comes from the current time truncated to int, so each firing posts a new
				// notification instead of replacing the previous one.
				mn.notify((int) System.currentTimeMillis(), notification);
			}
		}, delay, period);

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
