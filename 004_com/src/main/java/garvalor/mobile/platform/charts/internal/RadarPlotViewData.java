/*
 * Builds and draws a radar plot: a circular series area, a polar X axis, a radial Y axis,
 * per-series point layouts and their labels. The constructor measures the axes, derives square
 * series bounds and publishes them to the plot, lays out the axes, gives each visible series a
 * render context over those bounds, and then computes point layouts and label lists. Each step
 * reads the results of the step before it, so the call order in the constructor matters.
 * createDrawCommand stacks the background disk, the axes, the series, and then connectors and
 * labels.
 */
package garvalor.mobile.platform.charts.internal;

import android.graphics.Path;
import android.graphics.RectF;

import java.util.ArrayList;

import garvalor.mobile.platform.charts.ChartPlot;
import garvalor.mobile.platform.charts.DrawOptions;
import garvalor.mobile.platform.charts.RadarPlot;
import garvalor.mobile.platform.charts.TextMeasurer;
import garvalor.mobile.platform.charts.appearance.BorderStyle;
import garvalor.mobile.platform.charts.appearance.FillMode;
import garvalor.mobile.platform.charts.appearance.FillStyle;
import garvalor.mobile.platform.charts.axes.AxisPosition;
import garvalor.mobile.platform.charts.axes.RadarAxisXViewData;
import garvalor.mobile.platform.charts.axes.RadarAxisYViewData;
import garvalor.mobile.platform.charts.draw.ContainerDrawCommand;
import garvalor.mobile.platform.charts.draw.DrawCommand;
import garvalor.mobile.platform.charts.draw.PathDrawCommand;
import garvalor.mobile.platform.charts.graphics.DrawColor;
import garvalor.mobile.platform.charts.series.Series;
import garvalor.mobile.platform.charts.series.SeriesPoint;
import garvalor.mobile.platform.charts.seriesview.RadarSeriesViewBase;
import garvalor.mobile.platform.charts.seriesview.SeriesLabelLayoutList;
import garvalor.mobile.platform.charts.seriesview.SeriesLayout;
import garvalor.mobile.platform.charts.seriesview.SeriesPointLayout;
import garvalor.mobile.platform.charts.seriesview.SeriesView;
import garvalor.mobile.platform.charts.seriesview.WholeSeiesLayout;

public class RadarPlotViewData extends PlotViewData {

	private RadarPlot radarPlot;
	private RadarAxisXViewData axisXViewData;
	private RadarAxisYViewData axisYViewData;
	private RectF seriesBounds;
	private ArrayList<RadarPlotSeriesLayout> seriesLayoutList;
	private ArrayList<SeriesLabelLayoutList> seriesLabelLayoutLists;

	public RadarPlotViewData(TextMeasurer textMeasurer, RadarPlot plot,
			RectF bounds, ArrayList<SeriesData> seriesDataList) {

		super(textMeasurer, plot, bounds, seriesDataList);

		radarPlot = plot;
		seriesLayoutList = new ArrayList<RadarPlotSeriesLayout>();
		seriesLabelLayoutLists = new ArrayList<SeriesLabelLayoutList>();
		axisXViewData = new RadarAxisXViewData(textMeasurer, plot.getAxisX());
		axisYViewData = new RadarAxisYViewData(textMeasurer, plot.getAxisY());

		calculate();
		prepareSeriesLayoutList();
		calculateSeriesLayout();
		calculateSeriesLabelsLayout();
	}

	private void calculate() {

		// Integer truncation drops fractions, and an odd size loses a pixel when halved: a width
		// of 201 gives a half of 100.
		int width = (int) bounds.width();
		int height = (int) bounds.height();
		int halfWidth = width / 2;
		int halfHeight = height / 2;
		int centerX = (int) bounds.left + halfWidth;
		int centerY = (int) bounds.top + halfHeight;
		// Default radius. Example: bounds 300x200 at the origin give halves 150 and 100, centre
		// (150, 100) and r 100.
		int r = Math.min(halfWidth, halfHeight);

		if (radarPlot.getAxisX().isVisible()) {
			// With a visible X axis, the radius comes from measurePolar on the full size instead
			// of the half-size default; nothing here clamps it to the bounds.
			r = (int) axisXViewData.measurePolar(width, height);
		}
		// The Y axis is measured from the half sizes whether or not it is visible.
		axisYViewData.measureCartesian(halfWidth, halfHeight);

		seriesBounds = new RectF(centerX - r, centerY - r, centerX + r, centerY
				+ r);

		// Published before the axis layout and before the render contexts that use seriesBounds.
		plot.setSeriesBounds(seriesBounds);
		
		layoutAxis();

	}

