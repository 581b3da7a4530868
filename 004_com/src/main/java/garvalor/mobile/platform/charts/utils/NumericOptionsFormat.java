package garvalor.mobile.platform.charts.utils;

/**
 * Kind of number text: plain, currency (with the locale's symbol) or percent.
 */
public enum NumericOptionsFormat {
	General, Currency, Percent
}
