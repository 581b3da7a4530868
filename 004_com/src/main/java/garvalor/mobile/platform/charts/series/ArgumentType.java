package garvalor.mobile.platform.charts.series;

/**
 * How point arguments are read: as category text, numbers or dates.
 */
public enum ArgumentType {
	Argument, Numerical, DateTime
}
