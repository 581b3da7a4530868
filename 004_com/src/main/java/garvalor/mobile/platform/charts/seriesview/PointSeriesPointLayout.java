/*
 * Stores where a point marker is centred and how large it is, and derives the marker's bounding
 * rectangle from them.
 */
package garvalor.mobile.platform.charts.seriesview;

import android.graphics.PointF;
import android.graphics.RectF;

import garvalor.mobile.platform.charts.Dimension;
import garvalor.mobile.platform.charts.series.SeriesPoint;

public class PointSeriesPointLayout extends SeriesPointLayout {

	public PointF location;
	public Dimension size;

	public PointSeriesPointLayout(SeriesPoint seriesPoint, PointF location, Dimension markerSize) {
		super(seriesPoint);
		this.location = new PointF(location.x, location.y);
		this.size = new Dimension(markerSize);

	}

	@Override
	public RectF getPointRect() {
		// Centres the rectangle on location: at (50,40) with size 10x6 it spans 45,37 to 55,43.
		float left = location.x - 0.5f * size.width;
		float top = location.y - 0.5f * size.height;

		return new RectF(left, top, left + size.width, top + size.height);
	}
}
