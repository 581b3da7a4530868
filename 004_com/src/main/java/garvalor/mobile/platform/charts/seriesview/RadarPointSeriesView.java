/*
 * Draws a radar series as one marker per point, placed where the radar render context maps the
 * point's index and first value. The constructor builds the marker and the painter through
 * overridable factories, and the point, whole-series and legend draw commands all go to that
 * painter. When regions are enabled, point layout also registers a square hit area around each
 * marker.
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

public class RadarPointSeriesView extends RadarSeriesViewBase {
	
	protected MarkerBase marker;
	
	protected PointSeriesViewPainter painter;
	
	/**
	 * Both factories run from this constructor before a subclass's own field initializers, so
	 * overrides must not depend on those fields.
	 */
	protected RadarPointSeriesView(){
		marker = createMarker();
		
		painter = createPainter();
	}
	
	protected MarkerBase createMarker() {
		return new SimpleMarker(this);
	}
	
	protected PointSeriesViewPainter createPainter() {
		return new PointSeriesViewPainter(this);
	}
	
	public MarkerBase getMarker() {
		return marker;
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
		return new RadarPointSeriesView();
	}
	
	@Override
	public SeriesPointLayout calculateSeriesPointLayout(SeriesPoint seriesPoint) {
		PointF point = getMarkerPoint(renderContext, seriesPoint, 0);
		PointDrawOptions drawOptions = (PointDrawOptions) (seriesPoint.getPointData().getDrawOptions());
		
		Dimension markerSize = new Dimension();
		// Assumes the point's draw options hold a SimpleMarker; its size gives equal width and
		// height.
		markerSize.width = markerSize.height = ((SimpleMarker) drawOptions.getMarker()).getSize();
		
		if (renderContext.isRegionEnabled()) {
			// hit area is at least 15 pixels around the point
			float hitRadius = Math.max(markerSize.width / 2f, 15); 
			// The rectangle is a square of side 2 * hitRadius centred on the point: a 10-pixel
			// marker gives radius 15 and a 30-by-30 square, and a 40-pixel marker gives radius 20
			// and a 40-by-40 square.
			RectF hitTestRect = new RectF(point.x-hitRadius, point.y - hitRadius,
					point.x - hitRadius + 2*hitRadius, point.y - hitRadius + 2*hitRadius);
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
		// The legend draws the painter's point marker, with the point-level options cast to
		// PointDrawOptions.
		return painter.CreateLegendMarkerPointDrawCommand(rect, (PointDrawOptions) seriesPointDrawOptions);
	}
	
	@Override
	protected RectF modifyLegendMarkerBounds(RectF rect) {
		// Shrinks the legend box to a square of side min(width, height) centred in it, so the
		// marker is not stretched; a 40-by-20 box gives a 20-by-20 square with the same centre.
		float radius = Math.min(rect.width(), rect.height()) / 2;
		float cx = rect.centerX();
		float cy = rect.centerY();
		return new RectF(cx - radius, cy - radius, cx - radius + radius * 2, cy - radius + radius * 2);
	}
}
