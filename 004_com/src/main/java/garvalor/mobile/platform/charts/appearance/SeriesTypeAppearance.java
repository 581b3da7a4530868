/*
 * Base for the area, pie and funnel appearances: reads the border colour, fills the held FillStyle
 * and passes the SeriesLabel child to the nested label appearance, so a subclass with no members
 * of its own reads exactly this.
 */
package garvalor.mobile.platform.charts.appearance;

import org.w3c.dom.Element;

import garvalor.mobile.platform.charts.graphics.DrawColor;
import garvalor.mobile.platform.charts.utils.XmlUtils;

/**
 * Border colour, fill and label colours shared by the area, pie and funnel type appearances.
 */
abstract class SeriesTypeAppearance extends AppearanceBase {
	private DrawColor borderColor = DrawColor.EMPTY;
	private FillStyle fillStyle = new FillStyle();
	private SeriesLabelAppearance labelAppearance = new SeriesLabelAppearance();

	public DrawColor getBorderColor() {
		return borderColor;
	}

	public FillStyle getFillStyle() {
		return fillStyle;
	}

	public SeriesLabelAppearance labelAppearance() {
		return labelAppearance;
	}

	@Override
	public void readFromXML(Element element) {
		if (element == null)
			return;
		// Unlike the label child, a missing BorderColor does not keep the old value: readColor
		// turns it into EMPTY.
		borderColor = readColor(element, "BorderColor");
		XmlUtils.readFillStyle(element, "FillStyle", fillStyle);
		labelAppearance.readFromXML(XmlUtils.firstElementWithName(element, "SeriesLabel"));
	}
}
