/*
 * Formats a series point's value as label text through String.format, using value numeric options
 * whose format defaults to Percent for pie series. getPointValueAsString builds a format string
 * from the options' format and the point's precision. It stores that string in valueFormatter and
 * applies it to the value the series label reports for the point.
 */
package garvalor.mobile.platform.charts.series;

import java.util.Currency;
import java.util.Locale;

import garvalor.mobile.platform.charts.ChartElement;
import garvalor.mobile.platform.charts.utils.NumericOptions;
import garvalor.mobile.platform.charts.utils.NumericOptionsFormat;

/**
 * 坐标数值格式化，默认为数值格式化
 *
 */
public class SeriesPointLabelOptions extends ChartElement implements
		ISeriesPointLabelOptions {

	protected SeriesPointLabelOptions() {
		initialize();
	}

	public SeriesPointLabelOptions(ChartElement owner) {
		super(owner);
		initialize();
	}

	/**
	 * 初始化格式化选项，饼图的值默认为百分比格式
	 */
	private void initialize() {
		argumentNumericOptions = new NumericOptions();
		valueNumericOptions = new NumericOptions();
		// Only a Series owner is checked. An instance made by createObjectForClone has no owner,
		// so it gets no pie default here.
		if (getOwner() instanceof Series) {
			Series s = (Series) getOwner();
			if (s.getViewType() == SeriesViewType.Pie) {
				valueNumericOptions.setFormat(NumericOptionsFormat.Percent);
			}
		}
	}

	private String pattern = "{V}";

	/**
	 * 获取值关于数据系列相关值数字的格式化模式。默认值为 {V}
	 * 
	 * @return String
	 */
	@Override
	public String getPattern() {
		return pattern;
	}

	/**
	 * 设置数据系列标签中的数字格式化模式。默认值为 {V}
	 * 
	 * @param value
	 *            参数值
	 */
	@Override
	public void setPattern(String value) {
		pattern = value;
	}

	private NumericOptions argumentNumericOptions;

	/**
	 * 获取坐标轴刻度标签的数字（小数点位数及多少位分一系列）格式化选项
	 * 
	 * @return NumericOptions
	 */
	@Override
	public NumericOptions getArgumentNumericOptions() {
		return argumentNumericOptions;
	}

	private NumericOptions valueNumericOptions;

	/**
	 * 获取值刻度标签类型的数字（小数点位数及多少位分一系列）格式化选项
	 * 
	 * @return NumericOptions
	 */
	@Override
	public NumericOptions getValueNumericOptions() {
		return valueNumericOptions;
	}

	/**
	 * 根据默认的字符串格式获取值的字符串
	 * 
	 * @return String
	 */
	@Override
	public String getPointValueAsString(SeriesPoint seriesPoint) {
		double value = getSeries().getLabel().getActualPointValue(seriesPoint);
		StringBuilder formater = new StringBuilder();
		// Currency prefixes the default locale's symbol and adds the grouping flag: precision 2
		// with symbol $ gives $%,.2f, so 1234.5 prints $1,234.50.
		if (getValueNumericOptions().getFormat() == NumericOptionsFormat.Currency) {
			Currency curr = Currency.getInstance(Locale.getDefault());
			formater.append(curr.getSymbol());
		}
		formater.append("%");
		if (getValueNumericOptions().getFormat() == NumericOptionsFormat.Currency) {
			formater.append(",");
		}
		formater.append(".").append(seriesPoint.getPrecision());
		StringBuilder percentformater = null;
		switch (getValueNumericOptions().getFormat()) {
		case Percent:
			// Precision 0 appends 2f, giving %.02f, which still means two decimals. The first
			// value is formatted into the pattern itself: precision 0, first value 25 and value
			// 12.5 give %.02f%%(25), printed as 12.50%(25).
			if (seriesPoint.getPrecision() == 0) {
				formater.append("2f%%");
			} else {
				formater.append("f%%");
			}
			StringBuilder vformater = new StringBuilder();
			vformater.append("%." + seriesPoint.getPrecision() + "f");
			formater.append("("
					+ String.format(vformater.toString(),
							seriesPoint.firstValue()) + ")");
			break;
		default:
			formater.append("f");
			break;
		}
		// Kept in valueFormatter until the next call rebuilds it.
		valueFormatter = formater.toString();
		return String.format(valueFormatter, value);
	}

	protected Series getSeries() {
		return (Series) getOwner();
	}

	@Override
	protected ChartElement createObjectForClone() {
		return new SeriesPointLabelOptions();
	}

	private String valueFormatter;
}
