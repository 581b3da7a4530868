package garvalor.mobile.platform.charts.seriesview;

import java.util.List;

import garvalor.mobile.platform.charts.DrawOptions;
import garvalor.mobile.platform.charts.SimplePlot;
import garvalor.mobile.platform.charts.graphics.DrawColor;
import garvalor.mobile.platform.charts.internal.DoubleRange;
import garvalor.mobile.platform.charts.internal.RenderContext;
import garvalor.mobile.platform.charts.internal.SeriesData;
import garvalor.mobile.platform.charts.series.SeriesPoint;
import garvalor.mobile.platform.charts.utils.CommonUtils;

/**
 * Series drawn on a SimplePlot without axes (pie, funnel, pyramid). Each point takes its own
 * palette colour, and the view lays out all points at once.
 */
public abstract class SimpleSeriesView extends SeriesView {

	protected RenderContext renderContext;

	@Override
	public void setRenderContext(RenderContext renderContext) {
		this.renderContext = renderContext;
	}

	@Override
	public RenderContext getRenderContext() {
		return renderContext;
	}

	@Override
	public boolean actualColorEach() {
		return true;
	}

	/** No axes, so no value ranges. */
	@Override
	public DoubleRange getXRange() {
		return null;
	}

	@Override
	public DoubleRange getYRange() {
		return null;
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
		return false;
	}

	/**
	 * Only views of the same class share a simple plot: one pie does not draw over a funnel.
	 */
	@Override
	public boolean isCompatible(SeriesView seriesView) {
		return seriesView != null && getClass().equals(seriesView.getClass());
	}

	@Override
	public Class getPlotType() {
		return SimplePlot.class;
	}

	public abstract List<SeriesPointLayout> calculatePointsLayout(SeriesData seriesData);

	public abstract List<SeriesLabelLayout> calculateSeriesLabelsLayout(SeriesData seriesData,
			List<SeriesPointLayout> pointLayouts);

	/**
	 * The point's colour, darkened while the point is hit.
	 */
	protected DrawColor getAcutalDrawColor(DrawOptions drawOptions, SeriesPoint seriesPoint) {
		return CommonUtils.correctColorForState(drawOptions.getColor(), isHitObject(seriesPoint));
	}
}
