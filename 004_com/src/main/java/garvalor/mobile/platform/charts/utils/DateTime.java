package garvalor.mobile.platform.charts.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

final public class DateTime extends java.util.GregorianCalendar
{
	public static final long MINVALUE = 0;

	public DateTime(double value)
	{
		// The cast truncates fractional milliseconds toward zero.
		this((long)value);
	}

	public DateTime(long time)
	{
		// The implicit super constructor starts at the current time, which setTimeInMillis then
		// replaces.
		this.setTimeInMillis(time);
	}

	public DateTime(int year, int month, int day)
	{
		super(year, month, day);
	}

	public int getYear()
	{
		return this.get(Calendar.YEAR);
	}

	public int getMonth()
	{
		return this.get(Calendar.MONTH);
	}

	public int getDay()
	{
		return this.get(Calendar.DATE);
	}

	public int getDayOfWeek()
	{
		return this.get(Calendar.DAY_OF_WEEK);
	}

	public int getHour()
	{
		return this.get(Calendar.HOUR_OF_DAY);
	}

	public int getMinute()
	{
		return this.get(Calendar.MINUTE);
	}

	public int getSecond()
	{
		return this.get(Calendar.SECOND);
	}

	public int getMillisecond()
	{
		return this.get(Calendar.MILLISECOND);
	}

	public static DateTime getNow()
	{
		return new DateTime(java.util.Calendar.getInstance().getTimeInMillis());
	}

	public String toShortTimeString()
	{
		java.text.DateFormat format = java.text.DateFormat.getTimeInstance(java.text.DateFormat.SHORT);
		return format.format(getTime());
	}

	public String toShortDateString()
	{
		return java.text.DateFormat.getDateInstance(java.text.DateFormat.SHORT).format(getTime());
	}

	public static DateTime getMinValue()
	{
		// A MINVALUE of 0 is the epoch start, read in the default time zone.
		return new DateTime(MINVALUE);
	}

	@Override
	public String toString()
	{
		return toShortDateString();
	}

	public String toString(java.text.DateFormat format)
	{
		return format.format(getTime());
	}

	public String toString(String format)
	{
		return new java.text.SimpleDateFormat(format).format(getTime());
	}

	public static DateTime getToday()
	{
		DateTime now = DateTime.getNow();
		// Rebuilding from year, month and day drops the time of day, giving midnight in the
		// default zone.
		return new DateTime(now.getYear(), now.getMonth(), now.getDay());
	}

	public double toDouble()
	{
		return getTimeInMillis();
	}

	// month is zero-based, as in Calendar.MONTH
	public static int getDaysInMonth(int year, int month)
	{
		int[] daysInMonth = new int[]{31,28,31,30,31,30,31,31,30,31,30,31};
		// Only February (index 1) changes. A DateTime is built just to call isLeapYear, so a year
		// divisible by 400 gives 29 while one divisible by 100 but not 400 gives 28.
		if (month == 1)
			daysInMonth[1] += new DateTime(year, month, 1).isLeapYear(year) ? 1 : 0;
		// A month outside 0..11 throws ArrayIndexOutOfBoundsException.
		return daysInMonth[month];
	}

	public DateTime addMonths(int months)
	{
		// Calendar.add adjusts larger fields and clamps the day. Adding one month to January 31
		// lands on the last day of February.
		this.add(Calendar.MONTH, months);
		return this;
	}
}
