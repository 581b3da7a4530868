package com.galnovex.sns.im.cache;

import android.graphics.Bitmap;

/**
 * YYIM缓存回调接口
 */
public interface ICacheCallBackHandler {
	
	/**
	 * 设置加载图片
	 * @param bitmap 加载图片
	 * 
	 */
	void setLoadingImage(Bitmap bitmap);
	
	/**
	 * 设置加载图片
	 * @param resId 加载图片资源id
	 * 
	 */
	void setLoadingImage(int resId);

	/**
	 * 调用加载数据请求的时回调
	 * @param responseObject 响应数据
	 * @param datakey 缓存key
	 */
	void onStart(Object responseObject, Object datakey);

	/**
	 * 缓存加载成功时回调
	 * @param responseObject 响应数据
	 * @param datakey 缓存key
	 * @param buffer 字节数组
	 */
	void onSuccess(Object responseObject, Object datakey, byte[] buffer);

	/** 
	 * 缓存加载失败时回调
	 */
	void onFailure(Object responseObject, Object datakey);
}
