/*
 * Base of a data series: it holds the name, legend text, view, label, points and point-label
 * options, all wired up in the constructor. SeriesViewFactory creates the view from the view type;
 * the view then supplies the label and receives the point-label options. Subclasses choose the
 * active point list through getActualPoints, which getAbsoluteSumValue reads.
 */
package garvalor.mobile.platform.charts.series;

import android.graphics.RectF;

import java.util.List;

import garvalor.mobile.platform.charts.ChartControl;
import garvalor.mobile.platform.charts.ChartElement;
import garvalor.mobile.platform.charts.DrawOptions;
import garvalor.mobile.platform.charts.draw.ContainerDrawCommand;
import garvalor.mobile.platform.charts.draw.DrawCommand;
import garvalor.mobile.platform.charts.internal.SeriesData;
import garvalor.mobile.platform.charts.internal.SeriesPointData;
import garvalor.mobile.platform.charts.serieslabel.SeriesLabelBase;
import garvalor.mobile.platform.charts.seriesview.SeriesView;
import garvalor.mobile.platform.charts.seriesview.SeriesViewFactory;

/**
 * 数据系列基类。
 */
public abstract class SeriesBase extends ChartElement {
	public ChartControl getChart() {
		// Assumes the owner is a ChartControl; any other owner type throws ClassCastException.
		return (ChartControl) getOwner();
	}

	public String getName() {
		return name;
	}

	public String getLegendText() {
		return legendText;
	}

	public void setLegendText(String value) {
		this.legendText = value;
	}

	public SeriesViewType getViewType() {
		return viewType;
	}

	public SeriesView getSeriesView() {
		return seriesView;
	}

	public SeriesLabelBase getLabel() {
		return label;
	}

	public ISeriesPointLabelOptions getPointLabelOptions() {
		return pointLabelOptions;
	}

	public abstract List<SeriesPoint> getActualPoints();

	public SeriesPointCollection getPoints() {
		return points;
	}

	public String getActualLegendText() {
		// Only null falls back to the name; an empty legend text is returned as is.
		if (legendText == null)
			return name;
		return legendText;
	}

	protected abstract SeriesData createSeriesData();

	public Class getPlotType() {
		return seriesView.getPlotType();
	}

	public DrawCommand createLegendMarkerDrawCommand(RectF bounds,
			DrawOptions seriesPointDrawOptions,
			DrawOptions seriesViewDrawOptions, SeriesData seriesData,
			SeriesPointData activePointData) {
		ContainerDrawCommand result = new ContainerDrawCommand();
		// The view's legend marker becomes the container's only child.
		result.addChildCommand(seriesView.createLegendMarkerDrawCommand(bounds,
				seriesPointDrawOptions, seriesViewDrawOptions));
		return result;
	}

	public double getAbsoluteSumValue(int valueIndex) {
		double result = 0;
		// Sums magnitudes, so values 3 and -2 at valueIndex give 5; a point with fewer than
		// valueIndex + 1 values throws ArrayIndexOutOfBoundsException.
		for (SeriesPoint point : getActualPoints())
			result += Math.abs(point.valueAt(valueIndex));
		return result;
	}

	private String name;
	private String legendText;
	protected SeriesViewType viewType;
	protected SeriesView seriesView;
	protected SeriesLabelBase label;
	protected SeriesPointCollection points;
	/**
	 * 表示坐标值数字的格式
	 */
	protected ISeriesPointLabelOptions pointLabelOptions;

	protected SeriesBase(SeriesViewType viewType) {
		this("", viewType);
	}

	protected SeriesBase(String name, SeriesViewType viewType) {
		this.name = name;
		this.viewType = viewType;
		// viewType must be set before the point-label options are built below, because their
		// initializer reads the owner's view type to choose the pie percent default.
		seriesView = SeriesViewFactory.getInstance().createSeriesView(viewType);
		seriesView.setOwner(this);

		label = seriesView.createSeriesLabel();
		label.setOwner(this);
		points = new SeriesPointCollection(this);
		pointLabelOptions = new SeriesPointLabelOptions(this);
		// The view adjusts the freshly built options after initialize has already applied the pie
		// default.
		seriesView.applyPointLabelOptions((SeriesPointLabelOptions) pointLabelOptions);

	}

}
