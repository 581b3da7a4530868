/*
 * Screen height over width in pixels: 1920 by 1080 gives about 1.78, and a zero width gives 1.
 */
package com.galnovex.uap.um.Camera;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸换算
 */
public class CameraDisplayUtil {
	/** 屏幕高宽比 */
	public static float getScreenRate(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		if (dm.widthPixels == 0)
			return 1f;
		return (float) dm.heightPixels / dm.widthPixels;
	}
}
