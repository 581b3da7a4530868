package garvalor.mobile.platform.charts.graphics;

/**
 * End shape of the dashes of a pen; ChartPen maps it to the stroke join.
 */
public enum DashCap {
	FLAT, ROUND, TRIANGLE
}
