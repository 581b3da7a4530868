package garvalor.mobile.platform.charts.internal;

import android.graphics.PointF;
import android.graphics.RectF;

import garvalor.mobile.platform.charts.seriesview.RadarSeriesViewBase;

/**
 * Render context of a radar series: maps (argument, value) to a point by angle and radius.
 */
public final class RadarPlotRenderContext extends XYPlotRenderContextBase {

	public RadarPlotRenderContext(RadarSeriesViewBase seriesView, RectF bounds) {
		super(seriesView.getSeries(), bounds);
	}

	@Override
	public PointF getPoint(double argument, double value) {
		return transform.getPoint(argument, value);
	}
}
