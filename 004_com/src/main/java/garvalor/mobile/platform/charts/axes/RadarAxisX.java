/*
 * Sets up the angular axis of a radar plot: grid lines start visible, labels use Series mode so
 * ticks fall only on whole point indexes of the primary series, and it reports itself as a
 * horizontal, bottom-placed argument axis.
 */
package garvalor.mobile.platform.charts.axes;

import garvalor.mobile.platform.charts.ChartElement;
import garvalor.mobile.platform.charts.RadarPlot;

/**
 * The angular axis of a radar plot: one spoke and one label (the point argument) per point.
 */
public class RadarAxisX extends RadarAxis {

	public RadarAxisX(RadarPlot plot) {
		super(plot);
	}

	/**
	 * Called only by createObjectForClone to make the blank copy.
	 */
	private RadarAxisX() {
		super();
	}

	@Override
	protected GridLines createGridLines() {
		GridLines lines = new GridLines(this);
		lines.setVisible(true);
		return lines;
	}

	@Override
	protected AxisLabel createLabel() {
		AxisLabel label = new AxisLabel(this);
		label.setLabelMode(AxisLabelMode.Series);
		return label;
	}

	public boolean isVertical() {
		return false;
	}

	public boolean isValueAxis() {
		return false;
	}

	public AxisPosition getAxisPosition() {
		return AxisPosition.Bottom;
	}

	@Override
	protected ChartElement createObjectForClone() {
		return new RadarAxisX();
	}
}
