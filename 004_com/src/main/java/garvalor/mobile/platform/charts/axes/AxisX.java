package garvalor.mobile.platform.charts.axes;

import garvalor.mobile.platform.charts.ChartElement;
import garvalor.mobile.platform.charts.XYPlot;

/**
 * The argument axis of an XY plot: bottom (left when rotated), labelled with the point
 * arguments of the primary series, without grid lines.
 */
public class AxisX extends Axis2D {

	public AxisX(XYPlot plot) {
		super(plot);
	}

	private AxisX() {
		super();
	}

	public boolean isValueAxis() {
		return false;
	}

	public AxisPosition getAxisPosition() {
		return getXYPlot().isRotated() ? AxisPosition.Left : AxisPosition.Bottom;
	}

	public boolean isVertical() {
		return getXYPlot().isRotated();
	}

	@Override
	protected GridLines createGridLines() {
		GridLines lines = new GridLines(this);
		lines.setVisible(false);
		return lines;
	}

	protected AxisLabel createLabel() {
		AxisLabel label = new AxisLabel(this);
		label.setLabelMode(AxisLabelMode.Series);
		return label;
	}

	protected ChartElement createObjectForClone() {
		return new AxisX();
	}

	public GridLines getGridLines() {
		return gridLines;
	}
}
