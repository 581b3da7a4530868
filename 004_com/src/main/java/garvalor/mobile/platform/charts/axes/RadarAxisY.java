package garvalor.mobile.platform.charts.axes;

import garvalor.mobile.platform.charts.ChartElement;
import garvalor.mobile.platform.charts.RadarPlot;

/**
 * The value axis of a radar plot: runs from the centre up, with a circle per interval.
 */
public class RadarAxisY extends RadarAxis {

	public RadarAxisY(RadarPlot plot) {
		super(plot);
	}

	private RadarAxisY() {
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
		label.setLabelMode(AxisLabelMode.Range);
		return label;
	}

	public boolean isVertical() {
		return true;
	}

	public boolean isValueAxis() {
		return true;
	}

	public AxisPosition getAxisPosition() {
		return AxisPosition.Left;
	}

	@Override
	protected ChartElement createObjectForClone() {
		return new RadarAxisY();
	}
}
