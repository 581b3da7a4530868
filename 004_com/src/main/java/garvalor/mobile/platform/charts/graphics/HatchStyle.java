package garvalor.mobile.platform.charts.graphics;

/**
 * Hatch pattern of a brush.
 */
public enum HatchStyle {
	HORIZONTAL, VERTICAL, FORWARDDIAGONAL, BACKWARDDIAGONAL, CROSS, DIAGONALCROSS
}
