/* Stand-in for nc.vo.pub.lang.UFBoolean: "Y"/"N" boolean ("true"/"false" also read). */
package nc.vo.pub.lang;

import java.io.Serializable;

public final class UFBoolean implements Serializable {
	private static final long serialVersionUID = 1L;
	public static final UFBoolean TRUE = new UFBoolean(true);
	public static final UFBoolean FALSE = new UFBoolean(false);
	private final boolean value;

	private UFBoolean(boolean value) {
		this.value = value;
	}

	public static UFBoolean valueOf(boolean b) {
		return b ? TRUE : FALSE;
	}

	public static UFBoolean valueOf(String s) {
		if (s == null) {
			return FALSE;
		}
		String t = s.trim();
		return valueOf(t.equalsIgnoreCase("Y") || t.equalsIgnoreCase("true") || t.equals("1"));
	}

	public boolean equals(Object o) {
		return o instanceof UFBoolean && ((UFBoolean) o).value == value;
	}

	public int hashCode() {
		return value ? 1 : 0;
	}

	public String toString() {
		return value ? "Y" : "N";
	}
}
