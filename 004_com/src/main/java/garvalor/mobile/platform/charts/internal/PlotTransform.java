/*
 * Maps a series' axis values to pixel points, choosing Cartesian or polar mapping from the class
 * of the chart's plot. In the XY case each axis mapping turns a value into a 0..1 coefficient that
 * is scaled across the series bounds, with y flipped so larger values sit higher. In the radar
 * case the x coefficient becomes an angle over the full circle and the y coefficient a fraction of
 * the radius. Bounds, scroll offsets and mappings are read once at creation, and create returns
 * null for other plot kinds.
 */
package garvalor.mobile.platform.charts.internal;

import android.graphics.PointF;
import android.graphics.RectF;

import garvalor.mobile.platform.charts.RadarPlot;
import garvalor.mobile.platform.charts.XYPlot;
import garvalor.mobile.platform.charts.axes.AxisMapping;
import garvalor.mobile.platform.charts.series.Series;
import garvalor.mobile.platform.charts.seriesview.IXYSeriesView;
import garvalor.mobile.platform.charts.seriesview.XYSeriesView;

/**
 * 把坐标轴的值映射到绘图板的坐标。
 */
public abstract class PlotTransform {
	public static PlotTransform create(Series series) {
		if (XYPlot.class.isInstance(series.getChart().getPlot())) {
			return new XYPlotTransform(series);
		} else if (RadarPlot.class.isInstance(series.getChart().getPlot())) {
			return new RadarPlotTransform(series);
		}
		return null;

	}

	/**
	 * 把坐标轴的值映射到绘图板的坐标。
	 * @param x x轴的值
	 * @param y y轴的值
	 * 
	 * @return 图板的坐标。
	 */
	public abstract PointF getPoint(double x, double y);

	/**
	 * A private constructor limits subclasses to the nested ones.
	 */
	private PlotTransform() {

	}

	/**
	 * These base versions return null; only the XY transform overrides getAbsolutePoint, and
	 * neither subclass overrides the two methods below.
	 */
	public PointF getAbsolutePoint(double x, double y) {
		return null;
	}

	public PointF getAbsolutePointForXValue(double x, double base) {
		return null;
	}

	public PointF getAbsolutePointForYValue(double y, double base) {
		return null;
	}

	private static class XYPlotTransform extends PlotTransform {
		private float startX;
		private float startY;
		private float deltaX;
		private float deltaY;

		private AxisMapping xScale;

		private AxisMapping yScale;

		public XYPlotTransform(Series series) {
			XYPlot plot = (XYPlot) series.getChart().getPlot();
			XYSeriesView seriesView = (XYSeriesView) series.getSeriesView();

			// 是否需要减去elementSpacing？
			RectF rect = plot.getVisualSeriesBounds();
				
			xScale = seriesView.actualAxisX().getAxisMapping();
			yScale = seriesView.actualAxisY().getAxisMapping();

			// Example: rect left 10, width 200, offset 0, x coefficient 0.25 gives x 60. With rect
			// bottom 300 and height 200, y coefficient 0.25 gives 300 - 50 = 250.
			startX = rect.left + xScale.getScrollOffset();
			deltaX = rect.width();
			startY = rect.bottom + yScale.getScrollOffset();
			deltaY = -rect.height();

		}

		@Override
		public PointF getPoint(double x, double y) {
			float dx = startX + xScale.valueToCoefficient(x) * deltaX;
			float dy = startY + yScale.valueToCoefficient(y) * deltaY;
			return new PointF(dx, dy);
		}

		@Override
		public PointF getAbsolutePoint(double x, double y) {
			// Takes coefficients directly and skips the axis mappings; for example, (0, 1) lands
			// at the left edge at the top of the rect.
			double dx = startX + x * deltaX;
			double dy = startY + y * deltaY;
			return new PointF((float) dx, (float) dy);
		}

	}

	private static class RadarPlotTransform extends PlotTransform {

		private float centerX;
		private float centerY;
		private float radius;
		private AxisMapping xScale;
		private AxisMapping yScale;

		public RadarPlotTransform(Series series) {
			RadarPlot plot = (RadarPlot) series.getChart().getPlot();
			IXYSeriesView seriesView = (IXYSeriesView) series.getSeriesView();
			// 是否需要减去elementSpacing？

			RectF rect = plot.getVisualSeriesBounds();			
			
			centerX = rect.centerX();
			centerY = rect.centerY();

			// Half the shorter side, so the circle fits inside the rectangle.
			radius = 0.5f * Math.min(rect.width(), rect.height());

			xScale = seriesView.getAxisX().getAxisMapping();
			yScale = seriesView.getAxisY().getAxisMapping();

		}

		@Override
		public PointF getPoint(double x, double y) {

			// Angle 0 points right, and with screen y growing downward the angle advances
			// clockwise. Example: centre (100, 100), radius 50, x coefficient 0.25 and y
			// coefficient 1 give an angle of pi/2 and the point (100, 150).
			double angle = 2 * Math.PI * xScale.valueToCoefficient(x);
			double len = yScale.valueToCoefficient(y);
			PointF outPoint = new PointF();
			outPoint.x = (float) (centerX + Math.cos(angle) * len * radius);
			outPoint.y = (float) (centerY + Math.sin(angle) * len * radius);
			return outPoint;
		}

	}
}
