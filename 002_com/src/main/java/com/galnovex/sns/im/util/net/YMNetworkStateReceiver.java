/*
 * Tracks device connectivity from system CONNECTIVITY_ACTION broadcasts and passes each change on
 * to registered handlers. One private instance is registered on the application context. Each
 * broadcast updates the static availability flag and, when online, the network type, and then
 * notifies every handler on its own new thread. All state is static and shared, and
 * isNetworkAvailable reports false until the first broadcast arrives.
 */
package com.galnovex.sns.im.util.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.galnovex.sns.im.log.YYIMLogger;

import java.util.ArrayList;
import java.util.List;

public class YMNetworkStateReceiver extends BroadcastReceiver {
	private static final String TAG = "NetworkStateReceiver";
	/**
	 * Last availability seen; written on the broadcast thread and read from handler threads.
	 */
	private static Boolean NETWORK_AVAILABLE = false;
	/**
	 * Updated only while the network is available, so after a disconnect it still holds the last
	 * connected type.
	 */
	private static YMNetworkUtil.NetType NET_TYPE = YMNetworkUtil.NetType.NONE;
	private static List<INetworkChangeHandler> handlerList = new ArrayList<INetworkChangeHandler>();

	/**
	 * The single receiver object, used both to register and to unregister so that the same
	 * instance is matched.
	 */
	private static BroadcastReceiver instance = new YMNetworkStateReceiver();

	private YMNetworkStateReceiver() {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {

			YYIMLogger.i(TAG,"network state change!");

			if (!YMNetworkUtil.isNetworkAvailable(context)) {
				YYIMLogger.i(TAG,"network unavailable!");
				NETWORK_AVAILABLE = false;
			} else {
				NET_TYPE = YMNetworkUtil.getAPNType(context);
				YYIMLogger.i(TAG,"network type:" + NET_TYPE.name());
				NETWORK_AVAILABLE = true;
			}

			notifyObserver();
		}
	}

	/**
	 * 注册网络状态广播
	 */
	public static void registerNetworkStateReceiver(Context context) {
		final IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		context.getApplicationContext().registerReceiver(instance, filter);
	}

	/**
	 * 注销网络状态广播
	 */
	public static void unRegisterNetworkStateReceiver(Context context) {
		if (instance != null) {
			try {
				// unregisterReceiver throws if the receiver is not registered; that is swallowed,
				// so a second call or a call before registering has no effect.
				context.getApplicationContext().unregisterReceiver(instance);
			} catch (Exception ignore) {
			}
		}
	}

	/**
	 * 获取是否有可用网络
	 */
	public static Boolean isNetworkAvailable() {
		return NETWORK_AVAILABLE;
	}

	/**
	 * 在监听到网络状态改变时，通知所有注册的handler
	 */
	private void notifyObserver() {
		// Holding the lock blocks registerHandler and unregisterHandler while threads are started;
		// the handlers themselves run on their own threads.
		synchronized (handlerList) {
		for (int i = 0; i < handlerList.size(); i++) {
			final INetworkChangeHandler handler = handlerList.get(i);
			if (handler != null) {
				new Thread() {
					@Override
					public void run() {
						// Each thread reads the flag when it runs, not when it was started, so a
						// quick second broadcast can make an earlier thread report the newer
						// state.
						if (isNetworkAvailable()) {
							handler.onConnect(NET_TYPE);
						} else {
							handler.onDisConnect();
						}
					}
				}.start();
			}
		}
		}
	}

	/**
	 * 注册网络状态改变监听
	 */
	public static void registerHandler(INetworkChangeHandler handler) {
		synchronized (handlerList) {
			// A duplicate registration is ignored, so a handler gets one callback per change.
			if (!handlerList.contains(handler)) {
				handlerList.add(handler);
			}
		}
	}

	/**
	 * 取消注册网络状态改变监听
	 */
	public static void unregisterHandler(INetworkChangeHandler handler){
		synchronized (handlerList) {
			// Removing a handler that was never registered does nothing.
			handlerList.remove(handler);
		}
	}
}
