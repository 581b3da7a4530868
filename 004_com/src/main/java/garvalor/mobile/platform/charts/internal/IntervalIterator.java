/*
 * Stepping contract where next() advances and reports whether the new value is still in range, and
 * current() reads that value.
 */
package garvalor.mobile.platform.charts.internal;

public abstract class IntervalIterator {
	public abstract boolean next();

	public abstract double current();
}
