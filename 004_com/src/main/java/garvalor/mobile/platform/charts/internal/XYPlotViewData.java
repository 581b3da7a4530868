/*
 * Lays out an XY plot inside the bounds given to it and turns the result into draw commands. The
 * constructor does all layout at once. It builds view data for the X and Y axes and docks the axis
 * titles. It shrinks the bounds by each axis to get the series area and places the axes just
 * outside that area. Then it lays out each series whose view is an XYSeriesView and wraps each
 * series layout for labels. seriesBounds is the shared result that every later step and
 * createDrawCommand read, so the steps must keep this order.
 */
package garvalor.mobile.platform.charts.internal;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import garvalor.mobile.platform.charts.DrawOptions;
import garvalor.mobile.platform.charts.TextMeasurer;
import garvalor.mobile.platform.charts.XYPlot;
import garvalor.mobile.platform.charts.appearance.BorderStyle;
import garvalor.mobile.platform.charts.appearance.FillMode;
import garvalor.mobile.platform.charts.appearance.FillStyle;
import garvalor.mobile.platform.charts.axes.Axis2D;
import garvalor.mobile.platform.charts.axes.AxisPosition;
import garvalor.mobile.platform.charts.axes.AxisTitle;
import garvalor.mobile.platform.charts.axes.AxisViewData;
import garvalor.mobile.platform.charts.draw.ClippingDrawCommand;
import garvalor.mobile.platform.charts.draw.ContainerDrawCommand;
import garvalor.mobile.platform.charts.draw.DrawCommand;
import garvalor.mobile.platform.charts.draw.SaveStateDrawCommand;
import garvalor.mobile.platform.charts.graphics.DrawColor;
import garvalor.mobile.platform.charts.series.Series;
import garvalor.mobile.platform.charts.series.SeriesPoint;
import garvalor.mobile.platform.charts.seriesview.SeriesLabelLayoutList;
import garvalor.mobile.platform.charts.seriesview.SeriesLayout;
import garvalor.mobile.platform.charts.seriesview.SeriesPointLayout;
import garvalor.mobile.platform.charts.seriesview.SeriesView;
import garvalor.mobile.platform.charts.seriesview.WholeSeiesLayout;
import garvalor.mobile.platform.charts.seriesview.XYSeriesView;

public class XYPlotViewData extends PlotViewData {

	/**
	 * Builds one AxisViewData per axis, X first then Y, so axisViewDataList always holds exactly
	 * these two entries in that order.
	 */
	private static class AxisViewDataCalculator {

		public static ArrayList<AxisViewData> calculate(TextMeasurer textMeasurer, XYPlot plot) {
			AxisViewDataCalculator calculator = new AxisViewDataCalculator(textMeasurer, plot);
			return calculator.calculate();
		}

		private TextMeasurer textMeasurer;
		private XYPlot plot;

		private AxisViewDataCalculator(TextMeasurer textMeasurer, XYPlot plot) {
			this.textMeasurer = textMeasurer;
			this.plot = plot;
		}

		private ArrayList<AxisViewData> calculate() {
			Axis2D[] axisList = new Axis2D[] { plot.getAxisX(), plot.getAxisY() };
			ArrayList<AxisViewData> resultList = new ArrayList<AxisViewData>();
			for (Axis2D axis : axisList) {
				resultList.add(new AxisViewData(textMeasurer, axis));
			}
			return resultList;
		}

	}

	/**
	 * Layout of one series in the plot: the point layouts kept in this list, plus an optional
	 * whole-series layout.
	 */
	private class XYPlotSeriesLayout extends SeriesLayout {

		private WholeSeiesLayout wholeSeriesLayout;

		@Override
		public WholeSeiesLayout wholeSeriesLayout() {
			return wholeSeriesLayout;
		}

		protected XYSeriesView seriesView() {
			return (XYSeriesView) seriesData.getSeries().getSeriesView();
		}

		/**
		 * Asks the series view for a layout of each actual point between beginCalculate and
		 * endCalculate. It keeps the non-null layouts, adds them to this list, then asks for the
		 * whole-series layout built from that list.
		 */
		public void calculate() {
			seriesView().getChart().getPlot();
			SeriesView seriesView = seriesData.getSeries().getSeriesView();
			seriesView.beginCalculate();
			// -1 marks that no point has produced a layout yet.
			int firstVisible = -1;
			int lastVisible = 0;
			int i = 0;
			// one neighbouring point is included on each side of the visible range
			int offset = 1;

			List<SeriesPoint> seriesPointList = seriesData.getSeries().getActualPoints();
			ArrayList<SeriesPointLayout> pointLayoutList = new ArrayList<SeriesPointLayout>();
			// i advances only for points that got a layout, so firstVisible and lastVisible are
			// positions in pointLayoutList, not in the series' point list.
			for (SeriesPoint point : seriesData.getSeries().getActualPoints()) {
				SeriesPointLayout pointLayout = seriesView().calculateSeriesPointLayout(point);
				if (pointLayout != null) {
					if(firstVisible == -1) {
						firstVisible = i;
					}
					lastVisible = i;
					i ++;
					pointLayoutList.add(pointLayout);
				}
			}
			if (firstVisible >= offset) {
				firstVisible -= offset;
			}
			if (lastVisible < seriesPointList.size() - 1)
				lastVisible += offset;
			// The loop bound keeps i inside pointLayoutList after lastVisible is widened. For
			// example, 5 points with 3 layouts give firstVisible 0 and lastVisible 2, widened to
			// 3, and the loop adds indices 0 to 2.
			for (i = Math.max(firstVisible, 0); i <= lastVisible && i < pointLayoutList.size(); i++) {
				this.add(pointLayoutList.get(i));
			}
			// Runs after the point layouts are added, because it is passed this list.
			wholeSeriesLayout = seriesView().calculateWholeSeriesLayout(this);
			seriesView.endCalculate();
		}

