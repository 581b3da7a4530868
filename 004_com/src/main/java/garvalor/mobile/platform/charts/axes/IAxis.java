package garvalor.mobile.platform.charts.axes;

/**
 * An axis as series views and plots see it.
 */
public interface IAxis {

	AxisMapping getAxisMapping();

	AxisLabel getLabel();

	int getPrecision();

	boolean isPrimaryAxis();

	boolean isValueAxis();
}
