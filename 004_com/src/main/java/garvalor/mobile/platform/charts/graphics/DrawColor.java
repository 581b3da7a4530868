/*
 * Wraps an Android ARGB color int. EMPTY and TRANSPARENT are flag instances whose color value
 * stays 0, and callers test them with isEmpty and isTransparent. Factory methods build instances,
 * and the helpers derive new colors by blending two colors or by lowering alpha.
 */
package garvalor.mobile.platform.charts.graphics;

import android.graphics.Color;

import garvalor.mobile.platform.charts.utils.CommonUtils;

public final class DrawColor {

	public static DrawColor EMPTY = new DrawColor(true, false);
	public static DrawColor TRANSPARENT = new DrawColor(false, true);

	/**
	 * The single-int factory drops any alpha bits and forces full opacity, so 0x888888 becomes
	 * 0xFF888888.
	 */
	public static final DrawColor WHITE = colorFromARGB(0xFFFFFF);
	public static final DrawColor BLACK = colorFromARGB(0);
	public static final DrawColor GOLD = colorFromARGB(255, 0xff, 0xd7, 0);
	public static final DrawColor GRAY = colorFromARGB(0x888888);
	public static final DrawColor SILVER = colorFromARGB(255, 192, 192, 192);

	public boolean isEmpty() {
		return empty;
	}

	public boolean isTransparent() {
		return transparent;
	}

	private boolean empty;
	private boolean transparent;

	protected DrawColor(boolean empty, boolean transparent) {
		this.empty = empty;
		this.transparent = transparent;
	}

	private int color = 0;

	private DrawColor(int color) {
		this.color = color;
	}

	public int colorValue() {
		return color;
	}

	public static DrawColor colorFromARGB(int rgb) {
		int c = Color.argb(0xff, Color.red(rgb), Color.green(rgb), Color.blue(rgb));
		return new DrawColor(c);
	}

	public static DrawColor colorFromARGB(int alpha, int red, int green, int blue) {
		// Alpha 0 with all three channels at 0xff returns the shared TRANSPARENT instance instead
		// of a new color.
		if (alpha == 0 && red == 0xff && green == 0xff && blue == 0xff)
			return TRANSPARENT;
		return new DrawColor(Color.argb(alpha, red, green, blue));
	}

	public DrawColor colorWithAlpha(int alpha) {
		return colorFromARGB(alpha, Color.red(color), Color.green(color), Color.blue(color));
	}

	public static DrawColor mixColor(DrawColor co1, DrawColor co2) {
		// Weights co1 by its own alpha over co2. For example, co1 red 255 at alpha 128 over red 0
		// gives al of about 0.502 and red 128. The result is always opaque.
		float al = ((float) Color.alpha(co1.color) / 255);
		int r1 = Color.red(co1.color);
		int g1 = Color.green(co1.color);
		int b1 = Color.blue(co1.color);
		int r2 = Color.red(co2.color);
		int g2 = Color.green(co2.color);
		int b2 = Color.blue(co2.color);
		int red = (int) (al * r1 + (1 - al) * r2);
		int green = (int) (al * g1 + (1 - al) * g2);
		int blue = (int) (al * b1 + (1 - al) * b2);
		return DrawColor.colorFromARGB(255, red, green, blue);
	}

	public int getRGB() {
		return color;
	}

	public int getRed() {
		return Color.red(color);
	}

	public int getGreen() {
		return Color.green(color);
	}

	public int getBlue() {
		return Color.blue(color);
	}

	public DrawColor transparentColor(int value) {
		// value is a percent of transparency: 20 gives alpha (100 - 20) * 2.55 = 204.
		return colorFromARGB(CommonUtils.round((100 - value) * 2.55), getRed(), getGreen(), getBlue());
	}

	public static boolean isEmpty(DrawColor color) {
		// A null color counts as empty.
		return color == null || color.isEmpty();
	}

}
