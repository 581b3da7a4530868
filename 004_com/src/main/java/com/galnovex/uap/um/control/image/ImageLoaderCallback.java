/*
 * Handed the bitmap once an image has finished loading.
 */
package com.galnovex.uap.um.control.image;

import android.graphics.Bitmap;

/**
 * 图片加载完成回调
 */
public interface ImageLoaderCallback {
	void callback(Bitmap bitmap);
}
