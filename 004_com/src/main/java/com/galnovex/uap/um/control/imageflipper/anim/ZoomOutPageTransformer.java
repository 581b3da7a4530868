/*
 * Shrinks pages toward 85% and fades them toward 50% opacity as they move off centre, and makes
 * pages more than one page away fully transparent.
 */
package com.galnovex.uap.um.control.imageflipper.anim;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 翻页动画：离开中心的页缩小并变淡
 */
public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
	private static final float MIN_SCALE = 0.85f;
	private static final float MIN_ALPHA = 0.5f;

	public void transformPage(View view, float position) {
		if (position < -1 || position > 1) {
			view.setAlpha(0);
			return;
		}
		float scale = Math.max(MIN_SCALE, 1 - Math.abs(position));
		view.setScaleX(scale);
		view.setScaleY(scale);
		// Alpha follows scale linearly: position 0.1 gives scale 0.9 and alpha 0.5 +
		// 0.05/0.15*0.5, about 0.67.
		view.setAlpha(MIN_ALPHA + (scale - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));
	}
}
