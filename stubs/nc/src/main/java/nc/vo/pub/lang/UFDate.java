/* Stand-in for nc.vo.pub.lang.UFDate: a point in time shown as "yyyy-MM-dd HH:mm:ss" (a date string with a
 * time part is accepted and kept). */
package nc.vo.pub.lang;

import java.io.Serializable;
import java.text.SimpleDateFormat;

public class UFDate implements Serializable, Comparable<UFDate> {
	private static final long serialVersionUID = 1L;
	private final long millis;

	public UFDate() {
		this(System.currentTimeMillis());
	}

	public UFDate(long millis) {
		this.millis = millis;
	}

	public UFDate(java.util.Date date) {
		this(date.getTime());
	}

	public UFDate(String text) {
		this.millis = UFDateTime.parse(text, UFDateTime.PATTERN);
	}

	public long getMillis() {
		return millis;
	}

	public int compareTo(UFDate o) {
		return Long.compare(millis, o.millis);
	}

	public boolean equals(Object o) {
		return o instanceof UFDate && ((UFDate) o).millis == millis;
	}

	public int hashCode() {
		return (int) (millis ^ (millis >>> 32));
	}

	public String toString() {
		return new SimpleDateFormat(UFDateTime.PATTERN).format(new java.util.Date(millis));
	}
}
