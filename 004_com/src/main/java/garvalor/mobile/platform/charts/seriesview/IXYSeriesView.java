package garvalor.mobile.platform.charts.seriesview;

import garvalor.mobile.platform.charts.axes.IAxis;

/**
 * Common XYSeriesView interface
 * <p>
 * Determines some series view options which relates to some changes to their view. 
 */
public interface IXYSeriesView {
	
	/*
	 * Determines whether the series that binds to this view is drawn stacked.
     */
	public boolean isStacked();

	/*
     * Get if the series that binds to this view is drawn with other series in the neighborhood.
     */
	public boolean isSideBySide();

	/**
     * Get if the series that binds to this view according to the horizontal axis and the intersection of longitudinal axis increases its axis.
     */
	public boolean isOriginDependent();

	/**
     * Gets axisX that is used by series view to calculate points layout
     */
	public IAxis getAxisX();

	/**
     * Gets axisY that is used by series view to calculate points layout
     */
	public IAxis getAxisY();
}
