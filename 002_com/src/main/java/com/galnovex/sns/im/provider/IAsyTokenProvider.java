package com.galnovex.sns.im.provider;

import android.text.TextUtils;

/**
 * 主要用于解决某些异步请求过程中的问题
 *
 */
public abstract class IAsyTokenProvider extends ITokenProvider {

    private String token;
    private String expiration;
    private volatile boolean isEnd = false;	//判断是否完成异步请求过程
    private static final int DEFAULT_TIMEOUT = 30*1000;//默认超时时间 30s
    private int asynTimeOut = DEFAULT_TIMEOUT;

    /**
     * 直接调用获取token的过程，通过{@link #setToken(String)}返回异步请求过程中的token
     */
    public abstract void doGetToken();

    /**
     * 设置异步请求过程中获得的token
     * @param token
     */
    public void setToken(String token){
        this.token = token;
        setEnd(true);
    }
    
    /**
     * 设置异步请求过程中获得的expiration
     * @param expiration
     */
    public void setExpiration(String expiration){
    	this.expiration = expiration;
    }

    /**
     * setToken ends the wait in getToken; setExpiration does not, so an expiration delivered first
     * keeps the wait going until the token comes.
     */
    private void setEnd(boolean isSuccess){
        this.isEnd = isSuccess;
    }

    /**
     * 设置本次请求token的超时时间（单位毫秒ms）<br/>
     * 默认为30s
     * @param asynTimeOut
     */
    public void setAsynTimeOut(int asynTimeOut) {
        this.asynTimeOut = asynTimeOut;
    }

    @Override
    public String getToken() {
        long oldTime = System.currentTimeMillis();
        setEnd(false);
        token = null;
        doGetToken();
        // Busy-waits until setToken marks the request done, or until asynTimeOut
        // ms pass (default 30000). On timeout an empty string is returned.
        while (!isEnd && java.lang.System.currentTimeMillis() - oldTime < asynTimeOut ){}

        return TextUtils.isEmpty(token)?"":token;
    }
    
    @Override
    public String getExpiration() {
    	return TextUtils.isEmpty(expiration) ? "" : expiration;
    }

}
