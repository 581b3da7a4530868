/*
 * Holds the look of a chart axis: its color, a dashed flag, and nested label, grid-line and title
 * settings, all filled from one XML element. The nested objects are created in the constructor and
 * reused, so readFromXML updates them in place and references from the getters stay the same.
 */
package garvalor.mobile.platform.charts.appearance;

import org.w3c.dom.Element;

import garvalor.mobile.platform.charts.graphics.DrawColor;
import garvalor.mobile.platform.charts.utils.XmlUtils;

public class AxisAppearance extends AppearanceBase {
	
	private DrawColor color;
	private AxisLabelAppearance labelAppearance;
	private GridLinesAppearance lineAppearance;
	private AxisTitleAppearance titleAppearance;
	private boolean dashed = false;
	
	public AxisAppearance() {
		color = DrawColor.EMPTY;  
		labelAppearance = new AxisLabelAppearance();
		lineAppearance = new GridLinesAppearance();
		titleAppearance = new AxisTitleAppearance();
	}

	public DrawColor getColor() {
		return color;
	}
	
	public boolean isDashed() {
		return dashed;
	}

	public AxisLabelAppearance getLabelAppearance() {
		return labelAppearance;
	}

	public GridLinesAppearance getLineAppearance() {
		return lineAppearance;
	}
	
	public AxisTitleAppearance getTitleAppearance() {
		return titleAppearance;
	}

	@Override
	public void readFromXML(Element element) {
		
		color = XmlUtils.readColor(element, "Color"); //$NON-NLS-1$

		lineAppearance.readFromXML(XmlUtils.firstElementWithName(element, "GridLines"));
		
		labelAppearance.readFromXML(XmlUtils.firstElementWithName(element, "AxisLabel"));
		
		titleAppearance.readFromXML(XmlUtils.firstElementWithName(element, "AxisTitle"));
		// Dashed is turned on only when the element's text equals true, in any letter case. A
		// missing element or any other text leaves the flag as it was, so a later read can never
		// turn it back off.
		Element dashElement = XmlUtils.firstElementWithName(element, "Dashed");
		if(dashElement != null && dashElement.getTextContent() != null && dashElement.getTextContent().equalsIgnoreCase("true")){
			dashed = true;
		}
	}

}
