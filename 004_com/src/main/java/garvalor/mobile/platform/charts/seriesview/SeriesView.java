/*
 * Base for a series' visual style. It reaches the owning series, chart and plot through the
 * element's owner. It takes colors from an explicit color or, when none is set, from the chart
 * palette. It declares the range, stacking, compatibility and render-context members that
 * subclasses implement. Its layout, draw-command and calculate hooks return null or do nothing, so
 * a subclass overrides only the steps it draws.
 */
package garvalor.mobile.platform.charts.seriesview;

import android.graphics.RectF;

import java.util.Random;

import garvalor.mobile.platform.charts.ChartControl;
import garvalor.mobile.platform.charts.ChartElement;
import garvalor.mobile.platform.charts.ChartPlot;
import garvalor.mobile.platform.charts.DrawOptions;
import garvalor.mobile.platform.charts.appearance.MainAppearance;
import garvalor.mobile.platform.charts.appearance.PaletteItem;
import garvalor.mobile.platform.charts.draw.DrawCommand;
import garvalor.mobile.platform.charts.graphics.DrawColor;
import garvalor.mobile.platform.charts.internal.DoubleRange;
import garvalor.mobile.platform.charts.internal.RenderContext;
import garvalor.mobile.platform.charts.series.Series;
import garvalor.mobile.platform.charts.series.SeriesPointLabelOptions;
import garvalor.mobile.platform.charts.serieslabel.SeriesLabelBase;
import garvalor.mobile.platform.charts.utils.CommonUtils;
import garvalor.mobile.platform.charts.utils.DateTime;

public abstract class SeriesView extends ChartElement {

	/**
	 * Seeded from the millisecond part of the current time, so sample values differ between runs;
	 * one generator is shared by every view instance.
	 */
	protected static Random random = new Random(DateTime.getNow()
			.getMillisecond());

	/**
	 * EMPTY means no explicit color is set, which makes isPaletteColorUsed true and routes every
	 * color lookup to the palette.
	 */
	protected DrawColor color = DrawColor.EMPTY;
	private RenderContext renderContext;

	public Series getSeries() {

		return (Series) getOwner();
	}

	public ChartPlot getPlot() {

		return getSeries().getChart().getPlot();
	}

	public ChartControl getChart() {

		return getSeries().getChart();
	}

	public boolean isPaletteColorUsed() {

		return color.isEmpty();
	}

	protected MainAppearance getMainAppearance() {

		return CommonUtils.getActualAppearance(this);
	}

	public PaletteItem getPaletteItem() {

		// The palette slot is the series' position in the chart's data series list: series 0 takes
		// item 0 and series 2 takes item 2, so reordering series changes their palette colors.
		int index = getChart().getDataSeries().indexOf(getSeries());
		return getChart().getPalette().getPaletteItem(index);
	}

	public DrawColor actualColor() {

		return isPaletteColorUsed() ? getPaletteItem().color() : color;
	}

	public DrawColor actualColor2() {

		// With an explicit color, only the main color is defined; the secondary and tertiary
		// colors come back EMPTY instead of palette values.
		return isPaletteColorUsed() ? getPaletteItem().color2()
				: DrawColor.EMPTY;
	}

	public DrawColor actualColor3() {

		return isPaletteColorUsed() ? getPaletteItem().color3()
				: DrawColor.EMPTY;
	}

	public DrawColor getPointColor(int pointIndex) {

		// When the view colors each point, the palette is indexed by point index instead of series
		// index, so point 3 takes palette item 3; a negative index falls back to the series-wide
		// color.
		if (actualColorEach() && pointIndex >= 0) {
			PaletteItem paletteItem = getSeries().getChart().getPalette()
					.getPaletteItem(pointIndex);
			return paletteItem.color();
		}
		return actualColor();
	}

	public DrawColor getPointColor2(int pointIndex) {

		if (actualColorEach() && pointIndex >= 0) {
			PaletteItem paletteItem = getSeries().getChart().getPalette()
					.getPaletteItem(pointIndex);
			return paletteItem.color2();
		}
		return actualColor2();
	}

	public DrawColor getPointColor3(int pointIndex) {

		if (actualColorEach() && pointIndex >= 0) {
			PaletteItem paletteItem = getSeries().getChart().getPalette()
					.getPaletteItem(pointIndex);
			return paletteItem.color3();
		}
		return actualColor3();
	}

	public abstract boolean actualColorEach();

	public abstract DoubleRange getXRange();

	public abstract DoubleRange getYRange();

	public abstract boolean isStacked();

	public abstract boolean isSideBySide();

	public abstract boolean isOriginDependent();

	public abstract boolean isCompatible(SeriesView seriesView);

	public abstract Class getPlotType();

	public abstract DrawOptions createSeriesDrawOptions();

	public abstract SeriesLabelBase createSeriesLabel();

	public abstract RenderContext getRenderContext();

	public abstract void setRenderContext(RenderContext renderContext);

	/**
	 * Hook that lets a subclass adjust the legend marker rectangle before drawing; the default
	 * passes it through unchanged.
	 */
	protected RectF modifyLegendMarkerBounds(RectF r) {

		return r;
	}

	protected boolean isHitObject(Object hitObject) {

		return getChart().isHitObject(hitObject);
	}

	// ~~~~~~~~~~~~~~~~~~~~~~~layout && draw begin ~~~~~~~~~~~~~~~~~~~~~~~~~~
	public WholeSeiesLayout calculateWholeSeriesLayout(
			SeriesLayout prevSeriesLayout) {

		// Views that draw no whole-series shape keep these null defaults.
		return null;
	}

	public DrawCommand createWholeSeriesDrawCommand(
			WholeSeiesLayout seriesLayout) {

		return null;
	}

	public DrawCommand createSereisPointDrawCommand(
			SeriesPointLayout pointLayout, DrawOptions drawOptions) {

		return null;
	}

	public DrawCommand createLegendMarkerDrawCommand(RectF bounds,
			DrawOptions seriesPointDrawOptions, DrawOptions seriesDrawOptions) {

		// The public method takes point options before series options, but the internal hook takes
		// series options first; the arguments are passed by name, so overrides receive the series
		// options second.
		bounds = modifyLegendMarkerBounds(bounds);
		return createLegendMarkerDrawCommandInternal(bounds,
				seriesDrawOptions, seriesPointDrawOptions);
	}

	protected DrawCommand createLegendMarkerDrawCommandInternal(RectF bounds,
			DrawOptions seriesDrawOptions, DrawOptions seriesPointDrawOptions) {

		return null;
	}

	public String getStackGroup() {

		// Non-stacked views share the empty group; stacked subclasses return a named group.
		return "";
	}

	// ~~~~~~~~~~~~~~~~~~~~~~~layout && draw end ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~

	public Object[] generateSampleValues(int index, int count) {

		// One value per point dimension, each Math.round of a double in [0, 1000), so a Long from
		// 0 to 1000; a draw of 0.4567 gives 457.
		Object[] values = new Object[getPointDimension()];
		for (int i = 0; i < values.length; i++)
			values[i] = Math.round(random.nextDouble() * 1000);

		return values;
	}

	protected int getPointDimension() {

		// One value per point by default; subclasses whose points carry more values return a
		// larger count.
		return 1;
	}

	/**
	 * Empty by default; subclasses can override it and endCalculate to prepare and release state
	 * around a calculation.
	 */
	public void beginCalculate() {

	}

	public void endCalculate() {

	}

	public void applyPointLabelOptions(SeriesPointLabelOptions labelOptions) {

	}
}
