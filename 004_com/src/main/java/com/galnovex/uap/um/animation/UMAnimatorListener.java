/*
 * Runs a runtime callback when an Animator finishes: onAnimationEnd passes the stored event args
 * to RTHelper.execCallBack. Animator also calls onAnimationEnd after a cancel, so a cancelled
 * animation triggers the callback too.
 */
package com.galnovex.uap.um.animation;

import android.animation.Animator;

import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.runtime.RTHelper;

public class UMAnimatorListener implements Animator.AnimatorListener {
	private UMEventArgs mArgs=null;
	public UMAnimatorListener(UMEventArgs args )
	{
		mArgs=args;
	}
	@Override
	public void onAnimationCancel(Animator animation) {
		
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		RTHelper.execCallBack(mArgs);
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
		
	}

	@Override
	public void onAnimationStart(Animator animation) {
		
	}

}
