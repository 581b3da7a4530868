package garvalor.mobile.platform.charts.appearance;

import org.w3c.dom.Element;

import garvalor.mobile.platform.charts.graphics.DrawColor;
import garvalor.mobile.platform.charts.utils.XmlUtils;

public class ChartAppearance extends AppearanceBase {

	private DrawColor backColor = DrawColor.EMPTY;
	private DrawColor borderColor = DrawColor.EMPTY;
	private LegendAppearance legendAppearance;

	public ChartAppearance() {
		legendAppearance = new LegendAppearance();
	}

	public DrawColor getBackColor() {
		return backColor;
	}
	
	public DrawColor getBorderColor() {
		return borderColor;
	}
	
	public LegendAppearance getLegendAppearance() {
		return legendAppearance;
	}
	
	@Override
	public void readFromXML(Element node) {

		borderColor = XmlUtils.readColor(node, "BorderColor");
			
		backColor = XmlUtils.readColor(node, "BackColor");
		
		// The legend appearance is read into the instance made in the constructor, so
		// getLegendAppearance keeps returning the same object.
		Element legendE = XmlUtils.firstElementWithName(node, "Legend");
		legendAppearance.readFromXML(legendE);
	}
}
