/*
 * Mutable holder for one number format, read through INumericOptions; it starts as General until
 * setFormat replaces it.
 */
package garvalor.mobile.platform.charts.utils;

/**
 * Holds the number format; General unless set.
 */
public class NumericOptions implements INumericOptions {
	private NumericOptionsFormat format = NumericOptionsFormat.General;

	public NumericOptions() {
	}

	public NumericOptionsFormat getFormat() {
		return format;
	}

	public void setFormat(NumericOptionsFormat format) {
		this.format = format;
	}
}
