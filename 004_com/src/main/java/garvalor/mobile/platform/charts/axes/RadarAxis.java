/*
 * Common base for radar plot axes, holding line color, visibility and thickness. Axes start
 * visible with thickness 1. An empty color is resolved by actualColor from the chart's radar axis
 * appearance.
 */
package garvalor.mobile.platform.charts.axes;

import garvalor.mobile.platform.charts.ChartPlot;
import garvalor.mobile.platform.charts.RadarPlot;
import garvalor.mobile.platform.charts.appearance.MainAppearance;
import garvalor.mobile.platform.charts.appearance.RadarAxisAppearance;
import garvalor.mobile.platform.charts.graphics.DrawColor;

public abstract class RadarAxis extends AxisBase {
	private DrawColor color = DrawColor.EMPTY;
	private boolean visible = true;
	private int thickness = 1;

	protected RadarAxis() {
	}
	
	protected RadarAxis(RadarPlot plot) {
		super(plot);
	}
	
	public RadarPlot getRadarPlot() {
		return (RadarPlot)getPlot();
	}

	public AxisLabel getLabel() {
		return this.label;
	}
	
	
	public DrawColor getColor() {
		return color;
	}

	public void setColor(DrawColor color) {
		this.color = color;
	}

	/**
	 * Returns null when the chart has no main appearance; actualColor and RadarAxisViewData check
	 * for this.
	 */
	public RadarAxisAppearance getAppearance() {
		MainAppearance mainAppearance = getPlot().getChart().getAppearance();
		if(mainAppearance == null)
			return null;
		return mainAppearance.radarPlotAppearance().getAxisAppearance();
	}
	
	/**
	 * The axis's own color wins unless it is empty. An empty color with no appearance is returned
	 * unchanged.
	 */
	public DrawColor actualColor() {
		RadarAxisAppearance appearance = getAppearance();
		if(DrawColor.isEmpty(color) && appearance != null)
			return appearance.getColor();
		return color;
	}
	
	public boolean isVisible() {
		return visible;
	}
	
	public void setVisible(boolean visible) {
		this.visible = visible;
	}
	
	public int getThickness() {
		return thickness;
	}
	
	public void setThickness(int thickness) {
		this.thickness = thickness;
	}
	
	/**
	 * True only when the axis belongs to a plot that has a primary series and is that plot's X
	 * axis.
	 */
	public boolean isPrimaryAxis() {
		ChartPlot plot = getPlot();
		if(plot == null)
			return false;
		if(plot.primarySeries() == null)
			return false;
		return getRadarPlot().getAxisX() == this;
	}
	
	public GridLines getGridLines() {
		return gridLines;
	}
}
