package garvalor.mobile.platform.charts.utils;

/**
 * Number format of point arguments or values in labels.
 */
public interface INumericOptions {

	NumericOptionsFormat getFormat();
}
