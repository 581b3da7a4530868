/*
 * Builds the laid-out view state of one chart inside a given rectangle and turns it into a tree of
 * draw commands. The constructor first snapshots the chart's series and has the plot wrap each one
 * as SeriesData, ordered so line, bubble and point series come after all others. It then docks
 * titles and the legend inside the bounds, lets an XY plot compute its axis ranges, and has the
 * plot build its view data in the rectangle left over. createDrawCommand later stacks background,
 * legend, titles and plot view.
 */
package garvalor.mobile.platform.charts.internal;

import android.graphics.RectF;

import java.util.ArrayList;

import garvalor.mobile.platform.charts.ChartControl;
import garvalor.mobile.platform.charts.ChartPlot;
import garvalor.mobile.platform.charts.ChartTitle;
import garvalor.mobile.platform.charts.IXYPlot;
import garvalor.mobile.platform.charts.Legend;
import garvalor.mobile.platform.charts.TextMeasurer;
import garvalor.mobile.platform.charts.appearance.FillMode;
import garvalor.mobile.platform.charts.appearance.FillStyle;
import garvalor.mobile.platform.charts.draw.ContainerDrawCommand;
import garvalor.mobile.platform.charts.draw.DrawCommand;
import garvalor.mobile.platform.charts.graphics.DrawColor;
import garvalor.mobile.platform.charts.series.Series;
import garvalor.mobile.platform.charts.seriesview.BubbleSeriesView;
import garvalor.mobile.platform.charts.seriesview.LineSeriesView;
import garvalor.mobile.platform.charts.seriesview.PointSeriesView;
import garvalor.mobile.platform.charts.seriesview.SeriesView;

public final class ChartViewData {

	private ChartControl chart;
	private ChartPlot plot;
	private TextMeasurer textMeasurer;

	private RectF bounds;
	private RectF innerBounds;
	private Series[] actualSeries;
	private ArrayList<SeriesData> seriesDataList;

	private PlotViewData plotViewData;
	private RectF plotBounds;

	private ChartViewData(ChartControl chart, RectF bounds, RectF innerBounds) {
		this.chart = chart;
		this.bounds = bounds;
		this.innerBounds = innerBounds;
		textMeasurer = new TextMeasurer();

		// Snapshot of the series at construction time; later changes to the chart's series list
		// are not seen by this instance.
		this.actualSeries = chart.getDataSeries().toArray(new Series[0]);

		this.plot = chart.getPlot();
		if (plot != null) {
			this.seriesDataList = new ArrayList<SeriesData>();
			for (Series series : this.actualSeries) {
				SeriesData seriesData = plot.createSeriesData(textMeasurer,
						series);

				/*
				 * 散点、气泡、线图在前景，其余在下部
				 */
				SeriesView seriesView = series.getSeriesView();

				// Foreground kinds are appended and all others are inserted at index 0, so the
				// other kinds precede them in reverse order: series [barA, lineB, barC] become
				// [barC, barA, lineB].
				if (seriesView instanceof LineSeriesView
						|| seriesView instanceof BubbleSeriesView
						|| seriesView instanceof PointSeriesView) {

					this.seriesDataList.add(seriesData);
				} else {
					this.seriesDataList.add(0, seriesData);
				}
			}

			// Titles and legend take their strips first; only the rectangle they leave becomes the
			// plot area.
			plotBounds = calculateLayout();

			// Runs after the layout and before calculateViewData, so the plot view data is built
			// once any XY axes have their ranges.
			computeAxisRange();

			plotViewData = plot.calculateViewData(textMeasurer, plotBounds,
					this.seriesDataList);
		}
	}

	private void computeAxisRange() {

		// Plots that are not IXYPlot have no range step here.
		if (!IXYPlot.class.isInstance(this.plot)) {
			return;
		}

		IXYPlot xyPlot = (IXYPlot) this.plot;
		xyPlot.computeAxisRange();
	}

	private RectF calculateLayout() {

		RectF layoutBounds = new RectF(bounds);

		// One spacing value is used for the outer inset on all four sides and as the gap between
		// docked items.
		int leftRightInnerSpacing = chart.getElementSpacing();
		int topBottomInnerSpacing = leftRightInnerSpacing;

		layoutBounds.inset(leftRightInnerSpacing, topBottomInnerSpacing);

		// Titles dock first and take the outer edges; the legend is then docked inside whatever
		// rectangle the titles leave.
		layoutBounds = DockableLayout.calculateLayout(chart.getTitles()
				.toArray(new ChartTitle[0]), layoutBounds,
				leftRightInnerSpacing);
		layoutBounds = DockableLayout.calculateLayout(
				new Legend[] { chart.getLegend() }, layoutBounds,
				topBottomInnerSpacing);

		return new RectF(layoutBounds);
	}

	public static ChartViewData create(ChartControl chart, RectF bounds) {
		// Without a plot nothing is laid out, so there is nothing to draw.
		if (chart.getPlot() == null)
			return null;
		// The same rectangle serves as both the outer and the inner bounds.
		return new ChartViewData(chart, bounds, bounds);
	}

	public DrawCommand createDrawCommand() {
		ContainerDrawCommand chartCommand = new ContainerDrawCommand();

		DrawColor backColor = chart.getAppearance()
				.chartAppearance().getBackColor();

		// The background fill is added only when the appearance colour is non-empty and the chart
		// opts in to using it.
		if (!backColor.isEmpty() && chart.isUseAppearanceBackColor()) {

			FillStyle fillStyle = new FillStyle();
			fillStyle.setFillMode(FillMode.Solid);
			DrawCommand backCommand = fillStyle.createDrawCommand(bounds,
					backColor);

			chartCommand.addChildCommand(backCommand);

		}

		// Children are added in a fixed order: background, legend, titles, then the plot view.
		if (chart.getLegend().isVisible()) {

			chartCommand.addChildCommand(chart.getLegend()
					.createDrawCommand());
		}
		for (ChartTitle title : chart.getTitles()) {
			chartCommand.addChildCommand(title.createDrawCommand());
		}
		// plotViewData stays null when the chart had no plot at construction.
		if (plotViewData != null) {

			chartCommand.addChildCommand(plotViewData.createDrawCommand());
		}

		return chartCommand;
	}
}