	private void layoutAxis() {

		float left = seriesBounds.left;
		float top = seriesBounds.top;
		float right = seriesBounds.right;
		float bottom = seriesBounds.bottom;

		// 分卦象限
		float halfWidth = (right - left) / 2.0f;
		float halfHeight = (bottom - top) / 2.0f;
		float centerX = left + halfWidth;
		float centerY = top + halfHeight;

		if (radarPlot.getAxisX().isVisible()) {

			axisXViewData.layoutPolar(left, top, right, bottom);
		}

		AxisPosition axisPosition = axisYViewData.getAxis().getAxisPosition();

		// The Y axis strip runs from the centre toward one side, with thickness getDimention.
		// Example: centre (150, 100), half height 100 and dimension 30 give Left the box (120, 0,
		// 150, 100).
		switch (axisPosition) {
		case Left:
			axisYViewData.layoutCartesian(centerX - axisYViewData.getDimention(),
					centerY - halfHeight, centerX, centerY);
			break;

		case Top:
			axisYViewData.layoutCartesian(centerX, centerY
					- axisYViewData.getDimention(), centerX + halfWidth,
					centerY);
			break;

		case Right:
			axisYViewData.layoutCartesian(centerX, centerY - halfHeight, centerX
					+ axisYViewData.getDimention(), centerY);
			break;

		case Bottom:
			axisYViewData.layoutCartesian(centerX, centerY, centerX + halfWidth,
					centerY + axisYViewData.getDimention());
			break;
		}
	}

	private void prepareSeriesLayoutList() {

		// Every visible series must have a RadarSeriesViewBase view, or this cast throws.
		for (Series series : plot.getVisibleSeries()) {

			series.getSeriesView().setRenderContext(
					new RadarPlotRenderContext(
							(RadarSeriesViewBase) (series.getSeriesView()),
							seriesBounds));
		}

		// Layouts are made only for entries with radar views, in the order of seriesDataList.
		for (final SeriesData seriesData : seriesDataList) {

			if (!RadarSeriesViewBase.class.isInstance(seriesData.getSeries()
					.getSeriesView()))
				continue;
			RadarPlotSeriesLayout seriesLayout = new RadarPlotSeriesLayout(
					seriesData);

			seriesLayoutList.add(seriesLayout);
		}
	}

	private void calculateSeriesLayout() {
		for (RadarPlotSeriesLayout seriesLayout : seriesLayoutList) {
			seriesLayout.calculate();
		}
	}

	/**
	 * One label list per series layout, in the same order.
	 */
	private void calculateSeriesLabelsLayout() {
		for (SeriesLayout seriesLayout : seriesLayoutList) {
			RadarSeriesLabelLayoutList seriesLabelLayoutList = new RadarSeriesLabelLayoutList(
					seriesLayout);
			seriesLabelLayoutLists.add(seriesLabelLayoutList);
		}
	}