		/**
		 * Adds the whole-series command, when there is one, ahead of one command per point layout,
		 * each using the draw options of its point's data.
		 */
		@Override
		public DrawCommand createDrawCommand() {
			DrawCommand command = new ContainerDrawCommand();
			if (wholeSeriesLayout != null) {
				command.addChildCommand(baseSeriesView().createWholeSeriesDrawCommand(wholeSeriesLayout()));
			}
			for (SeriesPointLayout pointLayout : this) {
				DrawOptions drawOptions = pointLayout.seriesPoint().getPointData().getDrawOptions();
				command.addChildCommand(baseSeriesView().createSereisPointDrawCommand(pointLayout, drawOptions));
			}
			return command;
		}

		public XYPlotSeriesLayout(SeriesData seriesData) {
			super(seriesData);
		}

	}

	private class ChartXYSeriesLabelLayoutList extends SeriesLabelLayoutList {

		public ChartXYSeriesLabelLayoutList(SeriesLayout seriesLayout) {
			super(seriesLayout);
		}

	}

	/**
	 * Area where series are drawn. It is set by calculate and read by layoutAxis, the render
	 * contexts and createDrawCommand.
	 */
	private RectF seriesBounds;
	private ArrayList<AxisViewData> axisViewDataList;
	private ArrayList<XYPlotSeriesLayout> seriesLayoutList = new ArrayList<XYPlotSeriesLayout>();
	private ArrayList<SeriesLabelLayoutList> seriesLabelLayoutLists = new ArrayList<SeriesLabelLayoutList>();

	/**
	 * Order matters: calculate needs axisViewDataList, layoutAxis and prepareSeriesLayoutList need
	 * seriesBounds, and label layouts wrap the series layouts once these are calculated.
	 */
	public XYPlotViewData(TextMeasurer textMeasurer, XYPlot plot, RectF bounds, ArrayList<SeriesData> seriesDataList) {
		super(textMeasurer, plot, bounds, seriesDataList);
		axisViewDataList = AxisViewDataCalculator.calculate(textMeasurer, plot);
		calculate();
		layoutAxis();
		prepareSeriesLayoutList();
		calculateSeriesLayout();
		calculateSeriesLabelsLayout();
	}

	/**
	 * Derives seriesBounds. The axis titles are docked first, passing 10 to DockableLayout, and
	 * each axis then takes its length off its own side. For example, with docked bounds from 0 to
	 * 300 wide, a Left axis of length 40 moves left to 40 and a Right axis of length 30 moves
	 * right to 270.
	 */
	private void calculate() {
		ArrayList<AxisTitle> axisTitles = new ArrayList<AxisTitle>();
		for (AxisViewData axisViewData : axisViewDataList) {
			axisTitles.add(axisViewData.getAxis().getTitle());
		}
		
		RectF maxBounds = new RectF(bounds);
		maxBounds = DockableLayout.calculateLayout(axisTitles.toArray(new AxisTitle[axisTitles.size()]), maxBounds, 10);
		
		float left = maxBounds.left;
		float top = maxBounds.top;
		float right = maxBounds.right;
		float bottom = maxBounds.bottom;
		for (AxisViewData axisViewData : axisViewDataList) {
			float length = axisViewData.calculateLength();
			AxisPosition position = axisViewData.getAxis().getAxisPosition();
			switch (position) {
				case Left:
					left += length;
					break;
				case Top:
					top += length;
					break;
				case Right:
					right -= length;
					break;
				case Bottom:
					bottom -= length;
					break;
			}
		}
		// At least 20 from the top, and below whatever is docked on top (titles, a top legend).
		seriesBounds = new RectF(left, Math.max(top, 20), right, bottom);
		plot.setSeriesBounds(seriesBounds);
	}

