/*
 * Defines the title of an Axis2D. It docks on the same side as the axis position, takes its
 * styling from the XY plot's axis title appearance, and clones with the same owner axis.
 */
package garvalor.mobile.platform.charts.axes;

import garvalor.mobile.platform.charts.ChartElement;
import garvalor.mobile.platform.charts.DockStyle;
import garvalor.mobile.platform.charts.DockableTitle;
import garvalor.mobile.platform.charts.appearance.MainAppearance;
import garvalor.mobile.platform.charts.appearance.TitleBaseAppearance;

public class AxisTitle extends DockableTitle {

	public AxisTitle(Axis2D owner) {
		super(owner);
	}

	/**
	 * Left, Top, Right and Bottom map to the matching dock side; any other position docks at the
	 * bottom.
	 */
	public DockStyle getDockStyle() {
		Axis2D axis = (Axis2D) this.getOwner();
		AxisPosition position = axis.getAxisPosition();
		switch (position) {
		case Left:
			return DockStyle.Left;
		case Top:
			return DockStyle.Top;
		case Right:
			return DockStyle.Right;
		case Bottom:
			return DockStyle.Bottom;
		}
		return DockStyle.Bottom;
	}

	protected TitleBaseAppearance getAppearance(MainAppearance mainAppearance) {
		return mainAppearance.xyPlotAppearance().getAxisAppearance()
				.getTitleAppearance();
	}

	/**
	 * The clone keeps the current owner axis, unlike AxisLabel clones, which start without an
	 * axis.
	 */
	protected ChartElement createObjectForClone() {
		return new AxisTitle((Axis2D) this.getOwner());
	}
}
