/*
 * Base for series views on a Cartesian plot. It holds the X and Y axes and swaps their roles when
 * the plot is rotated. It keeps the XY render context and builds a new XYSeriesRangeCalcuator for
 * each range request. It maps a series point to a location through the context. Its defaults
 * describe a non-stacked, origin-dependent view that is compatible with any view whose plot type
 * is XYPlot.
 */
package garvalor.mobile.platform.charts.seriesview;

import android.graphics.PointF;

import garvalor.mobile.platform.charts.XYPlot;
import garvalor.mobile.platform.charts.axes.Axis2D;
import garvalor.mobile.platform.charts.axes.AxisX;
import garvalor.mobile.platform.charts.axes.AxisY;
import garvalor.mobile.platform.charts.internal.DoubleRange;
import garvalor.mobile.platform.charts.internal.RenderContext;
import garvalor.mobile.platform.charts.internal.XYPlotRenderContext;
import garvalor.mobile.platform.charts.series.SeriesPoint;

public abstract class XYSeriesView extends SeriesView implements IXYSeriesView {

	protected XYPlotRenderContext renderContext;
	private boolean colorEach;
	private AxisX axisX;
	private AxisY axisY;

	public AxisX getAxisX() {

		return axisX;
	}

	public void setAxisX(AxisX axisX) {

		this.axisX = axisX;
	}

	public AxisY getAxisY() {

		return axisY;
	}

	public void setAxisY(AxisY axisY) {

		this.axisY = axisY;
	}

	public Axis2D actualAxisX() {

		// With no plot the assigned axis is returned; on a rotated plot the two axes trade roles.
		if (getXYPlot() == null)
			return axisX;

		if (getXYPlot().isRotated())
			return axisY;
		else
			return axisX;
	}

	public Axis2D actualAxisY() {

		if (getXYPlot() == null)
			return axisY;

		if (getXYPlot().isRotated())
			return axisX;
		else
			return axisY;
	}

	public void setRenderContext(RenderContext renderContext) {

		// Only an XYPlotRenderContext is accepted; any other context throws ClassCastException.
		this.renderContext = (XYPlotRenderContext) renderContext;
	}

	public RenderContext getRenderContext() {

		return renderContext;
	}

	// ~~~~~~~~~~~~~~~~~~~~~~~Implementation of SeriesView
	// abstract~~~~~~~~~~~~~~
	public boolean actualColorEach() {

		// Per-point coloring follows the colorEach flag, which starts false.
		return getColorEach();
	}

	public boolean getColorEach() {

		return colorEach;
	}

	public void setColorEach(boolean colorEach) {

		this.colorEach = colorEach;
	}

	protected XYPlot getXYPlot() {

		// Throws ClassCastException if the chart's plot is not an XYPlot.
		return (XYPlot) getPlot();
	}

	public DoubleRange getXRange() {

		// A new calculator runs on each call, so the range always reflects the current points.
		return (new XYSeriesRangeCalcuator(getSeries())).computeXRange();
	}

	public DoubleRange getYRange() {

		return (new XYSeriesRangeCalcuator(getSeries())).computeYRange();
	}

	public SeriesPointLayout calculateSeriesPointLayout(SeriesPoint seriesPoint) {

		return null;
	}

	protected PointF getMarkerPoint(XYPlotRenderContext context,
			SeriesPoint samplePoint, int index) {

		// X defaults to the point's index and Y to its value at the requested dimension.
		double xvalue = samplePoint.index();
		double yvalue = samplePoint.valueAt(index);

		// Stacked views replace Y with the stacked value; side-by-side views shift X by the
		// offset's center, so index 2 with a center of -0.3 lands at 1.7.
		if (isStacked())
			yvalue = context.getStackedValue(samplePoint, index, true);
		if (isSideBySide()) {
			xvalue += context.getSideBySideOffset().getCenter();
		}

		// Float.MAX_VALUE marks an unset explicit coordinate: an explicit X and Y together replace
		// the computed position, a single explicit coordinate replaces only its own axis, and with
		// neither the computed values are used.
		if (samplePoint.getXValue() != Float.MAX_VALUE
				&& samplePoint.getYValue() != Float.MAX_VALUE)
			return context.getAbsolutedPoint(samplePoint.getXValue(),
					samplePoint.getYValue());
		else if (samplePoint.getXValue() != Float.MAX_VALUE)
			return context.getAbsolutedPointForXValue(samplePoint.getXValue(), yvalue);
		else if (samplePoint.getYValue() != Float.MAX_VALUE)
			return context.getAbsolutedPointForYValue(xvalue, samplePoint.getYValue());
		else
			return context.getPoint(xvalue, yvalue);
	}

	public boolean isStacked() {

		return false;
	}

	public boolean isSideBySide() {

		return false;
	}

	public boolean isOriginDependent() {

		// Returning true makes the Y range include zero.
		return true;
	}

	public boolean isCompatible(SeriesView seriesView) {

		// Views are compatible when they report the same plot class, so any two views that keep
		// this default can share a plot.
		return getPlotType().equals(seriesView.getPlotType());
	}

	public Class getPlotType() {

		return XYPlot.class;
	}
}
