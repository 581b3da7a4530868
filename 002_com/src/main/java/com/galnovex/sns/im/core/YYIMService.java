/*
 * An Android service that holds a partial wake lock while the screen is off and releases it when
 * the screen turns on. It does this through a receiver registered in onCreate and removed in
 * onDestroy. When started with EXTRA_START_ACTION set to the boot-completed action, it initialises
 * YYIMChat. Bound clients get a LocalBinder that returns this instance.
 */
package com.galnovex.sns.im.core;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;
import android.os.PowerManager;

import com.galnovex.sns.im.log.YYIMLogger;

/**
 * IM监听服务.
 */
public class YYIMService extends Service {

	private static final String TAG = "YYIMService";

	public final static String EXTRA_START_ACTION = "EXTRA_START_ACTION";

	private PowerManager.WakeLock wakeLock = null;
	private powerReceiver receiver = new powerReceiver();

	@Override
	public void onCreate() {
		super.onCreate();
		YYIMLogger.i(TAG, "galnovex im service created");
		// The same receiver is registered for both actions, and the single unregisterReceiver in
		// onDestroy removes both registrations.
		registerReceiver(receiver, new IntentFilter("android.intent.action.SCREEN_ON"));
		registerReceiver(receiver, new IntentFilter("android.intent.action.SCREEN_OFF"));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			String action = intent.getStringExtra(EXTRA_START_ACTION);
			if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
				YYIMChat.getInstance().init(getApplicationContext());
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	private void acquireWakeLock() {
		// Only one lock is taken; repeated screen-off broadcasts are ignored while wakeLock is
		// non-null.
		if (null == wakeLock) {
			PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, this.getClass().getCanonicalName());
			if (null != wakeLock) {
				YYIMLogger.i(TAG, "call acquireWakeLock");
				wakeLock.acquire();
			}
		}
	}

	private void releaseWakeLock() {
		if (null != wakeLock && wakeLock.isHeld()) {
			YYIMLogger.i(TAG, "call releaseWakeLock");
			wakeLock.release();
			// Clearing the field lets the next screen-off create and acquire a fresh lock.
			wakeLock = null;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		YYIMLogger.d(TAG, "service onBind");
		return binder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// Returning true makes the system call onRebind when clients bind again.
		return true;
	}

	private final IBinder binder = new LocalBinder();

	public class LocalBinder extends Binder {
		YYIMService getService() {
			return YYIMService.this;
		}
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(receiver);
		releaseWakeLock();
		super.onDestroy();
	}

	private class powerReceiver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
				releaseWakeLock();
			} else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
				acquireWakeLock();
			}
		}
	}

}