	@Override
	public DrawCommand createDrawCommand() {
		DrawCommand container = new ContainerDrawCommand();

		DrawColor backColor = plot.getChart()
				.getAppearance().radarPlotAppearance().getBackColor();
		FillStyle backFillStyle = plot.getChart()
				.getAppearance().radarPlotAppearance().getFillStyle();

		DrawColor borderColor = plot.getChart()
				.getAppearance().radarPlotAppearance().getBorderColor();

		// The disk is drawn only when the colour is non-empty, the chart opts in, and a fill style
		// other than None is set. Its border is forced visible, 1 thick, in the appearance border
		// colour.
		if (!(DrawColor.isEmpty(backColor))
				&& plot.getChart().isUseAppearanceBackColor()
				&& backFillStyle != null
				&& backFillStyle.getFillMode() != FillMode.None) {

			BorderStyle actualBorderStyle = new BorderStyle();

			actualBorderStyle.setColor(borderColor);
			actualBorderStyle.setVisible(true);
			actualBorderStyle.setThickness(1);
			Path arcPath = new Path();

			// The oval is drawn on square bounds, so it is a circle.
			arcPath.addOval(seriesBounds, Path.Direction.CW);
			DrawCommand pathDrawCommand = new PathDrawCommand(arcPath,
					backColor, backFillStyle, actualBorderStyle);
			container.addChildCommand(pathDrawCommand);
		}

		// Axes are added after the background and before the series.
		container.addChildCommand(axisXViewData.createDrawCommand());
		container.addChildCommand(axisYViewData.createDrawCommand());

		for (SeriesLayout seriesLayout : seriesLayoutList) {
			container.addChildCommand(seriesLayout.createDrawCommand());
		}
		// For each series, its connectors are added before its labels.
		for (SeriesLabelLayoutList layoutList : seriesLabelLayoutLists) {

			container.addChildCommand(layoutList.createConnectorDrawCommand());
			container.addChildCommand(layoutList.createLabelDrawCommand());
		}

		return container;
	}

	private class RadarPlotSeriesLayout extends SeriesLayout {

		public RadarPlotSeriesLayout(SeriesData seriesData) {
			super(seriesData);
		}

		@Override
		public WholeSeiesLayout wholeSeriesLayout() {
			// Null until calculate() runs; createDrawCommand checks for that.
			return wholeSeriesLayout;
		}

		protected RadarSeriesViewBase seriesView() {
			return (RadarSeriesViewBase) this.seriesData.getSeries()
					.getSeriesView();

		}

		private WholeSeiesLayout wholeSeriesLayout;

		public void calculate() {

			// The plot is reached through the view's chart and is used for the visibility test
			// below.
			ChartPlot plot = this.seriesView().getChart().getPlot();
			SeriesView seriesView = this.seriesData.getSeries()
					.getSeriesView();

			// Point and whole-series layouts are computed between beginCalculate and endCalculate
			// on the same view.
			seriesView.beginCalculate();
			SeriesPointLayout pointLayout;

			for (SeriesPoint seriesPoint : seriesData.getSeries()
					.getActualPoints()) {

				pointLayout = this.seriesView().calculateSeriesPointLayout(
						seriesPoint);

				// Points with no layout are skipped, and so are points whose rectangle the plot
				// reports as not visible.
				if (pointLayout != null) {

					if (plot.isVisibleRect(pointLayout.getPointRect())) {
						this.add(pointLayout);
					}
				}
			}

			// Computed after the points are added, because it receives this list of point layouts.
			wholeSeriesLayout = seriesView().calculateWholeSeriesLayout(this);

			seriesView.endCalculate();
		}

		@Override
		public DrawCommand createDrawCommand() {

			DrawCommand seriesDrawCommand = new ContainerDrawCommand();
			// 先绘制整体序列，再绘制各数据点
			if (wholeSeriesLayout != null) {
				seriesDrawCommand
						.addChildCommand(baseSeriesView().createWholeSeriesDrawCommand(
								wholeSeriesLayout()));
			}

			for (SeriesPointLayout pointLayout : this) {

				// Each point is drawn with the options carried by its own point data.
				DrawOptions drawOptions = pointLayout.seriesPoint()
						.getPointData().getDrawOptions();

				seriesDrawCommand
						.addChildCommand(baseSeriesView().createSereisPointDrawCommand(
								pointLayout, drawOptions));

			}
			return seriesDrawCommand;
		}
	}

	private class RadarSeriesLabelLayoutList extends SeriesLabelLayoutList {
		public RadarSeriesLabelLayoutList(SeriesLayout seriesLayout) {
			super(seriesLayout);
		}
	}

}
