/*
 * Area series view built on the line series view. Its whole-series layout holds a closed outline
 * that drops to the Y origin at both ends, along with one marker point per data point. Drawing is
 * handed to the AreaSeriesViewPainter made in createPainter. Palette colours are made translucent
 * using the view's opacity, which starts at 135. The fill falls back to the area appearance's
 * style while the view's own fill mode is None.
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

/****************************************************************************
 * 
 * <p>The class represents  the area series view.
 * <p> These options determine the appearance of the area series when Chart Type has value Area.
 */
public class AreaSeriesView extends LineSeriesView {
	/**
	 * Alpha applied to palette colours. The constructor replaces this initial 255 with
	 * getDefaultOpacity().
	 */
	private int opacity = 255;
	private FillStyle fillStyle = new FillStyle(this);
	private BorderStyle borderStyle = new BorderStyle(this);

	/**
	 * Called from the constructor, so an override runs before the subclass's own fields are
	 * initialised and must not depend on them.
	 */
	protected int getDefaultOpacity() {
		return 135;
	}

	public AreaSeriesView() {
		// The area outline is drawn unless it is turned off later.
		this.borderStyle.setVisible(true);
		this.opacity = getDefaultOpacity();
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
		DrawColor color = super.actualColor();
		// Only palette colours take the opacity; an explicitly chosen colour keeps its own alpha.
		if (isPaletteColorUsed())
			color = color.colorWithAlpha(opacity);
		return color;
	}

	@Override
	public DrawColor actualColor2() {
		DrawColor color2 = this.fillStyle.getColor2();
		// A null or empty fill color2 falls back to the palette item's color2 with the view's
		// opacity. A set color2 is returned as it is.
		if (color2 == null || color2.isEmpty())
			color2 = getPaletteItem().color2().colorWithAlpha(this.opacity);
		return color2;
	}

	public AreaTypeAppearance getAppearance() {
		return CommonUtils.getActualAppearance(this).areaTypeAppearance();
	}
	
	public FillStyle actualFillStyle(){
		if (this.fillStyle.getFillMode() != FillMode.None)
			return this.fillStyle;
		else
			return getAppearance().getFillStyle();
	}

	@Override
	public DrawOptions createSeriesDrawOptions() {
		return new AreaDrawOptions(this);
	}
	
	@Override
	protected PointSeriesViewPainter createPainter(){
		return new AreaSeriesViewPainter(this);
	}
	
	@Override
	public WholeSeiesLayout calculateWholeSeriesLayout(SeriesLayout seriesLayout){
		List<PointF> wholeSeriesPointList = null;
		wholeSeriesPointList = calculateWholeSeriesPointLocation(seriesLayout);
		return new AreaWholeSeriesLayout(seriesLayout, calculateAreaPath(), wholeSeriesPointList);
	}
	
	/**
	 * Gives one marker point per actual point, in series order. The painter draws the border by
	 * joining consecutive entries.
	 */
	protected ArrayList<PointF> calculateWholeSeriesPointLocation(SeriesLayout seriesLayout){
		ArrayList<PointF> pps = new ArrayList<PointF>();
		for (SeriesPoint seriesPoint : seriesLayout.getSeriesData().getSeries().getActualPoints()) {
			PointF pt = getMarkerPoint(this.renderContext, seriesPoint, 0);
			pps.add(pt);
		}
		return pps;
	}
	
	@Override
	public DrawCommand createWholeSeriesDrawCommand(WholeSeiesLayout wholeSeriesLayout) {
		return this.painter.createWholeSeriesDrawCommand(wholeSeriesLayout);
	}
	
	@Override
	public DrawCommand createLegendMarkerDrawCommand(RectF bounds, DrawOptions seriesPointDrawOptions,
			DrawOptions seriesDrawOptions) {
		return this.painter.createLegendMarkerDrawCommand(bounds, seriesPointDrawOptions, seriesDrawOptions);
	}
	
	/**
	 * For points at x1..x3, the outline moves to (x1, base), lines to each marker in turn, then to
	 * (x3, base), and close() runs back along the base. The base is where renderContext.getPoint
	 * places Y value 0. A single point gives a vertical line; no points give an empty path.
	 */
	protected Path calculateAreaPath() {
		Path path = new Path();
		float systemYorigin = 0;
		int seriesPointCount = getSeries().getActualPoints().size();
		SeriesPoint seriesPoint;
		PointF point = null;
		for (int i = 0; i < seriesPointCount; i++) {
			seriesPoint = getSeries().getActualPoints().get(i);
			if (i == 0) {
				point = renderContext.getPoint(seriesPoint.index(), systemYorigin);
				path.moveTo(point.x, point.y);
			}
			point = getMarkerPoint(this.renderContext, seriesPoint, 0);
			path.lineTo(point.x, point.y);
			if (i == seriesPointCount - 1) {
				point = renderContext.getPoint(seriesPoint.index(), systemYorigin);
				path.lineTo(point.x, point.y);
			}
		}
		path.close();
		return path;
	}

}
