/*
 * Concrete series that caches its x and y ranges from its view, creates its SeriesData lazily, and
 * can swap its real points for generated sample points. getActualPoints chooses between the two
 * lists by the chart's isUseSamplePoints flag. generateSamplePoints must therefore run before
 * sample points are used, and clearSamplePoints drops them.
 */
package garvalor.mobile.platform.charts.series;

import java.util.List;

import garvalor.mobile.platform.charts.ChartElement;
import garvalor.mobile.platform.charts.internal.DoubleRange;
import garvalor.mobile.platform.charts.internal.SeriesData;
import garvalor.mobile.platform.charts.seriesview.SeriesView;

/**
 * 系列类，定义了单组数据点的显示类型，坐标值范围，以及系列数据点。
 *
 */
public class Series extends SeriesBase {

	/**
	 * 获取系列视图
	 * 
	 * @return 系列视图
	 */
	@Override
	public SeriesView getSeriesView() {
		return seriesView;
	}

	/**
	 * 获取X轴值的范围
	 * 
	 * @return {@link DoubleRange} 对象
	 */
	public DoubleRange getXRange() {
		// Computed from the view on the first call and kept; later calls return the same object
		// without asking the view again.
		if (xRange == null)
			xRange = getSeriesView().getXRange();
		return xRange;
	}

	/**
	 * 获取Y轴值的范围
	 * 
	 * @return {@link DoubleRange} 对象
	 */
	public DoubleRange getYRange() {
		if (yRange == null)
			yRange = getSeriesView().getYRange();
		return yRange;
	}

	/**
	 * 获取或设置堆叠组名称。对于影响到分类型图表和区域型图表，需要在该类图表所在的分组中一致，对其它分组无影响。
	 * 
	 * @return 堆叠组名称
	 */
	public String getStackGroup() {
		return stackGroup;
	}

	/**
	 * 获取或设置堆叠组名称。对于影响到分类型图表和区域型图表，需要在该类图表所在的分组中一致，对其它分组无影响。
	 * 
	 * @param stackGroup
	 *            堆叠组名称。
	 */
	public void setStackGroup(String stackGroup) {
		this.stackGroup = stackGroup;
	}

	/**
	 * 获取或设置一个值，表示是否在 Legend 中显示该系列，默认为 True。
	 * 
	 * @return true,若显示；否则false
	 */
	public boolean isShowInLegend() {
		return isShowInLegend;
	}

	/**
	 * 获取或设置一个值，表示是否在 Legend 中显示该系列，默认为 True。
	 * 
	 * @param value
	 */
	public void setShowInLegend(boolean value) {
		isShowInLegend = value;
	}

	/**
	 * 获取系列数据
	 * 
	 * @return {@link SeriesData} 对象
	 */
	public SeriesData getSeriesData() {
		return seriesData;
	}

	@Override
	public List<SeriesPoint> getActualPoints() {
		// When the chart uses sample points this returns labelSamplePoints, which is null until
		// generateSamplePoints runs and again after clearSamplePoints.
		if (getChart().isUseSamplePoints())
			return getSamplePoints();
		return getPoints();
	}

	private List<SeriesPoint> getSamplePoints() {
		return labelSamplePoints;
	}

	public void generateSamplePoints() {
		labelSamplePoints = new SeriesPointCollection(this);
		int count = getChart().getSamplePointCount();

		for (int i = 0; i < count; i++) {
			// Passing Object[] selects the SeriesPoint constructor that parses each value's
			// toString into a double.
			Object[] values = getSeriesView().generateSampleValues(i, count);
			// Arguments are letters counted from 'A': a count of 3 gives A, B and C.
			char argument = (char) ('A' + i);
			labelSamplePoints.add(new SeriesPoint(String.valueOf(argument),
					values));
		}
	}

	@Override
	protected ChartElement createObjectForClone() {
		return new Series();
	}

	private String stackGroup;
	protected DoubleRange xRange;
	protected DoubleRange yRange;
	private SeriesData seriesData;
	private List<SeriesPoint> labelSamplePoints;
	private boolean isShowInLegend = true;
	private ArgumentType argumentType = ArgumentType.Argument;

	public Series() {
		this("", SeriesViewType.Bar);
	}

	public Series(String name, SeriesViewType viewType) {
		super(name, viewType);
		// The view is created in the superclass constructor, so its stack group is already
		// available here as the initial value.
		stackGroup = getSeriesView().getStackGroup();
	}

	@Override
	public SeriesData createSeriesData() {
		// Built once and reused; clear() drops it, so the next call builds a new one.
		if (seriesData != null)
			return seriesData;
		seriesData = new SeriesData(this);
		return seriesData;
	}

	public void clearSamplePoints() {
		labelSamplePoints = null;
	}

	public ArgumentType getArgumentType() {
		return argumentType;
	}

	public void setArgumentType(ArgumentType value) {
		argumentType = value;
	}

	public void clear() {
		seriesData = null;
	}
}
