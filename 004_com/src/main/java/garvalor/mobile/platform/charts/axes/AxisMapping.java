/*
 * Maps axis values to 0..1 fractions along the axis. `computeRange` stores the data range.
 * `recalculate` picks an interval, either automatic or the one set with `setInterval`, widens the
 * range by the margin, and stores the visible min, max and interval together with start and
 * length. `valueToCoefficient` uses start and length. `createIterator` walks the visible range by
 * the visible interval, and `getValueText` formats tick values. Both `computeRange` and
 * `setInterval` trigger `recalculate`, which casts the axis plot to IXYPlot.
 */
package garvalor.mobile.platform.charts.axes;

import garvalor.mobile.platform.charts.IXYPlot;
import garvalor.mobile.platform.charts.internal.DoubleIterator;
import garvalor.mobile.platform.charts.internal.IntervalIterator;
import garvalor.mobile.platform.charts.internal.MathUtils;
import garvalor.mobile.platform.charts.series.SeriesPoint;

/**
 * 坐标轴的定义域类,定义一个平面中坐标轴的定义域范围
 * 
 */
public class AxisMapping {
	private AxisBase axis;
	/**
	 * Caches 1 / length, so mapping a value needs one multiplication.
	 */
	private double onePerlength = 1; // 以左边为始点,坐标轴总长度的倒数.用于计算刻度值映射到坐标轴上的比例
	/**
	 * A margin of -2 on the primary axis widens the range by the plot's minimum X distance. Any
	 * other negative margin passes min and max through MathUtils with the interval. A positive
	 * margin subtracts from min and adds to max. Zero leaves the range unchanged.
	 */
	private double margin = -2; // 这个参数表征了坐标轴两边预留的空白
	private double length = 1; // 坐标轴的总长度
	private double start; // 坐标轴的起始值,默认0
	private double end; // 坐标轴的结束最大值,默认0
	private int scrollOffset; // 映射的偏移量
	/**
	 * Null means the interval is computed from the range on each recalculation.
	 */
	private Double _interval; // 坐标轴的刻度值
	private double visibleInterval = 1; // 坐标轴上可见的刻度值
	private int desiredIntervalCount = 4; // 坐标轴的刻度数
	private double visibleMin;
	private double visibleMax;
	private double currentMin;
	private double currentMax;
	private double[] defaultIntervalDivs;
	/**
	 * When true, start is the visible max and the length is negative, so the visible max maps to 0
	 * and the visible min maps to 1.
	 */
	private boolean inverted; // 是否倒置
	/**
	 * A non-null minimum or maximum keeps that end from being widened. When both are set, no
	 * widening happens at all.
	 */
	private Double minimum = null;
	private Double maximum = null;
	private int precision = 2;

	/**
	 * 构造函数
	 */
	public AxisMapping(AxisBase axis) {
		this.axis = axis;
		defaultIntervalDivs = new double[] { 1.0, 2.0, 2.5, 5.0, 10.0 };
	}

	/**
	 * 获取定义域margin属性
	 */
	public double getMargin() {
		return margin;
	}

	/**
	 * 设置定义域margin属性
	 */
	public void setMargin(double margin) {
		this.margin = margin;
	}

	/**
	 * 获取定义域的刻度值
	 */
	public Double getInterval() {
		return _interval;
	}

	/**
	 * 设置定义域的刻度值
	 */
	public void setInterval(double interval) {
		this._interval = interval;
		this.recalculate();
	}

	/**
	 * 根据最大最小值和刻度值(visibleInterval)来创建坐标轴的迭代器.
	 * 注意:这个迭代器迭代的并不是坐标轴上所有的点, 而是在最大最小值之间按刻度间隔分布的点
	 */
	public IntervalIterator createIterator() {
		return new DoubleIterator(this.visibleMin, this.visibleMax,
				this.visibleInterval);
	}

	/**
	 * 设置最小最大值并重新计算.
	 */
	public void computeRange(double min, double max) {
		this.currentMin = min;
		this.currentMax = max;
		this.recalculate();
	}

	/**
	 * 重要的方法. 根据最大值最小值算出刻度值; 计算start和length
	 */
	public void recalculate() {
		IXYPlot xyPlot = (IXYPlot) this.axis.getPlot();
		double min = this.currentMin;
		double max = this.currentMax;
		// The automatic interval is always computed, and a fixed interval then replaces it.
		double interval = this.calcInterval(min, max);
		// 如果设置了刻度值则使用设置的刻度值
		if (this._interval != null)
			interval = (this._interval).doubleValue();

		// 处理坐标轴两边预留空白,margin一旦定义,空白就产生了
		if (margin != 0 && (minimum == null || maximum == null)) {
			if (margin < 0) {
				if (margin == -2 && axis.isPrimaryAxis()) {
					// Double.MAX_VALUE means the plot has no distance to use, and the range is
					// left as is. For example, a range 0..10 with distance 1 becomes -1..11.
					double value = xyPlot.getMinXDistance();
					if (value != Double.MAX_VALUE) {
						if (minimum == null)
							min -= value;
						if (maximum == null)
							max += value;
					}
				} else {
					if (minimum == null)
						min = MathUtils.floorTo(min, interval);
					if (maximum == null)
						max = MathUtils.cellingTo(max, interval);
				}
			} else {
				// For example, margin 0.5 turns 0..10 into -0.5..10.5.
				min -= margin;
				max += margin;
			}
		}

		// 空白的处理
		if (axis.isValueAxis() && margin != 0) {
			// For a positive margin this adds it back, so min returns to the data minimum (for
			// example -0.5 back to 0). Max is then recomputed from min, max and interval by
			// DoubleIterator.
			min += margin;
			max = DoubleIterator.calculateMaxValue(min, max, interval);
		}

		this.visibleMin = min;
		this.visibleMax = max;
		this.visibleInterval = interval;

		if (inverted) {
			this.start = this.visibleMax;
			this.length = this.visibleMin - this.visibleMax;
		} else {
			this.start = this.visibleMin;
			this.length = this.visibleMax - this.visibleMin;
		}
		// If visible min equals visible max, the length is 0 and this division gives Infinity.
		// Mapped values then become infinite, or NaN at the start value.
		this.onePerlength = 1.0 / this.length;
	}

