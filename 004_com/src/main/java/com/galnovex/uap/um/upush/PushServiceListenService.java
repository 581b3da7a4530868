/*
 * An Android Service whose lifetime brackets the push client. onCreate starts PushServiceManager
 * and registers its online receiver. onDestroy undoes both in reverse order. Binding yields no
 * IBinder, and getAction exposes the intent action string.
 */
package com.galnovex.uap.um.upush;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.galnovex.pushclient.PushServiceManager;

public class PushServiceListenService extends Service {

	private static final String ACTION = "com.galnovex.uap.um.upush.PUSH_LISTENSERVICE";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		PushServiceManager.Start();
		PushServiceManager.registerServiceOnlineReceiver(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistering comes before Stop, mirroring the reverse of the order in onCreate.
		PushServiceManager.unregisterServiceOnlineReceiver(this);
		PushServiceManager.Stop();
	}

	public static String getAction() {
		return ACTION;
	}

}
