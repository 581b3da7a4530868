/*
 * Holds XY plot styling read from one XML element: border and background colors, a background fill
 * style and axis settings. It reads the same element names as the radar plot but uses an
 * AxisAppearance. The nested fill style and axis are created once and filled in place.
 */
package garvalor.mobile.platform.charts.appearance;

import org.w3c.dom.Element;

import garvalor.mobile.platform.charts.graphics.DrawColor;
import garvalor.mobile.platform.charts.utils.XmlUtils;

public class XYPlotAppearance extends AppearanceBase {
	
	private DrawColor backColor = DrawColor.EMPTY;
	private DrawColor borderColor = DrawColor.EMPTY;
	private AxisAppearance axisAppearance;
	private FillStyle fillStyle;

	public XYPlotAppearance() {
		axisAppearance = new AxisAppearance();
		fillStyle = new FillStyle();
	}
	
	public AxisAppearance getAxisAppearance() {
		return axisAppearance;
	}
	
	public DrawColor getBackColor() {
		return backColor;
	}
	
	public DrawColor getBorderColor() {
		return borderColor;
	}
	
	public FillStyle getFillStyle() { return fillStyle; }
		
	@Override
	public void readFromXML(Element element) {

		borderColor = XmlUtils.readColor(element,"BorderColor"); //$NON-NLS-1$
		backColor = XmlUtils.readColor(element,"BackgroundColor"); //$NON-NLS-1$
		XmlUtils.readFillStyle(element, "BackgroundStyle", fillStyle);
		// The first Axis child goes to AxisAppearance.readFromXML, which in turn reads its grid
		// lines, labels, title and dashed flag.
		Element axisE = XmlUtils.firstElementWithName(element, "Axis");
		axisAppearance.readFromXML(axisE);
	}
}
