/*
 * Supplies uniform doubles in [0, 1) from one Random shared by all instances and seeded from the
 * current time's millisecond value.
 */
package garvalor.mobile.platform.charts.seriesview;

import java.util.Random;

import garvalor.mobile.platform.charts.utils.DateTime;

// Generates a random number between 0 and 1
public final class SeriesRandom
{

	private static Random r = new Random(DateTime.getNow().getMillisecond());

	public double tmpX, StepX, tmpY, MinY, DifY;

	public double Random()
	{
		return r.nextDouble();
	}
}
