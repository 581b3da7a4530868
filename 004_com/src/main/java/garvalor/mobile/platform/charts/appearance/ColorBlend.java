package garvalor.mobile.platform.charts.appearance;

import java.util.ArrayList;

import garvalor.mobile.platform.charts.graphics.DrawColor;

/**
 * The colours of one palette entry, in order (main colour, then second colour).
 */
public class ColorBlend extends ArrayList<DrawColor> {
	public ColorBlend() {
	}
}
