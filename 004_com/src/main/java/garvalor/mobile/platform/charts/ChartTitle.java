/*
 * A chart title whose skin appearance comes from the title appearance of the main skin. assign
 * copies the dock style when the source is also a ChartTitle, and createObjectForClone supplies a
 * blank ChartTitle.
 */
package garvalor.mobile.platform.charts;

import garvalor.mobile.platform.charts.appearance.MainAppearance;
import garvalor.mobile.platform.charts.appearance.TitleBaseAppearance;

/**
 * A chart title docked to one side of the chart.
 */
public class ChartTitle extends DockableTitle {

	public ChartTitle() {
		super();
	}

	public ChartTitle(String text, DockStyle dock) {
		super(text, dock);
	}

	@Override
	protected TitleBaseAppearance getAppearance(MainAppearance skin) {
		return skin.titleAppearance();
	}

	@Override
	protected ChartElement createObjectForClone() {
		// Returns an empty title with no text or dock. Values are expected to be copied onto it
		// afterwards.
		return new ChartTitle();
	}

	@Override
	public void assign(ChartElement obj) {
		super.assign(obj);
		// Other element types are not rejected; they simply leave the dock style unchanged.
		if (obj instanceof ChartTitle)
			setDockStyle(((ChartTitle) obj).getDockStyle());
	}
}
