/*
 * Value axis of an XY plot: vertical and on the left in a normal plot, horizontal and at the
 * bottom when the plot is rotated. It turns its grid lines on by default, uses Range labels, and
 * takes its number precision from the plotted data.
 */
package garvalor.mobile.platform.charts.axes;

import garvalor.mobile.platform.charts.ChartElement;
import garvalor.mobile.platform.charts.XYPlot;
import garvalor.mobile.platform.charts.series.Series;

public class AxisY extends Axis2D {
	private GridLines gridLines;
	private int precision=0;
	public AxisY(XYPlot plot) {
		super(plot);
	}
	

	public boolean isValueAxis() {
		return true;
	}

	/**
	 * Returns the largest precision among the first points of the visible series. A result above 0
	 * is cached in the field, so later data changes are not picked up; a result of 0 is computed
	 * again on every call.
	 */
	public int getPrecision() {
		if(precision>0) return precision;
		if(getPlot().getVisibleSeries() != null){
			for (Series s : getPlot().getVisibleSeries()) {
				if(s.getPoints()!=null && s.getPoints().size()>0){
					int pointPrecision=s.getPoints().get(0).getPrecision();
					if(precision < pointPrecision){
						precision = pointPrecision;
					}
				}
			}
		}
		return precision;
	}

	public AxisPosition getAxisPosition() {
		return getXYPlot().isRotated() ? AxisPosition.Bottom : AxisPosition.Left;
	}
	
	private AxisY() {
		super();
	}
	
	@Override
	protected GridLines createGridLines() {
		gridLines = new GridLines(this);
		gridLines.setVisible(true);
		return gridLines;
	}
	
	public boolean isVertical() {
		return !getXYPlot().isRotated();
	}
	
	protected AxisLabel createLabel() {
		AxisLabel label = new AxisLabel(this);
		label.setLabelMode(AxisLabelMode.Range);
		return label;
	}
	
	/**
	 * Clones start from the private no-argument constructor.
	 */
	protected ChartElement createObjectForClone() {
		return new AxisY();
	}
	
	public GridLines getGridLines() {
		return gridLines;
	}
}
