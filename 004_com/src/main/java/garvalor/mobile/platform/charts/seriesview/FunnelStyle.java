package garvalor.mobile.platform.charts.seriesview;

/**
 * Funnel shape: segment heights follow the values (YIsHeight), or segment widths do (YIsWidth).
 */
public enum FunnelStyle {
	YIsHeight, YIsWidth
}
