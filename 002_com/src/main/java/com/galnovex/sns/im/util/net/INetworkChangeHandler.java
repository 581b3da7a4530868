package com.galnovex.sns.im.util.net;

/**
 * 网络变化监听: told when a network becomes available (with its type) or none is left.
 */
public interface INetworkChangeHandler {
    void onConnect(YMNetworkUtil.NetType type);

    void onDisConnect();
}
