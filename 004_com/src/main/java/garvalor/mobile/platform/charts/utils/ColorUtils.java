package garvalor.mobile.platform.charts.utils;

import garvalor.mobile.platform.charts.graphics.DrawColor;

/**
 * Colour helpers for series and labels.
 */
public final class ColorUtils {

	private ColorUtils() {
	}

	public static DrawColor colorFromRGBValue(int alpha, int red, int green, int blue) {
		return DrawColor.colorFromARGB(alpha, red, green, blue);
	}

	/**
	 * Lays color over baseColor with color's alpha as weight; an empty base gives color as is.
	 */
	public static DrawColor mixColor(DrawColor color, DrawColor baseColor) {
		if (DrawColor.isEmpty(baseColor))
			return color;
		return DrawColor.mixColor(color, baseColor);
	}
}
