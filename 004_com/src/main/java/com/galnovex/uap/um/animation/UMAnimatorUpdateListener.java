/*
 * Base for value-animator update handlers that keeps the View being animated. Subclasses implement
 * onAnimationUpdate and reach that view through getTarget.
 */
package com.galnovex.uap.um.animation;

import android.animation.ValueAnimator;
import android.view.View;

public abstract class UMAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {

	private View mTarget=null;
	public UMAnimatorUpdateListener(View target)
	{
		mTarget=target;
	}
	public View getTarget()
	{
		return mTarget;
	}
	@Override
	public abstract void onAnimationUpdate(ValueAnimator animation);

}
