/*
 * Tracks whether a wired or Bluetooth headset is active, switches audio between the speaker, the
 * wired headset and Bluetooth SCO to match, and tells registered listeners about each change.
 * HeadsetPlugReceiver passes plug and Bluetooth connection broadcasts to processHeadsetPlug and
 * processBluetooth. Those methods update the AudioManager routing and the isHeadsetOpened and
 * isBluetoothConnected flags, then call connect or disconnect on every listener. Broadcasts arrive
 * only between registerHeadsetPlugListener and unRegisterHeadsetPlugListener; before that,
 * isHeadsetOpened reflects only the wired state read in the constructor.
 */
package com.galnovex.sns.im.util.headset;

import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.support.annotation.NonNull;

import com.galnovex.sns.im.core.YYIMChat;
import com.galnovex.sns.im.log.YYIMLogger;

import java.util.concurrent.ConcurrentHashMap;

public class YYIMHeadsetHandler {

    public static final String TAG = YYIMHeadsetHandler.class.getSimpleName();

    private boolean isHeadsetOpened = false;

    /**
     * Kept separately from isHeadsetOpened so that unplugging a wired headset can hand audio back
     * to a still-connected Bluetooth headset.
     */
    private boolean isBluetoothConnected = false;

    private HeadsetPlugReceiver receiver = new HeadsetPlugReceiver();

    /**
     * Listeners keyed by their owner object; registering again with the same owner replaces the
     * earlier listener.
     */
    private ConcurrentHashMap<Object, IHeadsetListener> listeners = new ConcurrentHashMap<>();

    private AudioManager audioManager;

    private static final YYIMHeadsetHandler instance;

    static {
        instance = new YYIMHeadsetHandler();
    }

    public static YYIMHeadsetHandler getInstance() {
        return instance;
    }

    private YYIMHeadsetHandler() {
        audioManager = (AudioManager) YYIMChat.getInstance().getAppContext().getSystemService(Context.AUDIO_SERVICE);
        isHeadsetOpened = audioManager.isWiredHeadsetOn();
    }

    /**
     * 耳机/蓝牙耳机是否是开启状态
     */
    public boolean isHeadsetOpened() {
        return isHeadsetOpened;
    }

    public void registerHeadsetPlugListener() {
        // The same receiver is registered under two filters; a single unregisterReceiver call
        // removes it for both.
        YYIMChat.getInstance().getAppContext().registerReceiver(receiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
        YYIMChat.getInstance().getAppContext().registerReceiver(receiver, new IntentFilter(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED));
    }

    public void unRegisterHeadsetPlugListener() {
        try {
            // Any exception is swallowed, such as the one Android throws when the receiver was
            // never registered, so this can be called unconditionally.
            YYIMChat.getInstance().getAppContext().unregisterReceiver(receiver);
        } catch (Exception e) {
        }
    }

    public void registerHeadsetListener(@NonNull Object o, IHeadsetListener iHeadsetListener) {
        // The listener gets the current state at once, so it needs no separate query; a null
        // listener makes ConcurrentHashMap.put throw a NullPointerException.
        listeners.put(o, iHeadsetListener);
        if (isHeadsetOpened()) {
            iHeadsetListener.connect();
        } else {
            iHeadsetListener.disconnect();
        }
    }

    public void unRegisterHeadsetListener(@NonNull Object object) {
        listeners.remove(object);
    }

    private void processBluetooth(int state) {
        if (state == BluetoothHeadset.STATE_DISCONNECTED) {
            isBluetoothConnected = false;
            try {
                if (audioManager.isBluetoothScoOn()) {  // 关闭蓝牙
                    audioManager.setBluetoothScoOn(false);
                    audioManager.stopBluetoothSco();
                }
            } catch (Exception e) {
                YYIMLogger.d(TAG, e);
            }
            // With the wired headset still on, routing and isHeadsetOpened stay as they are and
            // listeners get no disconnect call.
            if (audioManager.isWiredHeadsetOn()) {  // a wired headset is still active
                return;
            }
            audioManager.setSpeakerphoneOn(true);
            isHeadsetOpened = false;
            // 回调头戴设备监听器的元素
            for (Object key : listeners.keySet()) {
                listeners.get(key).disconnect();
            }
        } else if (state == BluetoothHeadset.STATE_CONNECTED) {
            isBluetoothConnected = true;
            try {
                if (!audioManager.isBluetoothScoOn()) {  // 开启蓝牙
                    audioManager.startBluetoothSco();// 建立连接
                    audioManager.setBluetoothScoOn(true);
                }
            } catch (Exception e) {
                YYIMLogger.d(TAG, e);
            }
            audioManager.setSpeakerphoneOn(false);
            isHeadsetOpened = true;
            // 回调头戴设备监听器的元素
            for (Object key : listeners.keySet()) {
                listeners.get(key).connect();
            }
        }
    }

    private void processHeadsetPlug(int state) {
        if (state == 0) {  // 头戴设备拔出状态
            if (isBluetoothConnected) {  // a Bluetooth headset is still connected: audio goes back to it
                // Unplugging the wired headset while Bluetooth is connected reroutes audio to SCO
                // and notifies listeners with connect, not disconnect.
                processBluetooth(BluetoothHeadset.STATE_CONNECTED);
                return;
            }
            try {
                if (audioManager.isBluetoothScoOn()) {  // 关闭蓝牙
                    audioManager.setBluetoothScoOn(false);
                    audioManager.stopBluetoothSco();
                }
            } catch (Exception e) {
                YYIMLogger.d(TAG, e);
            }
            audioManager.setSpeakerphoneOn(true);
            isHeadsetOpened = false;
            // 回调头戴设备监听器的元素
            for (Object key : listeners.keySet()) {
                listeners.get(key).disconnect();
            }
        } else if (state == 1) {  // 头戴设备插入状态
            // Plugging in a wired headset stops SCO even if Bluetooth is connected.
            // isBluetoothConnected stays true, so a later unplug restores Bluetooth.
            try {
                if (audioManager.isBluetoothScoOn()) {  // 关闭蓝牙
                    audioManager.setBluetoothScoOn(false);
                    audioManager.stopBluetoothSco();
                }
            } catch (Exception e) {
                YYIMLogger.d(TAG, e);
            }
            audioManager.setSpeakerphoneOn(false);
            isHeadsetOpened = true;
            // 回调头戴设备监听器的元素
            for (Object key : listeners.keySet()) {
                listeners.get(key).connect();
            }
        }
    }

    //接收手机耳机是否插入的广播
    private class HeadsetPlugReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(intent.getAction())) {  // 蓝牙头戴设备监听
                    // A missing state extra counts as disconnected; intermediate states such as
                    // connecting match neither branch in processBluetooth and change nothing.
                    processBluetooth(intent.getIntExtra(BluetoothHeadset.EXTRA_STATE, BluetoothHeadset.STATE_DISCONNECTED));
                } else if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {  // 耳机等设备监听
                    // A missing state extra counts as unplugged; values other than 0 and 1 are
                    // ignored by processHeadsetPlug.
                    processHeadsetPlug(intent.getIntExtra("state", 0));
                }
            } catch (Exception e) {
                YYIMLogger.d(TAG, e);
            }
        }
    }
}
