package garvalor.mobile.platform.charts.seriesview;

import android.graphics.RectF;

import garvalor.mobile.platform.charts.series.SeriesPoint;

/**
 * Where one series point is drawn; subclasses keep the shape of their series type.
 */
public abstract class SeriesPointLayout {
	public SeriesPoint seriesPoint;

	protected SeriesPointLayout(SeriesPoint seriesPoint) {
		this.seriesPoint = seriesPoint;
	}

	public SeriesPoint seriesPoint() {
		return seriesPoint;
	}

	/**
	 * The rectangle the point takes on the plot.
	 */
	public abstract RectF getPointRect();
}
