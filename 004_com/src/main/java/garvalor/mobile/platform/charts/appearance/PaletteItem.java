package garvalor.mobile.platform.charts.appearance;

import garvalor.mobile.platform.charts.graphics.DrawColor;

/**
 * One palette entry. A missing second colour repeats the main one; a missing third is EMPTY.
 */
public class PaletteItem {
	private DrawColor color;
	private DrawColor color2;
	private DrawColor color3;

	public PaletteItem(ColorBlend blend, DrawColor color3) {
		this.color = blend.size() > 0 && blend.get(0) != null ? blend.get(0) : DrawColor.EMPTY;
		this.color2 = blend.size() > 1 && blend.get(1) != null ? blend.get(1) : this.color;
		this.color3 = color3 != null ? color3 : DrawColor.EMPTY;
	}

	public DrawColor color() {
		return color;
	}

	public DrawColor color2() {
		return color2;
	}

	public DrawColor color3() {
		return color3;
	}
}