	/**
	 * Places each axis against seriesBounds on its side, then moves outward by its dimension, so a
	 * second axis on the same side sits beyond the first. For example, with seriesBounds.left at
	 * 40 and a Left axis dimension of 40, the axis spans 0 to 40 across the full series height.
	 */
	private void layoutAxis() {
		float left = seriesBounds.left;
		float top = seriesBounds.top;
		float right = seriesBounds.right;
		float bottom = seriesBounds.bottom;
		for (AxisViewData axisViewData : axisViewDataList) {
			AxisPosition position = axisViewData.getAxis().getAxisPosition();
			switch (position) {
				case Left:
					axisViewData.layoutCartesian(left - axisViewData.getDimention(), seriesBounds.top, left, seriesBounds.bottom);
					left -= axisViewData.getDimention();
					break;
				case Top:
					axisViewData.layoutCartesian(seriesBounds.left, top - axisViewData.getDimention(), seriesBounds.right, top);
					top -= axisViewData.getDimention();
					break;
				case Right:
					axisViewData.layoutCartesian(right, seriesBounds.top, right + axisViewData.getDimention(), seriesBounds.bottom);
					right += axisViewData.getDimention();
					break;
				case Bottom:
					axisViewData.layoutCartesian(seriesBounds.left, bottom, seriesBounds.right, bottom + axisViewData.getDimention());
					bottom += axisViewData.getDimention();
					break;
			}
		}
	}

	private void prepareSeriesLayoutList() {
		for (Series series : plot.getVisibleSeries()) {
			// Every visible series must have an XYSeriesView, or this cast throws
			// ClassCastException. Each view gets a render context tied to seriesBounds before any
			// point layout is calculated.
			series.getSeriesView().setRenderContext(new XYPlotRenderContext((XYSeriesView) series.getSeriesView(), seriesBounds));
		}
		for (SeriesData seriesData : seriesDataList) {
			// Only series data with an XYSeriesView get a layout. Others are skipped here, so
			// createDrawCommand draws nothing for them.
			if (XYSeriesView.class.isInstance(seriesData.getSeries().getSeriesView())) {
				XYPlotSeriesLayout seriesLayout = new XYPlotSeriesLayout(seriesData);
				seriesLayoutList.add(seriesLayout);
			}
		}
	}

	private void calculateSeriesLayout() {
		for (XYPlotSeriesLayout seriesLayout : seriesLayoutList) {
			seriesLayout.calculate();
		}
	}

	/**
	 * Builds one label layout list per series layout, in the same order, after the series layouts
	 * are calculated.
	 */
	private void calculateSeriesLabelsLayout() {
		for (SeriesLayout seriesLayout : seriesLayoutList) {
			ChartXYSeriesLabelLayoutList layoutList = new ChartXYSeriesLabelLayoutList(seriesLayout);
			seriesLabelLayoutLists.add(layoutList);
		}
	}

	/**
	 * Adds, in order, the optional background and border over seriesBounds, then each axis with
	 * its title, and last the series and their labels inside a state command.
	 */
	@Override
	public DrawCommand createDrawCommand() {
		DrawCommand command = new ContainerDrawCommand();
		DrawColor backColor = plot.getChart().getAppearance().xyPlotAppearance().getBackColor();
		FillStyle backFillStyle = plot.getChart().getAppearance().xyPlotAppearance().getFillStyle();
		// The background needs a non-empty back color, the chart's use-appearance flag, a fill
		// style and a fill mode other than None. The fill style's second color is passed as well.
		if (!DrawColor.isEmpty(backColor) && plot.getChart().isUseAppearanceBackColor() && backFillStyle != null
				&& backFillStyle.getFillMode() != FillMode.None) {
			DrawCommand backCommand = backFillStyle.createDrawCommand(seriesBounds, backColor, backFillStyle.getColor2());
			command.addChildCommand(backCommand);
		}

		DrawColor borderColor = plot.getChart().getAppearance().xyPlotAppearance().getBorderColor();
		// The border uses the same isUseAppearanceBackColor flag as the background, with width 1.
		if (!DrawColor.isEmpty(borderColor) && plot.getChart().isUseAppearanceBackColor()) {
			DrawCommand borderCommand = BorderStyle.directCreateDrawCommand(seriesBounds, borderColor, 1);
			command.addChildCommand(borderCommand);
		}

		for (AxisViewData axisViewData : axisViewDataList) {
			command.addChildCommand(axisViewData.createDrawCommand());
			command.addChildCommand(axisViewData.getAxis().getTitle().createDrawCommand());
		}
		// The clipping command to seriesBounds is added first inside the state command, ahead of
		// the series and label commands. Axes and titles are added outside it.
		DrawCommand stateCommand = new SaveStateDrawCommand();
		stateCommand.addChildCommand(new ClippingDrawCommand(seriesBounds));
		for (SeriesLayout seriesLayout : seriesLayoutList) {
			stateCommand.addChildCommand(seriesLayout.createDrawCommand());
		}
		for (SeriesLabelLayoutList labelLayoutList : seriesLabelLayoutLists) {
			stateCommand.addChildCommand(labelLayoutList.createConnectorDrawCommand());
			stateCommand.addChildCommand(labelLayoutList.createLabelDrawCommand());
		}
		command.addChildCommand(stateCommand);
		return command;
	}

}
