/*
 * Lays out a point series as one marker per point and hands all drawing to a painter from
 * createPainter. Subclasses can swap the painter and the marker through the two factory methods
 * the constructor calls. Each point's layout records its marker centre and square size. When
 * regions are enabled, it also records a touch area around the marker.
 */
package garvalor.mobile.platform.charts.seriesview;

import android.graphics.PointF;
import android.graphics.RectF;

import garvalor.mobile.platform.charts.ChartElement;
import garvalor.mobile.platform.charts.Dimension;
import garvalor.mobile.platform.charts.DrawOptions;
import garvalor.mobile.platform.charts.draw.DrawCommand;
import garvalor.mobile.platform.charts.marker.MarkerBase;
import garvalor.mobile.platform.charts.marker.SimpleMarker;
import garvalor.mobile.platform.charts.series.SeriesPoint;
import garvalor.mobile.platform.charts.serieslabel.PointSeriesLabel;
import garvalor.mobile.platform.charts.serieslabel.SeriesLabelBase;

public class PointSeriesView extends XYSeriesView {
	protected MarkerBase marker;
	protected PointSeriesViewPainter painter;

	/**
	 * Called from the constructor, so an override runs before the subclass's own field
	 * initialisers.
	 */
	protected PointSeriesViewPainter createPainter() {
		return new PointSeriesViewPainter(this);
	}

	public MarkerBase getMarker() {
		return marker;
	}

	protected MarkerBase createMarker() {
		return new SimpleMarker(this);
	}

	public PointSeriesView() {
		marker = createMarker();
		painter = createPainter();
	}

	@Override
	public DrawOptions createSeriesDrawOptions() {
		return new PointDrawOptions(this);
	}

	@Override
	public SeriesLabelBase createSeriesLabel() {
		return new PointSeriesLabel(this);
	}

	@Override
	protected ChartElement createObjectForClone() {
		return new PointSeriesView();
	}

	@Override
	public SeriesPointLayout calculateSeriesPointLayout(SeriesPoint seriesPoint) {

		PointF point = getMarkerPoint(renderContext, seriesPoint, 0);
		PointDrawOptions drawOptions = (PointDrawOptions) seriesPoint.getPointData().getDrawOptions();
		Dimension markerSize = new Dimension();
		// The marker is square and sized from the point's own draw options; the cast assumes a
		// SimpleMarker there.
		markerSize.width = markerSize.height = ((SimpleMarker) drawOptions.getMarker()).getSize();
		if (renderContext.isRegionEnabled()) {
			// The hit area is a square with a side of at least 30. A marker of 10 gives half-size
			// 15 and a 30x30 area, while a marker of 40 gives 40x40.
			int minHotRegionSize = 30;
			float hotRegionSize = Math.max(markerSize.width / 2, minHotRegionSize / 2);
			RectF hitTestRect = new RectF(point.x - hotRegionSize, point.y - hotRegionSize, point.x - hotRegionSize + 2f * hotRegionSize, point.y
					- hotRegionSize + 2f * hotRegionSize);
			renderContext.addRegionWithRect(hitTestRect, seriesPoint);
		}
		return new PointSeriesPointLayout(seriesPoint, point, markerSize);
	}

	@Override
	public DrawCommand createSereisPointDrawCommand(SeriesPointLayout pointLayout, DrawOptions drawOptions) {
		return painter.createSereisPointDrawCommand(pointLayout, drawOptions);
	}

	@Override
	public DrawCommand createWholeSeriesDrawCommand(WholeSeiesLayout wholeSeriesLayout) {
		return painter.createWholeSeriesDrawCommand(wholeSeriesLayout);
	}

	@Override
	protected DrawCommand createLegendMarkerDrawCommandInternal(RectF rect, DrawOptions seriesDrawOptions, DrawOptions seriesPointDrawOptions) {
		return painter.CreateLegendMarkerPointDrawCommand(rect, (PointDrawOptions) seriesPointDrawOptions);
	}

	@Override
	protected RectF modifyLegendMarkerBounds(RectF rect) {
		// Returns the largest square centred in the rect: 0,0,30,20 gives radius 10 and the square
		// 5,0,25,20.
		float radius = Math.min(rect.width(), rect.height()) / 2;
		float x = rect.centerX() - radius;
		float y = rect.centerY() - radius;
		return new RectF(x, y, x + 2f * radius, y + 2f * radius);
	}

}
