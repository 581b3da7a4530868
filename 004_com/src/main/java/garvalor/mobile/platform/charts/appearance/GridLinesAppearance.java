/*
 * Reads the major and minor grid line colours from one theme element; both start as EMPTY until a
 * read sets them.
 */
package garvalor.mobile.platform.charts.appearance;

import org.w3c.dom.Element;

import garvalor.mobile.platform.charts.graphics.DrawColor;

/**
 * Colours of major and minor grid lines (elements Color and MinorColor).
 */
public class GridLinesAppearance extends AppearanceBase {
	private DrawColor color = DrawColor.EMPTY;
	private DrawColor minorColor = DrawColor.EMPTY;

	public GridLinesAppearance() {
	}

	public DrawColor getColor() {
		return color;
	}

	public DrawColor getMinorColor() {
		return minorColor;
	}

	@Override
	public void readFromXML(Element element) {
		// A null element keeps both colours; any other element replaces both, and a missing child
		// resets its colour to EMPTY.
		if (element == null)
			return;
		color = readColor(element, "Color");
		minorColor = readColor(element, "MinorColor");
	}
}
