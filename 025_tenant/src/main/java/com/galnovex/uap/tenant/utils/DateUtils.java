package com.galnovex.uap.tenant.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Dates as the tenant centre stores them: "yyyy-MM-dd HH:mm:ss" strings.
 */
public class DateUtils {

	public static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

	private static SimpleDateFormat format() {
		SimpleDateFormat f = new SimpleDateFormat(PATTERN);
		f.setLenient(false);
		return f;
	}

	private static Date parse(String date) throws ParseException {
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		day.setLenient(false);
		return date.length() <= 10 ? day.parse(date) : format().parse(date);
	}

	public static String getCurrectTime() {
		return format().format(new Date());
	}

	public static String getTimeByDate(Date date) {
		return format().format(date);
	}

	/** Whether the date is later than now. */
	public static boolean after(String date) throws ParseException {
		return parse(date).after(new Date());
	}

	/** Whether the date is earlier than now. */
	public static boolean before(String date) throws ParseException {
		return parse(date).before(new Date());
	}

	public static String getDateAfter(String date, int days) throws ParseException {
		Calendar c = Calendar.getInstance();
		c.setTime(parse(date));
		c.add(Calendar.DAY_OF_MONTH, days);
		return format().format(c.getTime());
	}

	/** The day part of a date. */
	public static String getDate(String date) {
		return date == null || date.length() < 10 ? date : date.substring(0, 10);
	}

	/** Whole days from one date to the other (negative when "to" is earlier); 0 when either cannot be read. */
	public static int daysBetween(String from, String to) {
		try {
			return (int) ((parse(to).getTime() - parse(from).getTime()) / (24L * 3600 * 1000));
		} catch (ParseException e) {
			return 0;
		}
	}

	public static boolean isValidDate(String date) {
		try {
			return date != null && parse(date) != null;
		} catch (ParseException e) {
			return false;
		}
	}
}
