/*
 * Maps a resource name to an id in the app's own package for a given resource type. It returns 0
 * for a null context, an empty name, or an unknown resource.
 */
package com.galnovex.uap.um.util;

import android.content.Context;

/**
 * 按名字取资源id（未找到为0）
 */
public class ResourceUtil {
	private static int get(Context ctx, String name, String type) {
		if (ctx == null || name == null || name.length() == 0)
			return 0;
		int dot = name.lastIndexOf('.');
		// Strips an extension for file-backed types, so "a.png" becomes "a". String and style
		// names keep their dots, and a leading dot is never stripped.
		if (dot > 0 && !type.equals("string") && !type.equals("style"))
			name = name.substring(0, dot);
		// getIdentifier returns 0 when no resource matches.
		return ctx.getResources().getIdentifier(name, type, ctx.getPackageName());
	}

	public static int getAnimId(Context ctx, String name) {
		return get(ctx, name, "anim");
	}

	public static int getDrawableId(Context ctx, String name) {
		return get(ctx, name, "drawable");
	}

	public static int getId(Context ctx, String name) {
		return get(ctx, name, "id");
	}

	public static int getLayoutId(Context ctx, String name) {
		return get(ctx, name, "layout");
	}

	public static int getStringId(Context ctx, String name) {
		return get(ctx, name, "string");
	}

	public static int getStyleId(Context ctx, String name) {
		return get(ctx, name, "style");
	}
}
