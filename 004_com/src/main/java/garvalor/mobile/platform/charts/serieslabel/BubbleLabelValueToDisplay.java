package garvalor.mobile.platform.charts.serieslabel;

/**
 * Which bubble value a label shows: the value (index 0) or the weight (index 1).
 */
public enum BubbleLabelValueToDisplay {
	Value, Weight
}
