/*
 * Data point of a series: a text argument, one or more double values, and label and position
 * settings. A point built without values stays marked empty, holding a single value of 0. When a
 * series owns the point, its index and label visibility come from that series rather than from the
 * point's own fields.
 */
package garvalor.mobile.platform.charts.series;

import garvalor.mobile.platform.charts.ChartElement;
import garvalor.mobile.platform.charts.internal.SeriesPointData;

/**
 * 数据系列值类型
 */
public class SeriesPoint extends ChartElement {
	public boolean isEmpty() {
		return isEmpty;
	}

	public String getArgument() {
		return argument;
	}

	public void setArgument(String value) {
		this.argument = value;
	}

	public double[] getValues() {
		// Returns the stored array itself, so changes to it alter the point.
		return values;
	}

	public void setValues(double[] value) {
		this.values = value;
	}

	public double valueAt(int index) {
		// There is no bounds check; an index outside the values throws
		// ArrayIndexOutOfBoundsException.
		return values[index];
	}

	public double firstValue() {
		return valueAt(0);
	}

	public SeriesBase getSeriesBase() {
		return (SeriesBase) getOwner();
	}

	@Override
	protected ChartElement createObjectForClone() {
		return new SeriesPoint();
	}

	public void setSeriesData(SeriesPointData pointData) {
		this.pointData = pointData;
	}

	public SeriesPointData getPointData() {
		return pointData;
	}

	public int index() {
		// Returns the position among the series' actual points. The result is -1 without an owner,
		// and also -1 from indexOf when the active list, such as the sample points, does not
		// contain this point.
		if (getSeriesBase() == null)
			return -1;
		else
			return getSeriesBase().getActualPoints().indexOf(this);
	}

	public boolean isShowLabel() {
		// The owning series' label visibility overrides showLabel, which applies only to a point
		// with no owner.
		if (getSeriesBase() == null)
			return showLabel;
		else
			return getSeriesBase().getLabel().isVisible();
	}

	public void setShowLabel(boolean value) {
		showLabel = value;
	}

	public float getXValue() {
		return mXValue;
	}

	public void setXValue(float value) {
		// Accepts only 0 to 1 inclusive: 0.5 passes and 1.2 throws.
		if (value < 0 || value > 1)
			throw new IllegalArgumentException("mXValue must be in 0 ~ 1");
		mXValue = value;
	}

	public float getYValue() {
		return mYValue;
	}

	public void setYValue(float value) {
		if (value < 0 || value > 1)
			throw new IllegalArgumentException("mYValue must be in 0 ~ 1");
		mYValue = value;
	}

	public int getPrecision() {
		return precision;
	}

	public void setPrecision(int value) {
		precision = value;
	}

	public String getId() {
		return id;
	}

	public void setId(String value) {
		id = value;
	}

	private String argument;
	private double[] values;
	private boolean isEmpty;
	private SeriesPointData pointData;
	private boolean showLabel;
	private float mXValue;
	private float mYValue;
	private int precision = 0;
	private String id;

	public SeriesPoint() {
		argument = "";
		values = new double[] { 0 };
		isEmpty = true;
		// Float.MAX_VALUE lies outside the range the setters accept, so it shows that no X or Y
		// value was set.
		mXValue = Float.MAX_VALUE;
		mYValue = Float.MAX_VALUE;
	}

	public SeriesPoint(String argument) {
		this();
		initializeArgument(argument);
	}

	public SeriesPoint(double argument) {
		this();
		initializeArgument(argument);
	}

	public SeriesPoint(String argument, double... values) {
		this(argument);
		initializeValues(values);
	}

	public SeriesPoint(double argument, double... values) {
		this(argument);
		initializeValues(values);
	}

	public SeriesPoint(String argument, Object[] values) {
		this(argument);
		initializeValues(values);
	}

	private void initializeArgument(Object argument) {
		setArgument(argument.toString());
	}

	private void initializeValues(Object[] values) {
		if (values.length == 0)
			throw new IllegalArgumentException("The array of values is empty.");
		this.values = new double[values.length];
		for (int i = 0; i < values.length; i++) {
			// Each element goes through toString and then parseDouble, so Integer 5 becomes 5.0; a
			// non-numeric element throws NumberFormatException.
			this.values[i] = Double.parseDouble(values[i].toString());
		}
		isEmpty = false;
	}

	private void initializeValues(double[] values) {
		if (values.length == 0)
			throw new IllegalArgumentException("The array of values is empty.");
		// The caller's array is kept rather than copied.
		this.values = values;
		isEmpty = false;
	}
}
