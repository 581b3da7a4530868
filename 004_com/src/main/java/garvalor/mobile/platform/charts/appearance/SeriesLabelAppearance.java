/*
 * Reads the four colours of series point labels and their connectors from one SeriesLabel element;
 * each starts as EMPTY until a read sets it.
 */
package garvalor.mobile.platform.charts.appearance;

import org.w3c.dom.Element;

import garvalor.mobile.platform.charts.graphics.DrawColor;

/**
 * Colours of series point labels and their connectors (element SeriesLabel).
 */
public class SeriesLabelAppearance extends AppearanceBase {
	private DrawColor backColor = DrawColor.EMPTY;
	private DrawColor textColor = DrawColor.EMPTY;
	private DrawColor borderColor = DrawColor.EMPTY;
	private DrawColor connectorColor = DrawColor.EMPTY;

	public SeriesLabelAppearance() {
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

	public DrawColor getConnectorColor() {
		return connectorColor;
	}

	@Override
	public void readFromXML(Element element) {
		// Null, as passed by SeriesTypeAppearance when its element has no SeriesLabel child, keeps
		// all four colours; any other element replaces every one, and a colour child absent from
		// it becomes EMPTY.
		if (element == null)
			return;
		backColor = readColor(element, "BackColor");
		textColor = readColor(element, "TextColor");
		borderColor = readColor(element, "BorderColor");
		connectorColor = readColor(element, "ConnectorColor");
	}
}
