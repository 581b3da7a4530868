package garvalor.mobile.platform.charts.appearance;

import org.w3c.dom.Element;

/**
 * Part of an appearance (theme) that reads its colours from one element of the theme XML.
 */
public abstract class AppearanceBase {

	public abstract void readFromXML(Element element);

	/**
	 * A missing colour element reads as EMPTY, meaning "no colour of its own".
	 */
	protected static garvalor.mobile.platform.charts.graphics.DrawColor readColor(Element element, String name) {
		garvalor.mobile.platform.charts.graphics.DrawColor color = garvalor.mobile.platform.charts.utils.XmlUtils
				.readColor(element, name);
		return color == null ? garvalor.mobile.platform.charts.graphics.DrawColor.EMPTY : color;
	}
}
