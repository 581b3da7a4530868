/*
 * Bounce-style TimeInterpolator that logs each call. The curve rises linearly to 1.0 at 0.5, then
 * dips and recovers in shrinking steps (0.8 at 0.6, 0.9 at 0.8, 0.95 at 0.95) before ending at
 * 1.0.
 */
package com.galnovex.uap.um.animation;

import android.animation.TimeInterpolator;

import com.galnovex.uap.um.log.Log;

public class XInterpolator implements TimeInterpolator {
	@Override
	public float getInterpolation(float value)
	{  
		float rs= getValue(value);
		Log.d("XInterpolator",  ""+value+"------>"+rs);
		return rs;
	}
	private float getValue(float value)
	{
		// The segments join without jumps. For example, 0.55 gives 2*(0.5-0.05)=0.9, halfway down
		// from 1.0 to 0.8.
		if (value<0.5)
			return 2*value;
		else if (value<0.6)
			return 2*(0.5f-(value-0.5f));
		else if (value<0.7)
			return 0.8f+2*(value-0.6f);
		else if (value<0.8)
			return 1.0f-(value-0.7f);
		else if (value<0.9)
			return 0.9f+(value-0.8f);
		else if (value<0.95)
			return 1.0f-(value-0.9f);
		return 0.95f+(value-0.95f);
	}
}
