/*
 * Label formatting contract for series points: a pattern, separate numeric options for arguments
 * and values, and conversion of a point into value text.
 */
package garvalor.mobile.platform.charts.series;

import garvalor.mobile.platform.charts.utils.INumericOptions;

/**
 * 数据点标签的数字格式化选项
 *
 */
public interface ISeriesPointLabelOptions {
	/**
	 * SeriesPointLabelOptions defaults the pattern to {V}.
	 */
	void setPattern(String value);

	String getPattern();

	/**
	 * 获取坐标轴刻度标签的数字（小数点位数及多少位分一系列）格式化选项
	 * 
	 * @return NumericOptions
	 */
	INumericOptions getArgumentNumericOptions();

	/**
	 * 获取值刻度标签类型的数字（小数点位数及多少位分一系列）格式化选项
	 * 
	 * @return NumericOptions
	 */
	INumericOptions getValueNumericOptions();

	/**
	 * 根据默认的字符串格式获取值的字符串
	 * 
	 * @return String
	 */
	String getPointValueAsString(SeriesPoint seriesPoint);

}
