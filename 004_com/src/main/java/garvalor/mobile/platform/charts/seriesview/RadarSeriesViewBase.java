/*
 * Common base for radar series views, holding the colour-each flag, the radar X and Y axes and the
 * radar render context. It reports the radar plot as its plot type, and views count as compatible
 * only when their plot types match. Value ranges come from the series' XY values. getMarkerPoint
 * turns a point's index and value into a screen position through the render context.
 */
package garvalor.mobile.platform.charts.seriesview;

import android.graphics.PointF;

import garvalor.mobile.platform.charts.RadarPlot;
import garvalor.mobile.platform.charts.axes.RadarAxisX;
import garvalor.mobile.platform.charts.axes.RadarAxisY;
import garvalor.mobile.platform.charts.internal.DoubleRange;
import garvalor.mobile.platform.charts.internal.RadarPlotRenderContext;
import garvalor.mobile.platform.charts.internal.RenderContext;
import garvalor.mobile.platform.charts.series.SeriesPoint;

public abstract class RadarSeriesViewBase extends SeriesView implements IXYSeriesView {

	private boolean colorEach;
	
	/*************** Axis ***************/
	private RadarAxisX axisX;
	private RadarAxisY axisY;
	
	
	protected RadarPlotRenderContext renderContext;
	
	@Override
	public boolean actualColorEach() {
		return colorEach;
	}
	
	public boolean isColorEach() {
		return colorEach;
	}

	public void setColorEach(boolean value) {
		colorEach = value;
	}
	
	@Override
	public void setRenderContext(RenderContext renderContext){
		// The cast means only a RadarPlotRenderContext can be set; any other context throws
		// ClassCastException.
		this.renderContext = (RadarPlotRenderContext)renderContext;
	}

	@Override
	public RenderContext getRenderContext() {
		return this.renderContext;
	}
	
	@Override
	public Class getPlotType() {
		return RadarPlot.class;
	}

	/************************XYSeriesView************************/	
	public void setAxisX(RadarAxisX axis) {
		axisX = axis;
	}

	@Override
	public RadarAxisX getAxisX() {
		return axisX;
	}
	
	@Override
	public RadarAxisY getAxisY() {
		return axisY;
	}
	
	public void setAxisY(RadarAxisY axis) {
		axisY = axis;
	}

	@Override
	public boolean isStacked() {
		return false;
	}

	@Override
	public boolean isSideBySide() {
		return false;
	}
	
	@Override
	public boolean isOriginDependent() {
		return true;
	}
	
	@Override
	public boolean isCompatible(SeriesView series) {
		return getPlotType().equals(series.getPlotType());
	}
	
	@Override
	public DoubleRange getXRange() {
		return new XYSeriesRangeCalcuator(getSeries()).computeXRange();
	}
	
	@Override
	public DoubleRange getYRange() {
		return new XYSeriesRangeCalcuator(getSeries()).computeYRange();
	}
	
	/**
	 * The default returns null; subclasses that lay out individual points override it.
	 */
	public SeriesPointLayout calculateSeriesPointLayout(SeriesPoint seriesPoint) {
		return null;
	}
	
	protected PointF getMarkerPoint(RadarPlotRenderContext renderContext, SeriesPoint seriesPoint, int yIndex) {
		// x is the point's index rather than its argument, so points are spaced by position around
		// the radar; y is the value at yIndex.
		double x = seriesPoint.index(), y = seriesPoint.valueAt(yIndex);
		
		// Both adjustments are inactive here, because isStacked and isSideBySide return false
		// unless a subclass overrides them.
		if (isStacked()) {
			y = renderContext.getStackedValue(seriesPoint, yIndex, true);
		}
		
		if (isSideBySide()) {
			x += renderContext.getSideBySideOffset().getCenter();
		}
		
		return renderContext.getPoint(x, y);
	}
}
