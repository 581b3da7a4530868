package garvalor.mobile.platform.charts;

import garvalor.mobile.platform.charts.graphics.DrawFont;

/**
 * Fonts used by chart elements that have no font of their own.
 */
public final class DefaultFonts {
	private static final DrawFont DEFAULT_FONT = new DrawFont("Default", 16, true, false, false);
	private static final DrawFont SYSTEM_FONT_13 = new DrawFont("Default", 13, false, false, false);

	private DefaultFonts() {
	}

	/** Title font: bold, 16. */
	public static DrawFont getDefaultFont() {
		return DEFAULT_FONT;
	}

	/** Legend, axis label and series label font: regular, 13. */
	public static DrawFont getSystemFont13() {
		return SYSTEM_FONT_13;
	}
}
