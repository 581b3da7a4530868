/*
 * Draws a radar series as a filled polygon through the marker positions of its points. Fill
 * colours take the view's opacity: the main colour only when it comes from the palette, and the
 * second colour whenever the fill style has none of its own. calculateWholeSeriesLayout pairs the
 * closed area path with a point list that repeats the first point. The whole-series and legend
 * draw commands are delegated to the painter, which createPainter makes an area painter.
 */
package garvalor.mobile.platform.charts.seriesview;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import garvalor.mobile.platform.charts.DrawOptions;
import garvalor.mobile.platform.charts.appearance.AreaTypeAppearance;
import garvalor.mobile.platform.charts.appearance.BorderStyle;
import garvalor.mobile.platform.charts.appearance.FillMode;
import garvalor.mobile.platform.charts.appearance.FillStyle;
import garvalor.mobile.platform.charts.draw.DrawCommand;
import garvalor.mobile.platform.charts.graphics.DrawColor;
import garvalor.mobile.platform.charts.series.SeriesPoint;
import garvalor.mobile.platform.charts.utils.CommonUtils;

public class RadarAreaSeriesView extends RadarLineSeriesView {

	/**
	 * Alpha from 0 to 255 applied to palette-derived colours; the constructor replaces the 0xFF
	 * start value with getDefaultOpacity(), which is 135 here.
	 */
	private int opacity = 0xFF;
	
	private FillStyle fillStyle = new FillStyle(this);
	private BorderStyle borderStyle = new BorderStyle(this);
	
	public RadarAreaSeriesView() {
		super();
		this.borderStyle.setVisible(true);
		opacity = this.getDefaultOpacity();
	}
	
	/**
	 * Subclasses can override this to change the starting opacity; it is called from the
	 * constructor, so an override must not rely on its own class's fields.
	 */
	protected int getDefaultOpacity(){
		return 135;
	}
	
	public int getOpacity() {
		return opacity;
	}

	public void setOpacity(int opacity) {
		this.opacity = opacity;
	}
	
	public FillStyle getFillStyle() {
		return fillStyle;
	}

	public BorderStyle getBorderStyle() {
		return borderStyle;
	}

	@Override
	public DrawColor actualColor() {
		DrawColor actualColor = super.actualColor();
		// A colour set explicitly rather than taken from the palette keeps its own alpha.
		if(isPaletteColorUsed())
			actualColor = actualColor.colorWithAlpha(opacity);
		return actualColor;
	}
	
	@Override
	public DrawColor actualColor2(){
		DrawColor actualColor = fillStyle.getColor2();
		// A null or empty colour2 in the fill style means none was set, so the palette's second
		// colour is used with the series opacity.
		if(actualColor == null || actualColor.isEmpty())
			actualColor = getPaletteItem().color2().colorWithAlpha(opacity) ;
		return actualColor;
	}
	
	public AreaTypeAppearance getAppearance() {
		return CommonUtils.getActualAppearance(this).areaTypeAppearance();
	}

	/**
	 * Prefers this view's own fill style and falls back to the area-type appearance's fill style
	 * when the own style's mode is None.
	 */
	public FillStyle actualFillStyle() {
		if (fillStyle.getFillMode() != FillMode.None)
			return fillStyle;
		
		return getAppearance().getFillStyle();
	}

	@Override
	public DrawOptions createSeriesDrawOptions() {
		return new AreaDrawOptions(this);
	}

	@Override
	protected PointSeriesViewPainter createPainter() {
		return new AreaSeriesViewPainter(this);
	}

	@Override
	public WholeSeiesLayout calculateWholeSeriesLayout(SeriesLayout seriesLayout) {
		List<PointF> points = calculateWholeSeriesPointLocation(seriesLayout);
		return new AreaWholeSeriesLayout(seriesLayout, calculateAreaPath(), points);
	}
	
	/**
	 * Maps each actual point to its screen position from its first value; with zero or one point
	 * no closing copy is added.
	 */
	protected ArrayList<PointF> calculateWholeSeriesPointLocation(SeriesLayout seriesLayout) {
		ArrayList<PointF> points = new ArrayList<PointF>();
		for (SeriesPoint seriesPoint : seriesLayout.getSeriesData().getSeries().getActualPoints()) {
			PointF point = getMarkerPoint(renderContext, seriesPoint, 0);
			points.add(point);
		}
		// close the outline back to the first point
		if(points.size() > 1) {
			points.add(points.get(0));
		}
		
		return points;
	}
	
	@Override
	public DrawCommand createWholeSeriesDrawCommand(WholeSeiesLayout wholeSeriesLayout) {
		return painter.createWholeSeriesDrawCommand(wholeSeriesLayout);
	}
	
	@Override
	public DrawCommand createLegendMarkerDrawCommand(RectF rect, DrawOptions seriesPointDrawOptions, DrawOptions seriesDrawOptions) {
		return painter.createLegendMarkerDrawCommand(rect, seriesPointDrawOptions, seriesDrawOptions);
	}
	
	/**
	 * Builds the polygon in point order, and close() joins the last point back to the first; with
	 * no points nothing is added before close().
	 */
	protected Path calculateAreaPath(){
		Path dataLinePath = new Path();
		float axisYOrigin = 0;
		
		int seriesPointCount = getSeries().getActualPoints().size();
		for (int i = 0; i < seriesPointCount; i++) {
			SeriesPoint seriesPoint = getSeries().getActualPoints().get(i);		
			PointF point = getMarkerPoint(renderContext, seriesPoint, 0);
			
			if (i == 0) {
				dataLinePath.moveTo(point.x, point.y);
			} else { 
				dataLinePath.lineTo(point.x, point.y);
			}
		}

		dataLinePath.close();
		return dataLinePath;
	}
}
