/*
 * Builds one float ObjectAnimator on a view from a JSON description, with these defaults: alpha,
 * the property's current value as start, end equal to start, 300 ms, no delay and no repeat.
 */
package com.galnovex.uap.um.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

import org.json.JSONObject;

/**
 * 由描述建属性动画：{"property":"alpha|translationX|translationY|scaleX|scaleY|rotation",
 * "from":起值,"to":终值,"duration":毫秒,"delay":毫秒,"repeatcount":次数,"interpolator":"x"}
 */
public class AnimatorFactory {
	public static Animator getAnimator(JSONObject item, View target) {
		String property = item.optString("property", "alpha");
		float from = (float) item.optDouble("from", getCurrent(target, property));
		float to = (float) item.optDouble("to", from);
		ObjectAnimator a = ObjectAnimator.ofFloat(target, property, from, to);
		a.setDuration(item.optLong("duration", 300));
		a.setStartDelay(item.optLong("delay", 0));
		a.setRepeatCount(item.optInt("repeatcount", 0));
		// Only interpolator x, in any case, changes the interpolator; anything else keeps the
		// animator's default.
		if ("x".equalsIgnoreCase(item.optString("interpolator")))
			a.setInterpolator(new XInterpolator());
		return a;
	}

	/**
	 * Names not listed here, unknown ones included, read the view's alpha as the default start.
	 */
	private static float getCurrent(View v, String property) {
		if ("translationX".equals(property))
			return v.getTranslationX();
		if ("translationY".equals(property))
			return v.getTranslationY();
		if ("scaleX".equals(property))
			return v.getScaleX();
		if ("scaleY".equals(property))
			return v.getScaleY();
		if ("rotation".equals(property))
			return v.getRotation();
		return v.getAlpha();
	}
}