	/**
	 * 将刻度值映射为坐标轴上的坐标值
	 */
	public float valueToCoefficient(double value) {
		// For example, start 0 and length 20 map 5 to 0.25. Inverted, start 20 and length -20 map
		// 5 to 0.75.
		return (float) (onePerlength * (value - start));
	}

	/**
	 * 计算刻度值
	 */
	private double calcInterval(double min, double max) {
		// Aims for about five steps. For example, a range 0..3 gives a rough value of 0.6 and an
		// interval of 0.5, and precision 0 raises it to 1.
		double interval = this.calcInterval((max - min) / 5);
		if (axis.getPrecision() <= 0 && interval < 1)
			interval = 1;
		return interval;
	}

	/**
	 * 计算刻度值
	 */
	private double calcInterval(double roughInterval) {
		// Scales the rough value into a power-of-ten band, then rounds it to 2, 5 or 10 of that
		// power. For example, 37 gives exponent 1 and x 3.7, which gives 5 times 10, so 50. A
		// rough value of exactly 1 keeps exponent -1 and x 10, which gives 1. A negative rough
		// value never reaches 1 and throws once the exponent passes -1000. An infinite one throws
		// once it passes 1000.
		double interval;

		if (roughInterval == 0)
			return 1;

		double exponent = -1;
		double x = roughInterval;
		while (x > 1) {
			exponent++;
			x /= 10;
			if (exponent > 1000) {
				throw new RuntimeException(
						"Auto interval error due to invalid point values or axis minimum/maximum.");
			}
		}
		x = roughInterval;
		if (x < 1)
			exponent = 0;
		while (x < 1) {
			exponent--;
			x *= 10;
			if (exponent < -1000) {
				throw new RuntimeException(
						"Auto interval error due to invalid point values or axis minimum/maximum.");
			}
		}
		x = roughInterval / Math.pow(10, exponent);

		if (x < 3)
			interval = 2;
		else if (x < 7)
			interval = 5;
		else
			interval = 10;

		return interval * Math.pow(10, exponent);
	}

	/**
	 * 刻度值的圆整
	 */
	private double roundInterval(double rawInterval) {
		// Obtain magnitude (1, 10, 100, ...).
		double magnitude = Math.pow(10, Math.floor(Math.log10(rawInterval)));

		// Get normalized interval, in the range of 1 to 10.
		double normalizedInterval = rawInterval / magnitude;

		// Get appropriately rounded interval.
		double roundedInterval = rawInterval;
		// Takes the first divisor at or above the normalized value. For example, 340 has magnitude
		// 100 and normalized value 3.4, which gives 5, so 500.
		for (double div : defaultIntervalDivs)
			if (normalizedInterval <= div) {
				roundedInterval = div * magnitude;
				break;
			}
		return roundedInterval;
	}

	/**
	 * 获取偏移量
	 */
	public int getScrollOffset() {
		// A pixel shift that `AxisLabelViewData.layoutCartesian` adds to the start of the span.
		return scrollOffset;
	}

	/**
	 * 设置偏移量
	 */
	public void setScrollOffset(int scrollOffset) {
		this.scrollOffset = scrollOffset;
	}

	/**
	 * 获取可视的刻度值
	 */
	public double visibleInterval() {
		return visibleInterval;
	}

	/**
	 * 根据坐标轴上的刻度值得到要显示的文本内容
	 */
	public String getValueText(double value) {
		IAxis axis = this.axis;
		// In Series mode, the value is truncated to an int index into the primary series' actual
		// points (2.7 reads point 2). That point's argument becomes the text.
		if (axis.getLabel().getLabelMode() == AxisLabelMode.Series) {
			SeriesPoint seriesPoint = this.axis.getPlot().primarySeries()
					.getActualPoints().get((int) value);
			if (seriesPoint != null)
				return seriesPoint.getArgument();
		}

		// Formats with the axis precision in the default locale. For example, precision 2 turns
		// 3.14159 into "3.14", and some locales write a comma as the decimal separator.
		return String.format("%." + this.axis.getPrecision() + "f",
				Double.valueOf(value));
	}
}
