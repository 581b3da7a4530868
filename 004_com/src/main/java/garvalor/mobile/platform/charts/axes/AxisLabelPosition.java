package garvalor.mobile.platform.charts.axes;

/**
 * Whether axis labels sit outside the series area (beyond the ticks) or inside it.
 */
public enum AxisLabelPosition {
	Outside, Inside
}
