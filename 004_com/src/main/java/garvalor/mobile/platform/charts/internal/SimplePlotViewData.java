/*
 * Lays out and draws a plot from its series data. The constructor copies the plot bounds into the
 * series area and gives each visible series a render context over that area. It then builds and
 * calculates a layout for every series whose view is a SimpleSeriesView, and wraps each layout in
 * a label layout list. createDrawCommand turns the result into one command tree clipped to the
 * series area. The constructor's call order matters: the series bounds must exist before render
 * contexts are made, and layouts are calculated only after every view has its context.
 */
package garvalor.mobile.platform.charts.internal;

import android.graphics.RectF;

import java.util.ArrayList;

import garvalor.mobile.platform.charts.DrawOptions;
import garvalor.mobile.platform.charts.SimplePlot;
import garvalor.mobile.platform.charts.TextMeasurer;
import garvalor.mobile.platform.charts.draw.ClippingDrawCommand;
import garvalor.mobile.platform.charts.draw.ContainerDrawCommand;
import garvalor.mobile.platform.charts.draw.DrawCommand;
import garvalor.mobile.platform.charts.draw.SaveStateDrawCommand;
import garvalor.mobile.platform.charts.series.Series;
import garvalor.mobile.platform.charts.seriesview.SeriesLabelLayoutList;
import garvalor.mobile.platform.charts.seriesview.SeriesLayout;
import garvalor.mobile.platform.charts.seriesview.SeriesPointLayout;
import garvalor.mobile.platform.charts.seriesview.SeriesView;
import garvalor.mobile.platform.charts.seriesview.SimpleSeriesView;
import garvalor.mobile.platform.charts.seriesview.WholeSeiesLayout;

public class SimplePlotViewData extends PlotViewData {
	/**
	 * Layout of one series: an optional whole-series part plus one entry per point, both filled by
	 * calculate.
	 */
	private class ChartSimplePlotSeriesLayout extends SeriesLayout {
		protected ChartSimplePlotSeriesLayout(SeriesData seriesData) {
			super(seriesData);
		}

		/**
		 * Null until calculate runs, and stays null if the view returns none; createDrawCommand
		 * then skips the whole-series command.
		 */
		private WholeSeiesLayout _wholeSeiesLayout;

		public WholeSeiesLayout wholeSeriesLayout() {
			return _wholeSeiesLayout;
		}

		protected SimpleSeriesView seriesView() {
			return (SimpleSeriesView) seriesData.getSeries().getSeriesView();
		}

		/**
		 * beginCalculate and endCalculate bracket both layout calls on the same view; each call
		 * appends the point layouts to this layout.
		 */
		public void calculate() {
			SeriesView seriesView = seriesData.getSeries().getSeriesView();
			seriesView.beginCalculate();
			_wholeSeiesLayout = seriesView.calculateWholeSeriesLayout(this);
			addAll(seriesView().calculatePointsLayout(seriesData));
			seriesView.endCalculate();
		}

		@Override
		public DrawCommand createDrawCommand() {
			// Children draw in order, so the whole-series shape lies under the points; each point
			// is drawn with the options from its own point data.
			final DrawCommand command = new ContainerDrawCommand();
			if (_wholeSeiesLayout != null)
				command.addChildCommand(seriesView().createWholeSeriesDrawCommand(_wholeSeiesLayout));
			for (SeriesPointLayout pointLayout : this) {
				DrawOptions drawOptions = pointLayout.seriesPoint().getPointData().getDrawOptions();
				command.addChildCommand(baseSeriesView().createSereisPointDrawCommand(pointLayout, drawOptions));
			}
			return command;
		}
	}

	/**
	 * Label layouts for one series, taken from its SimpleSeriesView and based on the series layout
	 * already calculated.
	 */
	private class ChartSimpleSeriesLabelLayoutList extends SeriesLabelLayoutList {
		public ChartSimpleSeriesLabelLayoutList(SeriesLayout seriesLayout) {
			super(seriesLayout);
		}

