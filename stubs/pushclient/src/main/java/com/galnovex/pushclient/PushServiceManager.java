/* Stand-in for the maker's push client SDK (not served by any registry): it keeps the client
   state and the registered "service online" receivers; it opens no connection to a push server. */
package com.galnovex.pushclient;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.IdentityHashMap;
import java.util.Map;

public class PushServiceManager {
    /** Broadcast sent when the push client comes online. */
    public static final String ACTION_SERVICE_ONLINE = "com.galnovex.pushclient.SERVICE_ONLINE";
    private static boolean started = false;
    private static final Map<Context, BroadcastReceiver> receivers = new IdentityHashMap<Context, BroadcastReceiver>();

    public static synchronized void Start() {
        started = true;
    }

    public static synchronized void Stop() {
        started = false;
    }

    public static synchronized boolean isStarted() {
        return started;
    }

    /** Listens for the online broadcast; on it the client counts as started. */
    public static synchronized void registerServiceOnlineReceiver(Context context) {
        if (receivers.containsKey(context))
            return;
        BroadcastReceiver r = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                Start();
            }
        };
        receivers.put(context, r);
        context.registerReceiver(r, new IntentFilter(ACTION_SERVICE_ONLINE), Context.RECEIVER_NOT_EXPORTED);
    }

    public static synchronized void unregisterServiceOnlineReceiver(Context context) {
        BroadcastReceiver r = receivers.remove(context);
        if (r != null)
            context.unregisterReceiver(r);
    }
}
