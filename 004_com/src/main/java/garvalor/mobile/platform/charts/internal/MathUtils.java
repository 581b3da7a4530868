/*
 * Numeric helpers for snapping to multiples, clamping, and solving quadratics.
 */
package garvalor.mobile.platform.charts.internal;

public final class MathUtils {
	/**
	 * Example: cellingTo(7, 5) is 5 * ceil(1.4) = 10, while floorTo(7, 5) gives 5.
	 */
	public static double cellingTo(double x, double div) {
		return div * Math.ceil(x / div);
	}

	public static double floorTo(double x, double div) {
		return div * Math.floor(x / div);
	}

	/**
	 * The max test comes first, so if min exceeds max, a value above max returns max.
	 */
	public static double clamp(double x, double min, double max) {
		if (x > max)
			return max;
		else if (x < min)
			return min;
		else
			return x;
	}

	/**
	 * 解一元二次方程。
	 * 
	 * @param a
	 *            a
	 * @param b
	 *            b
	 * @param c
	 *            c
	 * @return 解的结果，可能是0个、1个或2个；如果是0个，此函数返回null。
	 */
	public static double[] solveQuadratic(double a, double b, double c) {
		// With a zero a the equation is linear and yields the single root -c / b; if b is also
		// zero the result is null, even when c is zero.
		if (a == 0.0) {
			if (b == 0.0) {

			} else {

				return new double[] { -c / b };
			}
		} else {
			double D = b * b - 4.0 * a * c;
			if (D < 0.0) {

			} else {

				D = Math.sqrt(D);
				// A zero discriminant still gives two equal entries; for positive a the first
				// entry is the smaller root.
				return new double[] { (-b - D) / (2.0 * a),
						(-b + D) / (2.0 * a) };
			}
		}

		return null;
	}
}
