/*
 * Reads the legend's background, text and border colours and its fill style from the Legend theme
 * element; the colours start as EMPTY and the FillStyle object is created once and kept.
 */
package garvalor.mobile.platform.charts.appearance;

import org.w3c.dom.Element;

import garvalor.mobile.platform.charts.graphics.DrawColor;
import garvalor.mobile.platform.charts.utils.XmlUtils;

/**
 * Legend colours and fill (element Legend).
 */
public class LegendAppearance extends AppearanceBase {
	private DrawColor backColor = DrawColor.EMPTY;
	private DrawColor textColor = DrawColor.EMPTY;
	private DrawColor borderColor = DrawColor.EMPTY;
	private FillStyle fillStyle = new FillStyle();

	public LegendAppearance() {
	}

	public DrawColor getBackColor() {
		return backColor;
	}

	public DrawColor getTextColor() {
		return textColor;
	}

	public DrawColor getBorderColor() {
		return borderColor;
	}

	public FillStyle getFillStyle() {
		return fillStyle;
	}

	@Override
	public void readFromXML(Element element) {
		if (element == null)
			return;
		backColor = readColor(element, "BackColor");
		textColor = readColor(element, "TextColor");
		borderColor = readColor(element, "BorderColor");
		// The held FillStyle is passed in rather than replaced, so a reference taken earlier from
		// getFillStyle is still the one in use after a read.
		XmlUtils.readFillStyle(element, "FillStyle", fillStyle);
	}
}
