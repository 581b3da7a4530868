package garvalor.mobile.platform.charts.graphics;

/**
 * Line pattern of a pen.
 */
public enum DashStyle {
	SOLID, DASH, DOT, DASHDOT, DASHDOTDOT
}
