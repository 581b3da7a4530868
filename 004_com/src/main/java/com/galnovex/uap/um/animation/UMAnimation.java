/*
 * Picks an enter/exit window transition pair for an activity switch from a type string and, in
 * some overloads, a direction, then applies it with overridePendingTransition. The fade animations
 * come from android.R.anim, and the others are looked up by name through ResourceUtil. The
 * one-argument form delegates to the two-argument one with Fade. The three- and four-argument
 * forms each run their own type chain, and the four-argument form hands Push to buildSlide. Type
 * and direction are matched case-sensitively with equals, so both must be non-null and spelled
 * exactly like the constants.
 */
package com.galnovex.uap.um.animation;

import com.galnovex.uap.um.core.UMActivity;
import com.galnovex.uap.um.log.Log;
import com.galnovex.uap.um.util.ResourceUtil;

/**
 * 动画效果类: - 1、Fade 2、Push 3、suckEffect(吸收) 4、oglFlip(翻滚) 5、MoveIn（推入）
 */
public class UMAnimation {
	/**
	 * Type names accepted as the type argument. Matching uses exact equals, so "fade" or "push" in
	 * another case falls into the default branch.
	 */
	private static final String FADE = "Fade";
	private static final String SLIDE = "Push";

	private static final String SUCKEFFECT = "suckEffect";

	private static final String OGLFLIP = "oglFlip";

	private static final String MOVEIN = "MoveIn";

	/**
	 * Direction values, read only for Push. Each names the side the outgoing page leaves toward;
	 * for example, left pairs slide_in_right with slide_out_left, and top pairs slide_in_bottom
	 * with slide_out_top.
	 */
	private static final String LEFT = "left";

	private static final String RIGHT = "right";

	private static final String TOP = "top";

	private static final String BOTTOM = "bottom";
	
	/**
	 * Used by the one-argument overload, so a call without a type gets the fade_in/fade_out pair.
	 */
	private static final String DEFAULT_ANIMATION = FADE;

	/**
	 * 两个页面间无切换动画的窗口之间的跳转，设置默认的FadeAnimation为渐入渐出的动画样式
	 * 
	 * @param ctx
	 *            Activity容器上下文对象
	 */
	public static void setAnimation(UMActivity ctx) {
		setAnimation(ctx, DEFAULT_ANIMATION);
	}

	/**
	 * 两个页面间有切换动画的窗口之间的跳转：无方向(实现SLIDE/MOVEIN/SUCKEFFECT/OGLFLIP的动画)
	 * 
	 * @param ctx
	 *            Activity容器上下文对象
	 * @param type
	 *            动画类型
	 */
	public static void setAnimation(UMActivity ctx, String type) {
		if (type.equals(FADE)) {
			// The first id is the entering page's animation and the second is the leaving page's.
			// Android applies the pair only when this call comes right after startActivity or
			// finish.
			ctx.overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
			Log.i("tag", "2");
		} else if (type.equals(SLIDE)) {
			// Push here takes no direction and always uses the right-to-left pair, the same pair
			// as direction left in the other overloads.
			ctx.overridePendingTransition(
					ResourceUtil.getAnimId(ctx, "slide_in_right"), ResourceUtil.getAnimId(ctx,"slide_out_left"));
			Log.i("tag", "3");
		} else if (type.equals(SUCKEFFECT)) {
			// suckEffect fades the new page in while the old page plays the scale animation. The
			// four-argument overload uses zoom_in/zoom_out for this type instead.
			ctx.overridePendingTransition(android.R.anim.fade_in,
					ResourceUtil.getAnimId(ctx, "scale"));
			Log.i("tag", "4");
		} else if (type.equals(OGLFLIP)) {
			ctx.overridePendingTransition(ResourceUtil.getAnimId(ctx, "scale_rotate"),
					android.R.anim.fade_out);
			Log.i("tag", "5");
		} else if (type.equals(MOVEIN)) {
			ctx.overridePendingTransition(ResourceUtil.getAnimId(ctx, "slide_in_bottom"),
					ResourceUtil.getAnimId(ctx, "slide_out_bottom"));
			Log.i("tag", "6");
		} else {
			ctx.overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
		}
	}

