/*
 * Builds the rectangle, hit region and draw commands for each bar in a bar series.
 * calculateSeriesPointLayout maps a point to a rectangle running from its value down to zero, with
 * its width set by the side-by-side offset range, and stores it in a BarSeriesPointLayout.
 * createSereisPointDrawCommand reads that rectangle back and places a fill command and a border
 * command under an animated rectangle command. Colors come from the draw options and are adjusted
 * when the point is the hit object. The fill style and the border color fall back to the
 * appearance when the view's own settings are empty.
 */
package garvalor.mobile.platform.charts.seriesview;

import android.graphics.PointF;
import android.graphics.RectF;

import garvalor.mobile.platform.charts.ChartElement;
import garvalor.mobile.platform.charts.DrawOptions;
import garvalor.mobile.platform.charts.XYPlot;
import garvalor.mobile.platform.charts.appearance.BarTypeAppearance;
import garvalor.mobile.platform.charts.appearance.BorderStyle;
import garvalor.mobile.platform.charts.appearance.FillMode;
import garvalor.mobile.platform.charts.appearance.FillStyle;
import garvalor.mobile.platform.charts.draw.ContainerDrawCommand;
import garvalor.mobile.platform.charts.draw.DrawCommand;
import garvalor.mobile.platform.charts.draw.RectAnimationDrawCommand;
import garvalor.mobile.platform.charts.graphics.DrawColor;
import garvalor.mobile.platform.charts.graphics.GradientMode;
import garvalor.mobile.platform.charts.internal.DoubleRange;
import garvalor.mobile.platform.charts.internal.XYPlotRenderContext;
import garvalor.mobile.platform.charts.series.SeriesPoint;
import garvalor.mobile.platform.charts.serieslabel.BarSeriesLabel;
import garvalor.mobile.platform.charts.serieslabel.SeriesLabelBase;
import garvalor.mobile.platform.charts.utils.ColorUtils;
import garvalor.mobile.platform.charts.utils.CommonUtils;

/**
 * BarSeriesView represents the style of BarSeries.
 */
public class BarSeriesView extends XYSeriesView {

	private BorderStyle borderStyle = new BorderStyle(this);
	private FillStyle fillStyle;

    /**
     * Initializes a new instance of the BarSeriesView class. 
     */
	public BarSeriesView() {
		// Borders start visible for every new bar view.
		borderStyle.setVisible(true);
		fillStyle = new FillStyle(this);
	}

	/**
     * Gets the object that defines the color scale and opacity of edges that are drawn around bars.
     */
	public BorderStyle getBorderStyle(){
		return borderStyle;
	}

	/**
     * Gets the object that encapsulates information about the colors of the bars.
     */
	public FillStyle getFillStyle() {
		return fillStyle;
	}

	/**
	 * Because this is fixed to true, getMarkerPoint always shifts the marker x by the center of
	 * the side-by-side offset range.
	 */
	@Override
	public boolean isSideBySide() {
		return true;
	}

	@Override
	protected ChartElement createObjectForClone() {
		// Only builds a default instance; the border and fill styles set on this view are not
		// passed on here.
		return new BarSeriesView();
	}

	@Override
	public DrawOptions createSeriesDrawOptions() {
		return new BarDrawOptions(this);
	}
	
    @Override
    public SeriesLabelBase createSeriesLabel() {
        return new BarSeriesLabel(this);
    }
    
	public BarTypeAppearance getAppearance() {
		return CommonUtils.getActualAppearance(this).barTypeAppearance();
	}
	
	/**
	 * The view's own fill style is used whenever its fill mode is anything but None; with None the
	 * appearance's fill style is returned.
	 */
	public FillStyle getActualFillStyle(){
		if (fillStyle.getFillMode() != FillMode.None){
			return fillStyle;
		}
		else{
			return getAppearance().getFillStyle();
		}
	}

