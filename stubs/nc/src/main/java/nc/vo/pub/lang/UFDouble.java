/* Stand-in for nc.vo.pub.lang.UFDouble: a decimal number. */
package nc.vo.pub.lang;

import java.io.Serializable;
import java.math.BigDecimal;

public class UFDouble extends Number implements Serializable {
	private static final long serialVersionUID = 1L;
	private final BigDecimal value;

	public UFDouble(String text) {
		this.value = new BigDecimal(text.trim());
	}

	public UFDouble(double d) {
		this.value = BigDecimal.valueOf(d);
	}

	public int intValue() {
		return value.intValue();
	}

	public long longValue() {
		return value.longValue();
	}

	public float floatValue() {
		return value.floatValue();
	}

	public double doubleValue() {
		return value.doubleValue();
	}

	public boolean equals(Object o) {
		return o instanceof UFDouble && ((UFDouble) o).value.compareTo(value) == 0;
	}

	public int hashCode() {
		return Double.valueOf(value.doubleValue()).hashCode();
	}

	public String toString() {
		return value.toPlainString();
	}
}