	/**
	 * 两个页面间有切换动画的窗口之间的跳转：SLIDE（左滑出/右滑出/上滑出/下滑出）
	 * 
	 * @param ctx
	 *            Activity容器上下文对象
	 * @param type
	 *            动画类型
	 * @param direction
	 *            动画方向
	 */
	public static void setAnimation(UMActivity ctx, String type,
			String direction){

		// Unlike the two-argument form, an unknown type here reaches the last else and gets the
		// right-to-left slide rather than fade.
		if (type.equals(FADE)) {
			ctx.overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
			Log.i("tag", "8");
		} else if (type.equals(SLIDE)) {
			// direction is read only for Push, where it must be non-null. Any value other than the
			// four constants falls to the right-to-left default.
			if (direction.equals(LEFT)) {
				ctx.overridePendingTransition(ResourceUtil.getAnimId(ctx, "slide_in_right"),
						ResourceUtil.getAnimId(ctx, "slide_out_left"));
				Log.i("tag", "9");
			} else if (direction.equals(RIGHT)) {
				ctx.overridePendingTransition(
						ResourceUtil.getAnimId(ctx, "slide_in_left"), ResourceUtil.getAnimId(ctx, "slide_out_right"));
				Log.i("tag", "10");
			} else if (direction.equals(TOP)) {
				ctx.overridePendingTransition(
						ResourceUtil.getAnimId(ctx, "slide_in_bottom"), ResourceUtil.getAnimId(ctx, "slide_out_top"));
				Log.i("tag", "11");
			} else if (direction.equals(BOTTOM)) {
				ctx.overridePendingTransition(
						ResourceUtil.getAnimId(ctx, "slide_in_top"), ResourceUtil.getAnimId(ctx, "slide_out_bottom"));
				Log.i("tag", "12");
			} else {
				ctx.overridePendingTransition(ResourceUtil.getAnimId(ctx, "slide_in_right"),
						ResourceUtil.getAnimId(ctx, "slide_out_left"));
				Log.i("tag", "13");
			}
		} else if (type.equals(SUCKEFFECT)) {
			ctx.overridePendingTransition(android.R.anim.fade_in,
					ResourceUtil.getAnimId(ctx, "scale"));
			Log.i("tag", "14");
		} else if (type.equals(OGLFLIP)) {
			ctx.overridePendingTransition(ResourceUtil.getAnimId(ctx, "scale_rotate"),
					android.R.anim.fade_out);
			Log.i("tag", "15");
		} else if (type.equals(MOVEIN)) {
			ctx.overridePendingTransition(ResourceUtil.getAnimId(ctx, "slide_in_bottom"),
					ResourceUtil.getAnimId(ctx, "slide_out_bottom"));
			Log.i("tag", "16");
		} else {
			ctx.overridePendingTransition(ResourceUtil.getAnimId(ctx, "slide_in_right"),
					ResourceUtil.getAnimId(ctx, "slide_out_left"));
			Log.i("tag", "17");
		}

	}

	/**
	 * 两个页面间有切换动画的窗口之间的跳转：有方向
	 * 
	 * @param ctx
	 *            Activity容器上下文对象
	 * @param type
	 *            动画类型
	 * @param direction
	 *            动画方向
	 * @param time
	 *            未使用
	 */

	public static void setAnimation(UMActivity ctx, String type,
			String direction, String time) {
		// time is never read. The result differs from the three-argument form only for suckEffect,
		// which uses zoom_in/zoom_out, and for unknown types, which get fade.
		if (type.equals(FADE)) {
			ctx.overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
			Log.i("tag", "18");
		} else if (type.equals(SLIDE)) {
			buildSlide(ctx, direction);
		} else if (type.equals(SUCKEFFECT)) {
			ctx.overridePendingTransition(ResourceUtil.getAnimId(ctx, "zoom_in"),
					ResourceUtil.getAnimId(ctx, "zoom_out"));
			Log.i("tag", "24");
		} else if (type.equals(OGLFLIP)) {
			ctx.overridePendingTransition(ResourceUtil.getAnimId(ctx, "scale_rotate"),
					android.R.anim.fade_out);
			Log.i("tag", "25");
		} else if (type.equals(MOVEIN)) {
			ctx.overridePendingTransition(ResourceUtil.getAnimId(ctx, "slide_in_bottom"),
					ResourceUtil.getAnimId(ctx, "slide_out_bottom"));
			Log.i("tag", "26");
		} else {
			ctx.overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
			Log.i("tag", "18");
		}
	}

	/**
	 * Maps a direction to a slide pair for the four-argument overload. The mapping matches the
	 * Push branch of the three-argument overload, and unknown directions slide right to left.
	 */
	private static void buildSlide(UMActivity ctx, String direction) {
		if (direction.equals(LEFT)) {
			ctx.overridePendingTransition(ResourceUtil.getAnimId(ctx, "slide_in_right"),
					ResourceUtil.getAnimId(ctx, "slide_out_left"));
			Log.i("tag", "19");
		} else if (direction.equals(RIGHT)) {
			ctx.overridePendingTransition(ResourceUtil.getAnimId(ctx, "slide_in_left"),
					ResourceUtil.getAnimId(ctx, "slide_out_right"));

			Log.i("tag", "20");
		} else if (direction.equals(TOP)) {
			ctx.overridePendingTransition(ResourceUtil.getAnimId(ctx, "slide_in_bottom"),
					ResourceUtil.getAnimId(ctx, "slide_out_top"));
			Log.i("tag", "21");
		} else if (direction.equals(BOTTOM)) {
			ctx.overridePendingTransition(ResourceUtil.getAnimId(ctx, "slide_in_top"),
					ResourceUtil.getAnimId(ctx, "slide_out_bottom"));
			Log.i("tag", "22");
		} else {
			ctx.overridePendingTransition(ResourceUtil.getAnimId(ctx, "slide_in_right"),
					ResourceUtil.getAnimId(ctx, "slide_out_left"));
			Log.i("tag", "23");
		}
	}
}
