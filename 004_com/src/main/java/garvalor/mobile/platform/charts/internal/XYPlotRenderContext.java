/*
 * Maps argument and value pairs of an XY series to points through the plot transform. When the
 * plot is rotated, each method passes value as the first coordinate and argument as the second,
 * otherwise the pair keeps its order.
 */
package garvalor.mobile.platform.charts.internal;

import android.graphics.PointF;
import android.graphics.RectF;

import garvalor.mobile.platform.charts.XYPlot;
import garvalor.mobile.platform.charts.seriesview.XYSeriesView;

public final class XYPlotRenderContext extends XYPlotRenderContextBase {
	public XYPlotRenderContext(XYSeriesView seriesView, RectF bounds) {
		super(seriesView.getSeries(), bounds);
	}

	/**
	 * Read from the plot on every call, so a change in rotation applies without a new context; the
	 * cast requires the plot to be an XYPlot.
	 */
	public boolean isRotated() {
		return ((XYPlot) xyPlot).isRotated();
	}

	@Override
	public PointF getPoint(double argument, double value) {
		if (isRotated())
			return transform.getPoint(value, argument);
		else
			return transform.getPoint(argument, value);
	}

	public PointF getAbsolutedPoint(double argument, double value) {
		if (isRotated())
			return transform.getAbsolutePoint(value, argument);
		return transform.getAbsolutePoint(argument, value);
	}

	public PointF getAbsolutedPointForXValue(double argument, double value) {
		if (isRotated())
			return transform.getAbsolutePointForXValue(value, argument);
		return transform.getAbsolutePointForXValue(argument, value);
	}

	public PointF getAbsolutedPointForYValue(double argument, double value) {
		if (isRotated())
			return transform.getAbsolutePointForYValue(value, argument);
		return transform.getAbsolutePointForYValue(argument, value);
	}

}
