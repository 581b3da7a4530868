/*
 * Holds bar series styling read from XML: a border color, a fill style and series label settings.
 * The fill style and label objects are made once and filled in place by readFromXML, so references
 * returned by the getters stay valid after a read.
 */
package garvalor.mobile.platform.charts.appearance;

import org.w3c.dom.Element;

import garvalor.mobile.platform.charts.graphics.DrawColor;
import garvalor.mobile.platform.charts.utils.XmlUtils;

public class BarTypeAppearance extends AppearanceBase {
	
	private DrawColor borderColor = DrawColor.EMPTY;
	private FillStyle fillStyle;
	private SeriesLabelAppearance labelAppearance = new SeriesLabelAppearance();

	public BarTypeAppearance() {
		fillStyle = new FillStyle();
	}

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
		
		borderColor = XmlUtils.readColor(element, "BorderColor"); //$NON-NLS-1$
		
		XmlUtils.readFillStyle(element, "FillStyle", fillStyle);
		
		Element seriesLabelElement = XmlUtils.firstElementWithName(element, "SeriesLabel");
		labelAppearance.readFromXML(seriesLabelElement);
	}	
}
