/*
 * Adds the point being drawn to the series draw arguments. All draw and legend state, including
 * its setters, comes from the parent class.
 */
package garvalor.mobile.platform.charts;

import android.graphics.Bitmap;

import garvalor.mobile.platform.charts.graphics.DrawColor;
import garvalor.mobile.platform.charts.graphics.DrawFont;
import garvalor.mobile.platform.charts.series.Series;
import garvalor.mobile.platform.charts.series.SeriesPoint;

/**
 * Passed to the host before a series point is drawn; same contract as CustomDrawSeriesEventArgs,
 * for one point.
 */
public class CustomDrawSeriesPointEventArgs extends CustomDrawSeriesEventArgs {
	/**
	 * Fixed for the event; there is no setter.
	 */
	private SeriesPoint seriesPoint;

	public CustomDrawSeriesPointEventArgs(Series series, SeriesPoint seriesPoint, DrawOptions drawOptions,
			DrawOptions legendDrawOptions, boolean legendTextVisible, String legendText, DrawColor legendTextColor,
			DrawFont legendFont, Bitmap legendMarkerImage, Dimension legendMarkerSize, boolean legendMarkerVisible) {
		super(series, drawOptions, legendDrawOptions, legendTextVisible, legendText, legendTextColor, legendFont,
				legendMarkerImage, legendMarkerSize, legendMarkerVisible);
		this.seriesPoint = seriesPoint;
	}

	public SeriesPoint getSeriesPoint() {
		return seriesPoint;
	}
}
