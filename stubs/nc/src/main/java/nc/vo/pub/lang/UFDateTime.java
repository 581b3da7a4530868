/* Stand-in for nc.vo.pub.lang.UFDateTime: a date and time, written "yyyy-MM-dd HH:mm:ss". */
package nc.vo.pub.lang;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;

public class UFDateTime implements Serializable, Comparable<UFDateTime> {
	private static final long serialVersionUID = 1L;
	static final String PATTERN = "yyyy-MM-dd HH:mm:ss";
	private final long millis;

	public UFDateTime() {
		this(System.currentTimeMillis());
	}

	public UFDateTime(long millis) {
		this.millis = millis;
	}

	public UFDateTime(java.util.Date date) {
		this(date.getTime());
	}

	public UFDateTime(String text) {
		this.millis = parse(text, PATTERN);
	}

	static long parse(String text, String pattern) {
		try {
			String t = text.trim();
			if (t.length() > pattern.length()) {
				t = t.substring(0, pattern.length());
			}
			return new SimpleDateFormat(pattern.substring(0, Math.min(pattern.length(), t.length()))).parse(t).getTime();
		} catch (ParseException e) {
			throw new IllegalArgumentException("bad date: " + text);
		}
	}

	public long getMillis() {
		return millis;
	}

	public int compareTo(UFDateTime o) {
		return Long.compare(millis, o.millis);
	}

	public boolean equals(Object o) {
		return o instanceof UFDateTime && ((UFDateTime) o).millis == millis;
	}

	public int hashCode() {
		return (int) (millis ^ (millis >>> 32));
	}

	public String toString() {
		return new SimpleDateFormat(PATTERN).format(new java.util.Date(millis));
	}
}
