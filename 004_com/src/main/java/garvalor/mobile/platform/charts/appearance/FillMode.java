package garvalor.mobile.platform.charts.appearance;

/**
 * How an area is filled: not at all, with one colour, a gradient or a hatch.
 */
public enum FillMode {
	None, Solid, Gradient, Hatch
}