	@Override
	public SeriesPointLayout calculateSeriesPointLayout(SeriesPoint point) {
		DoubleRange sbsInfo = renderContext.getSideBySideOffset();
		float yBase = 0;
		int index = point.index();
		// The data rectangle spans x from index + min to index + max and y from the value to the
		// zero baseline. For example, index 3 with offset range [-0.4, -0.1] and value 7 gives
		// (2.6, 7)-(2.9, 0) before getRect converts it.
		RectF rect = renderContext.getRect(index + sbsInfo.min, point.valueAt(0), index + sbsInfo.max, yBase);
		// A hit region is added only when region tracking is enabled, and it uses the same rect
		// that is later drawn.
		if (renderContext.isRegionEnabled()) {
			renderContext.addRegionWithRect(rect, point);
		}
		return new BarSeriesPointLayout(point, rect);
	}

	@Override
	public DrawCommand createSereisPointDrawCommand(SeriesPointLayout pointLayout, DrawOptions drawOptions) {
		BarSeriesPointLayout layoutItem = (BarSeriesPointLayout)pointLayout;
		BarDrawOptions barDrawOptions = (BarDrawOptions)drawOptions;
		// The fill style is cloned so that the rotated-plot gradient override changes only this
		// copy and not the fill style held by the draw options.
		FillStyle appearanceFillStyle = (FillStyle)barDrawOptions.getFillStyle().clone();
		XYPlot xyPlot = (XYPlot) getPlot();
		if (xyPlot.isRotated()) {
			appearanceFillStyle.setGradientMode(GradientMode.TopToBottom);
		}

		// Copied so the commands built here do not share the layout's rect instance, which
		// getPointRect returns directly.
		RectF rectBar =  new RectF(layoutItem.getPointRect());

		// Each of the three colors goes through getActureDrawColor, which adjusts it when this
		// point is the current hit object.
		DrawColor appearanceColor = this.getActureDrawColor(barDrawOptions.getColor(), pointLayout.seriesPoint()),
				  appearanceColor2 = this.getActureDrawColor(barDrawOptions.getColor2(), pointLayout.seriesPoint()),
				  appearanceColor3 = this.getActureDrawColor(barDrawOptions.getColor3(), pointLayout.seriesPoint());

		DrawCommand drawCommand = null;
		boolean useAnimation = true;
		if (useAnimation) {
			// The anchor is a pair of fractions of the bar rect, chosen by plot rotation and by
			// the sign of the point's first value.
			PointF rate = getBarAnimatedBasePoint(pointLayout.seriesPoint());
			drawCommand = new RectAnimationDrawCommand(rectBar, rate);
		}
		else {
			drawCommand = new ContainerDrawCommand();
		}

		// The fill is added as the first child and the border as the second, both over the same
		// copied rect.
		DrawCommand fillStyleCmd = appearanceFillStyle.createDrawCommand(rectBar, appearanceColor, appearanceColor2, appearanceColor3);		
		drawCommand.addChildCommand(fillStyleCmd);

		int borderThickness = barDrawOptions.getBorderStyle().getThickness();
		// The border color is resolved in order: the options' border color, then the appearance's
		// border color, then a value computed from the bar color.
		DrawColor borderColor = this.getBorderColor(barDrawOptions);
		DrawCommand borderCmd = barDrawOptions.getBorderStyle().createDrawCommand(rectBar, borderColor, borderThickness);
		drawCommand.addChildCommand(borderCmd);
		return drawCommand;
	}

	@Override
	protected PointF getMarkerPoint(XYPlotRenderContext renderContext, SeriesPoint point,
			int pointDimension) {
		float x = point.index();
		float y = 0f;
		float yBase = 0;
		if(isStacked()){
			float startY = renderContext.getStackedValue(point, pointDimension, false);
			float endY = renderContext.getStackedValue(point, pointDimension, true);
			// The marker sits at the vertical middle of the bar. A stacked segment from 5 to 9
			// gives 9 - (9 - 5) / 2 = 7, and an unstacked value of 8 gives 0.5 * (0 + 8) = 4.
			y = yBase + endY - (endY - startY) / 2;
		} else {
			y = 0.5f * (yBase + (float)point.valueAt(pointDimension));
		}
		if(isSideBySide()) {
			DoubleRange sbsInfo = renderContext.getSideBySideOffset();
			x += sbsInfo.getCenter();
		}
		return new PointF(x, y);
	}

	@Override
	protected RectF modifyLegendMarkerBounds(RectF rect) {
        // Moving left and top in by 1 and right and bottom in by 2 shrinks each side by 3 in
        // total, so a 20 by 10 rect becomes 17 by 7.
        RectF newRect = new RectF(rect);
        // create distance between marker's rectangle bounds and border
        newRect.left += 1;
        newRect.top += 1;
        newRect.right -= 2;
        newRect.bottom -= 2;
        return newRect;
	}

