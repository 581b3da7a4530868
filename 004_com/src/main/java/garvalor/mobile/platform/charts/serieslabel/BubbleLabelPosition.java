package garvalor.mobile.platform.charts.serieslabel;

/**
 * Where a bubble label sits: on the bubble centre or outside it.
 */
public enum BubbleLabelPosition {
	Center, Outside
}
