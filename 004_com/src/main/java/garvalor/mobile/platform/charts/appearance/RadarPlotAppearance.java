/*
 * Holds radar plot styling read from one XML element: border and background colors, a background
 * fill style and radar axis settings. The fill style and axis objects are made in the constructor
 * and updated in place, so the getters keep returning the same instances across reads.
 */
package garvalor.mobile.platform.charts.appearance;

import org.w3c.dom.Element;

import garvalor.mobile.platform.charts.graphics.DrawColor;
import garvalor.mobile.platform.charts.utils.XmlUtils;

public class RadarPlotAppearance extends AppearanceBase {
	
	private DrawColor backColor = DrawColor.EMPTY;
	private DrawColor borderColor = DrawColor.EMPTY;
	private RadarAxisAppearance axisAppearance;
	private FillStyle fillStyle;

	public RadarPlotAppearance() {
		axisAppearance = new RadarAxisAppearance();
		fillStyle = new FillStyle();
	}
	
	public RadarAxisAppearance getAxisAppearance() {
		return axisAppearance;
	}
	
	public DrawColor getBackColor() {
		return backColor;
	}
	
	public DrawColor getBorderColor() {
		return borderColor;
	}
	
	public FillStyle getFillStyle() {
		return fillStyle;
	}
	
	@Override
	public void readFromXML(Element element) {
		
		borderColor = XmlUtils.readColor(element,"BorderColor"); //$NON-NLS-1$
		
		// The background color comes from BackgroundColor, while the fill style comes from a
		// separate BackgroundStyle element.
		backColor = XmlUtils.readColor(element,"BackgroundColor"); //$NON-NLS-1$
		
		XmlUtils.readFillStyle(element, "BackgroundStyle", fillStyle);
		
		Element axisE = XmlUtils.firstElementWithName(element, "Axis");
		axisAppearance.readFromXML(axisE);
	}	
}
