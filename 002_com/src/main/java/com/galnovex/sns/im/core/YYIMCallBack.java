package com.galnovex.sns.im.core;

/**
 * 异步回调 
 */
public interface YYIMCallBack<T> {
	/**
	 * 成功回调
	 */
	public void onSuccess(T object);

	/**
	 * 进度回调
	 */
	public void onProgress(int process, String info);

	/**
	 * 异常回调
	 */
	public void onError(int errno, String errstr);
}
