package com.galnovex.sns.im.util.headset;

/**
 * 耳机监听: told when a headset (wired or Bluetooth) is plugged in or removed.
 */
public interface IHeadsetListener {
    void connect();

    void disconnect();
}
