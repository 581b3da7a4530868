/* Stand-in for nc.vo.pub.lang.UFTime: a time of day "HH:mm:ss". */
package nc.vo.pub.lang;

import java.io.Serializable;

public class UFTime implements Serializable {
	private static final long serialVersionUID = 1L;
	private final String value;

	public UFTime(String text) {
		String t = text.trim();
		String[] p = t.split(":");
		if (p.length < 2 || p.length > 3) {
			throw new IllegalArgumentException("bad time: " + text);
		}
		int h = Integer.parseInt(p[0]), m = Integer.parseInt(p[1]), s = p.length > 2 ? Integer.parseInt(p[2]) : 0;
		if (h > 23 || m > 59 || s > 59 || h < 0 || m < 0 || s < 0) {
			throw new IllegalArgumentException("bad time: " + text);
		}
		this.value = String.format("%02d:%02d:%02d", h, m, s);
	}

	public boolean equals(Object o) {
		return o instanceof UFTime && ((UFTime) o).value.equals(value);
	}

	public int hashCode() {
		return value.hashCode();
	}

	public String toString() {
		return value;
	}
}
