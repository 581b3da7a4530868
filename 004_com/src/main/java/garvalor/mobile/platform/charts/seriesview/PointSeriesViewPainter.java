/*
 * Builds draw commands for point markers on behalf of a series view. A point's marker fills a
 * rectangle centred on its layout location, and legend markers reuse the same path with no point
 * data. Colours come from the draw options, adjusted for hit state. The border colour falls back
 * from the marker to the point-type appearance and then to a tint of the fill colour. It returns
 * no whole-series command, which LineSeriesViewPainter overrides.
 */
package garvalor.mobile.platform.charts.seriesview;

import android.graphics.RectF;

import garvalor.mobile.platform.charts.Dimension;
import garvalor.mobile.platform.charts.DrawOptions;
import garvalor.mobile.platform.charts.appearance.BorderStyle;
import garvalor.mobile.platform.charts.appearance.MainAppearance;
import garvalor.mobile.platform.charts.draw.DrawCommand;
import garvalor.mobile.platform.charts.graphics.DrawColor;
import garvalor.mobile.platform.charts.internal.SeriesPointData;
import garvalor.mobile.platform.charts.series.SeriesPoint;
import garvalor.mobile.platform.charts.utils.CommonUtils;

public class PointSeriesViewPainter {
	private SeriesView seriesView;

	public PointSeriesViewPainter(SeriesView seriesView) {
		this.seriesView = seriesView;
	}

	public DrawCommand createSereisPointDrawCommand(SeriesPointLayout pointLayout, DrawOptions drawOptions) {
		PointSeriesPointLayout layoutItem = (PointSeriesPointLayout) pointLayout;
		PointDrawOptions pointDrawOptions = (PointDrawOptions) drawOptions;
		Dimension markerSize = layoutItem.size;
		// Insetting a zero-size rect at the location by minus half the size gives the same area as
		// getPointRect.
		RectF markerBounds = new RectF(layoutItem.location.x, layoutItem.location.y, layoutItem.location.x, layoutItem.location.y);
		markerBounds.inset(-markerSize.width / 2, -markerSize.height / 2);

		return createPointDrawCommand(markerBounds, pointLayout.seriesPoint.getPointData(), pointDrawOptions);

	}

	public DrawCommand createWholeSeriesDrawCommand(WholeSeiesLayout wholeSeriesLayout) {
		return null;
	}

	public DrawCommand createLegendMarkerDrawCommand(RectF rect, DrawOptions seriesPointDrawOptions, DrawOptions seriesDrawOptions) {
		return CreateLegendMarkerPointDrawCommand(rect, (PointDrawOptions) seriesPointDrawOptions);
	}

	protected DrawCommand createPointDrawCommand(RectF bounds, SeriesPointData pointData, PointDrawOptions drawOptions) {
		// Legend markers pass no point data, so seriesPoint is null and the hit-state lookup below
		// is made with null.
		SeriesPoint seriesPoint = pointData != null ? pointData.getSeriesPoint() : null;
		DrawColor markerColor = getMarkerDrawColor(drawOptions, seriesPoint);
		DrawColor borderColor = getBorderDrawColor(drawOptions);
		int thickness = drawOptions.getMarker().getBorderStyle().getThickness();
		return drawOptions.getMarker().createDrawCommand(bounds, markerColor, drawOptions.getColor2(), borderColor, thickness);
	}

	protected DrawCommand CreateLegendMarkerPointDrawCommand(RectF bounds, PointDrawOptions drawOptions) {
		return createPointDrawCommand(bounds, null, drawOptions);
	}

	protected MainAppearance getActualAppearance() {
		return CommonUtils.getActualAppearance(seriesView);
	}

	private DrawColor getBorderDrawColor(PointDrawOptions drawOptions) {
		BorderStyle border = drawOptions.getMarker().getBorderStyle();
		DrawColor color = border.getColor();
		// The marker's own border color comes first; without one, the point-type appearance border
		// color is used when set.
		if (DrawColor.isEmpty(color)) {
			color = getActualAppearance().pointTypeAppearance().getBorderColor();
		}
		if (!DrawColor.isEmpty(color)) {
			return color;
		}

		// Last fallback, used when neither the marker nor the appearance gives a border colour:
		// black at alpha 20 mixed with the marker's fill colour.
		return DrawColor.mixColor(DrawColor.colorFromARGB(20, 0, 0, 0), drawOptions.getColor());
	}

	protected DrawColor getMarkerDrawColor(PointDrawOptions drawOptions) {
		// Colour as for a point that is not hit.
		return CommonUtils.correctColorForState(drawOptions.getColor(), false);
	}

	protected DrawColor getMarkerDrawColor(PointDrawOptions drawOptions, SeriesPoint seriesPoint) {
		return CommonUtils.correctColorForState(drawOptions.getColor(), seriesView.isHitObject(seriesPoint));
	}

}
