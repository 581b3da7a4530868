package garvalor.mobile.platform.charts.graphics;

/**
 * Line end of a pen; ChartPen maps BEVEL to a butt cap, MITER to a square cap, ROUND to round.
 */
public enum LineCap {
	BEVEL, MITER, ROUND
}
