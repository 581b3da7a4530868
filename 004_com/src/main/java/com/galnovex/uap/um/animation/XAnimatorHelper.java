/*
 * Caches animation resource ids by name in a static map under the class lock. The first call for a
 * name resolves it through ResourceUtil, and later calls return that stored id.
 */
package com.galnovex.uap.um.animation;

import android.content.Context;

import com.galnovex.uap.um.util.ResourceUtil;

import java.util.HashMap;

public class XAnimatorHelper {

	private static HashMap<String, Integer> anims=null;
	static {
		anims=new HashMap<String, Integer>();
	}
	public static synchronized int getAnimResourceId(Context ctx,String animationName)
	{
		if (anims.containsKey(animationName))
			return anims.get(animationName);
		int resid=ResourceUtil.getAnimId(ctx, animationName);
		anims.put(animationName, resid);
		return resid;
	}

}
