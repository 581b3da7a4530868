package garvalor.mobile.platform.charts.axes;

/**
 * Side of the series area an axis is drawn on.
 */
public enum AxisPosition {
	Left, Top, Right, Bottom
}
