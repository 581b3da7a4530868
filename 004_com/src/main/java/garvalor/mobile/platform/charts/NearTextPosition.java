package garvalor.mobile.platform.charts;

/**
 * Side of the text that faces the line it is placed near.
 */
public enum NearTextPosition {
	Left, Top, Right, Bottom
}
