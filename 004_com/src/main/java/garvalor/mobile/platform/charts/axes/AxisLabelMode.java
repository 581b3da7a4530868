package garvalor.mobile.platform.charts.axes;

/**
 * What axis labels show: the arguments of the primary series points (Series) or numbers (Range).
 */
public enum AxisLabelMode {
	Series, Range
}
