/* Stand-in for nc.vo.pub.lang.UFLiteralDate: a calendar date "yyyy-MM-dd" without time zone. */
package nc.vo.pub.lang;

import java.io.Serializable;

public class UFLiteralDate implements Serializable {
	private static final long serialVersionUID = 1L;
	private final String value;

	public UFLiteralDate(String text) {
		String t = text.trim();
		if (t.length() > 10) {
			t = t.substring(0, 10);
		}
		UFDateTime.parse(t, "yyyy-MM-dd");
		this.value = t;
	}

	public boolean equals(Object o) {
		return o instanceof UFLiteralDate && ((UFLiteralDate) o).value.equals(value);
	}

	public int hashCode() {
		return value.hashCode();
	}

	public String toString() {
		return value;
	}
}
