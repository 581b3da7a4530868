/*
 * Reads a radar axis theme element: its own line colour directly, then the GridLines and AxisLabel
 * children through the nested appearances, which keep their values when that child is missing.
 */
package garvalor.mobile.platform.charts.appearance;

import org.w3c.dom.Element;

import garvalor.mobile.platform.charts.graphics.DrawColor;
import garvalor.mobile.platform.charts.utils.XmlUtils;

/**
 * Radar axis colour, grid lines and labels (element Axis of RadarPlot).
 */
public class RadarAxisAppearance extends AppearanceBase {
	private DrawColor color = DrawColor.EMPTY;
	private GridLinesAppearance lineAppearance = new GridLinesAppearance();
	private AxisLabelAppearance labelAppearance = new AxisLabelAppearance();

	public RadarAxisAppearance() {
	}

	public DrawColor getColor() {
		return color;
	}

	public GridLinesAppearance getLineAppearance() {
		return lineAppearance;
	}

	public AxisLabelAppearance getLabelAppearance() {
		return labelAppearance;
	}

	@Override
	public void readFromXML(Element element) {
		if (element == null)
			return;
		color = readColor(element, "Color");
		// firstElementWithName can return null here; the nested readFromXML methods return early
		// on null, so a missing child leaves their colours as they were.
		lineAppearance.readFromXML(XmlUtils.firstElementWithName(element, "GridLines"));
		labelAppearance.readFromXML(XmlUtils.firstElementWithName(element, "AxisLabel"));
	}
}