	@Override
	protected DrawCommand createLegendMarkerDrawCommandInternal(RectF rect, DrawOptions seriesDrawOptions, DrawOptions seriesPointDrawOptions) {
        // Legend markers use the series draw options and take colors straight from them, with no
        // hit-state correction and no appearance fallback for the border color.
        BarDrawOptions barDrawOptions = (BarDrawOptions) seriesDrawOptions;
        int borderThickness = barDrawOptions.getBorderStyle().getThickness();
        ContainerDrawCommand drawCommand = new ContainerDrawCommand();
        DrawCommand pointCommand = this.createBarDrawCommand(rect, rect, barDrawOptions, borderThickness, null);
        drawCommand.addChildCommand(pointCommand);
        return drawCommand;
	}

	private DrawCommand createBarDrawCommand(RectF rect, RectF rectFillStyle, BarDrawOptions drawOptions, int borderThickness, SeriesPoint point) {
		ContainerDrawCommand drawCommand = new ContainerDrawCommand();
		// The fill uses only the first two colors from the options, unlike point bars, which use
		// three.
		DrawCommand fillStyleCmd = drawOptions.getFillStyle().createDrawCommand(rect, drawOptions.getColor(), drawOptions.getColor2());
		drawCommand.addChildCommand(fillStyleCmd);
		DrawCommand borderCmd = drawOptions.getBorderStyle().createDrawCommand(rect, drawOptions.getBorderStyle().getColor(), borderThickness);
		drawCommand.addChildCommand(borderCmd);
        return drawCommand;
	}
	
	private DrawColor getActureDrawColor(DrawColor actualDrawColor, SeriesPoint seriesPoint) {
		// isHitObject decides whether this point is focused, and CommonUtils.correctColorForState
		// adjusts the color for that state.
		boolean pointIsFocused = isHitObject(seriesPoint);
    	return CommonUtils.correctColorForState(actualDrawColor, pointIsFocused);
	}
	
	private DrawColor getBorderColor(BarDrawOptions barDrawOptions) {
		if (!barDrawOptions.getBorderStyle().getColor().isEmpty()){
			return barDrawOptions.getBorderStyle().getColor();
		}
		if (barDrawOptions.getBorderStyle().getColor().isEmpty() && !getAppearance().getBorderColor().isEmpty()){
			return getAppearance().getBorderColor();
		}
		else{
			return calculateBorderColor(barDrawOptions);
		}
	}
	
	private DrawColor calculateBorderColor(BarDrawOptions barDrawOptions){
		// Starts from black at alpha 100, mixes it with the bar color through ColorUtils.mixColor,
		// then sets the result's alpha to 90.
		DrawColor borderColor = DrawColor.colorFromARGB(100, 0,0,0);
		borderColor = ColorUtils.mixColor(borderColor, barDrawOptions.getColor());		
		return borderColor.colorWithAlpha(90);						
	}
	
	/**
	 * BarSeriesPoint represents an individual point in a barSeries
	 */
	protected class BarSeriesPointLayout extends SeriesPointLayout{
		
		private RectF rect;
		
		public BarSeriesPointLayout(SeriesPoint point, RectF rect) {
			super(point);
			this.rect = rect;
		}
		
		@Override
		public RectF getPointRect(){
			// Returns the stored rect instance itself, not a copy.
			return rect;
		}
	}

	private PointF getBarAnimatedBasePoint(SeriesPoint seriesPoint){
		XYPlot xyPlot =  getXYPlot();
		// When not rotated, non-negative values give (0.5, 1) and negative values give (0.5, 0).
		// When rotated, non-negative values give (0, 0.5) and negative values give (1, 0.5).
		if (xyPlot.isRotated()){
			if (seriesPoint.firstValue() >= 0){
				return new PointF(0,0.5f);
			}
			else{
				return  new PointF(1,0.5f);
			}
		}
		else{
			if (seriesPoint.firstValue() >= 0){
				return new PointF(0.5f,1);
			}
			else{
				return  new PointF(0.5f,0);
			}
		}
	}
}
