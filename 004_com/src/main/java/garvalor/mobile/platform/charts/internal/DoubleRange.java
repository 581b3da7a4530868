/*
 * Plain min/max pair with public fields; nothing here checks or reorders them.
 */
package garvalor.mobile.platform.charts.internal;

/**
 * 需要注意的是，只有当min小于或等于max时，该对象才是有效的，否则对象无效，但是不再产生异常。
 */
public final class DoubleRange {
	public DoubleRange() {
	}

	/**
	 * 初始化实例。
	 * 
	 * @param min
	 *            下界
	 * @param max
	 *            上界
	 */
	public DoubleRange(double min, double max) {
		this.min = min;
		this.max = max;
	}

	/**
	 * 下界
	 */
	public double min;

	/**
	 * 上界
	 */
	public double max;

	public double getCenter() {
		return 0.5 * (min + max);
	}

	/**
	 * Returns a new range and leaves this one unchanged; [2, 5] joined with (1, 4) gives [1, 5].
	 */
	public DoubleRange union(double min, double max) {
		double newMin = min < this.min ? min : this.min;
		double newMax = max > this.max ? max : this.max;
		return new DoubleRange(newMin, newMax);
	}
}
