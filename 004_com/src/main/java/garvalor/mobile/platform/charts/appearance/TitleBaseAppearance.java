package garvalor.mobile.platform.charts.appearance;

import org.w3c.dom.Element;

import garvalor.mobile.platform.charts.graphics.DrawColor;

/**
 * Text colour of a title or label, read from a TextColor element.
 */
public class TitleBaseAppearance extends AppearanceBase {
	private DrawColor textColor = DrawColor.EMPTY;

	public DrawColor getTextColor() {
		return textColor;
	}

	@Override
	public void readFromXML(Element element) {
		if (element == null)
			return;
		textColor = readColor(element, "TextColor");
	}
}
