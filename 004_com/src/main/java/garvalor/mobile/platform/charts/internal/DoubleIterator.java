/*
 * Steps through multiples of interval, starting from the first multiple at or above start, until
 * end is passed.
 */
package garvalor.mobile.platform.charts.internal;

public class DoubleIterator extends IntervalIterator {
	private double current;
	private double interval;
	private double end;

	public DoubleIterator(double start, double end, double interval) {
		// current() already returns this rounded start before any call to next(); next() advances
		// first and only then checks against end.
		current = MathUtils.cellingTo(start, interval);
		this.interval = interval;
		this.end = end;
	}

	/**
	 * Example: start 3, end 10, interval 5; rounding gives 5, the loop reaches 15, and since 15 -
	 * 10 is not under 1.25, 15 is returned. With end 14 the gap is 1, so 20 is returned. The
	 * interval must be positive or the loop never ends.
	 */
	public static double calculateMaxValue(double start, double end,
			double interval) {
		double current = MathUtils.cellingTo(start, interval);

		do {
			current += interval;

		} while (current <= end);

		if (current - end < interval / 4.0)
			return current + interval;
		else
			return current;
	}

	@Override
	public boolean next() {
		current += interval;

		return current <= end;
	}

	@Override
	public double current() {
		return current;
	}

}