		@Override
		protected void calculateLabelsLayout() {
			SimpleSeriesView seriesView = (SimpleSeriesView) series().getSeriesView();
			addAll(seriesView.calculateSeriesLabelsLayout(seriesLayout.getSeriesData(), seriesLayout));
		}
	}

	/**
	 * Area the series are drawn in; shared with the plot, every render context and the clipping
	 * command.
	 */
	private RectF seriesBounds;
	private ArrayList<ChartSimplePlotSeriesLayout> seriesLayoutList = new ArrayList<ChartSimplePlotSeriesLayout>();
	private ArrayList<SeriesLabelLayoutList> seriesLabelLayoutLists = new ArrayList<SeriesLabelLayoutList>();

	public SimplePlotViewData(TextMeasurer textMeasurer, SimplePlot plot, RectF bounds,
			ArrayList<SeriesData> seriesDataList) {
		super(textMeasurer, plot, bounds, seriesDataList);
		calculate();
		prepareSeriesLayoutList();
		calculateSeriesLayout();
		calculateSeriesLabelsLayout();
	}

	/**
	 * The series area equals the full bounds here; a new RectF is built so the plot and render
	 * contexts hold their own object, not bounds itself.
	 */
	private void calculate() {
		float left = bounds.left;
		float top = bounds.top;
		float right = bounds.right;
		float bottom = bounds.bottom;
		seriesBounds = new RectF(left, top, right, bottom);
		plot.setSeriesBounds(seriesBounds);
	}

	private void prepareSeriesLayoutList() {
		// Contexts are set for all visible series, but layouts are built only for data whose view
		// is a SimpleSeriesView; any other data is skipped.
		for (Series series : plot.getVisibleSeries())
			series.getSeriesView().setRenderContext(new RenderContext(series, seriesBounds));
		for (SeriesData seriesData : seriesDataList) {
			if (SimpleSeriesView.class.isInstance(seriesData.getSeries().getSeriesView())) {
				ChartSimplePlotSeriesLayout seriesLayout = new ChartSimplePlotSeriesLayout(seriesData);
				seriesLayoutList.add(seriesLayout);
			}
		}
	}

	private void calculateSeriesLayout() {
		for (ChartSimplePlotSeriesLayout seriesLayout : seriesLayoutList)
			seriesLayout.calculate();
	}

	/**
	 * Only creates one list per series layout, in the same order; their entries come from
	 * calculateLabelsLayout.
	 */
	private void calculateSeriesLabelsLayout() {
		for (SeriesLayout seriesLayout : this.seriesLayoutList) {
			final ChartSimpleSeriesLabelLayoutList layoutList = new ChartSimpleSeriesLabelLayoutList(seriesLayout);
			this.seriesLabelLayoutLists.add(layoutList);
		}
	}

	@Override
	public DrawCommand createDrawCommand() {
		// A save-state command holds the clip to seriesBounds followed by everything else, so the
		// clip covers all series and labels and ends with that state.
		final DrawCommand command = new ContainerDrawCommand();
		final DrawCommand stateCommand = new SaveStateDrawCommand();
		stateCommand.addChildCommand(new ClippingDrawCommand(seriesBounds));
		for (SeriesLayout seriesLayout : seriesLayoutList)
			stateCommand.addChildCommand(seriesLayout.createDrawCommand());
		// Labels come after all series, and each list draws its connectors before its labels, so
		// labels lie above every series and connector.
		for (SeriesLabelLayoutList labelLayoutList : this.seriesLabelLayoutLists) {
			stateCommand.addChildCommand(labelLayoutList.createConnectorDrawCommand());
			stateCommand.addChildCommand(labelLayoutList.createLabelDrawCommand());
		}
		command.addChildCommand(stateCommand);
		return command;
	}

}
