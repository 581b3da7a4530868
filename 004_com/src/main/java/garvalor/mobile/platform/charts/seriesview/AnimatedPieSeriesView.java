/*
 * Draws a pie series as one animated command instead of sector by sector. Point and label layouts
 * come back empty, and the whole series is drawn by an AnimatedPieDrawCommand built from the
 * series, the plot's series bounds and a pointer location kept on the view. That location is
 * written into the series' PieDrawOptions each time the whole-series command is made, so
 * setPointerLocation must come before that call to take effect. The view owns its fill and border
 * styles, and its point labels are set to show values only.
 */
package garvalor.mobile.platform.charts.seriesview;

import android.graphics.Path;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import garvalor.mobile.platform.charts.ChartElement;
import garvalor.mobile.platform.charts.DrawOptions;
import garvalor.mobile.platform.charts.appearance.BorderStyle;
import garvalor.mobile.platform.charts.appearance.FillMode;
import garvalor.mobile.platform.charts.appearance.FillStyle;
import garvalor.mobile.platform.charts.appearance.PieTypeAppearance;
import garvalor.mobile.platform.charts.draw.AnimatedPieDrawCommand;
import garvalor.mobile.platform.charts.draw.ContainerDrawCommand;
import garvalor.mobile.platform.charts.draw.DrawCommand;
import garvalor.mobile.platform.charts.draw.PathDrawCommand;
import garvalor.mobile.platform.charts.graphics.DrawColor;
import garvalor.mobile.platform.charts.internal.SeriesData;
import garvalor.mobile.platform.charts.series.SeriesPoint;
import garvalor.mobile.platform.charts.series.SeriesPointLabelOptions;
import garvalor.mobile.platform.charts.serieslabel.PieSeriesLabel;
import garvalor.mobile.platform.charts.serieslabel.SeriesLabelBase;
import garvalor.mobile.platform.charts.serieslabel.SeriesPointLabelHelper;
import garvalor.mobile.platform.charts.utils.CommonUtils;

/**
 * The animated pie series view
 */
public class AnimatedPieSeriesView extends SimpleSeriesView {
	/**
	 * Styles are created with this view as their owner. The fill is used only while its mode is
	 * not None.
	 */
	private FillStyle fillStyle = new FillStyle(this);
	private BorderStyle borderStyle = new BorderStyle(this);
	/**
	 * Null until setPointerLocation is called; it is read only when the whole-series command is
	 * built.
	 */
	private DrawOptions.PointerLocation pointerLocation;
	
	/**
	 * Get actual fill style.
	 */
	public FillStyle actualFillStyle() {
		// FillMode.None means the view has no fill of its own, so the pie appearance's fill style
		// is used instead.
		if (this.fillStyle.getFillMode()!= FillMode.None)
			return this.fillStyle;
		else
			return this.getAppearance().getFillStyle();
	}
	/**
	 * Get border style.
	 */
	public BorderStyle getBorderStyle(){
		return this.borderStyle;
	} 
	/**
	 * Get fill style.
	 */
	public FillStyle getFillStyle(){
		return this.fillStyle;
	} 
	
	private PieTypeAppearance getAppearance(){
		return getMainAppearance().pieTypeApperance();
	}
	
	/**
	 * Adds nothing to WholeSeiesLayout; it only gives the pie its own layout type.
	 */
	class PieWholeSeiesLayout extends WholeSeiesLayout{
		public PieWholeSeiesLayout(SeriesLayout seriesLayout) {
			super(seriesLayout);
		}
	}
	
	/**
	 * Layout of one sector: its bounding rectangle, plus the outline path that
	 * createSereisPointDrawCommand fills.
	 */
	protected class PieSeriesPointLayout extends SeriesPointLayout{
	    private RectF pieRect;
	    private Path path;
	    
		public PieSeriesPointLayout(SeriesPoint seriesPoint, RectF pieRect, Path path) {
			super(seriesPoint);
			this.pieRect = pieRect;
			this.path = path;
		}

		@Override
		public RectF getPointRect(){
			return this.pieRect;
		}
	}
	
	/**
	 * No per-point layouts are produced. Drawing relies on createWholeSeriesDrawCommand and the
	 * animated command.
	 */
	@Override
	public List<SeriesPointLayout> calculatePointsLayout(SeriesData seriesData){
		return new ArrayList<SeriesPointLayout>();
	}
	@Override
	public List<SeriesLabelLayout> calculateSeriesLabelsLayout(SeriesData seriesData, List<SeriesPointLayout> pointsLayout){
		return new ArrayList<SeriesLabelLayout>();
	}
	
	/**
	 * The casts to PieDrawOptions in createWholeSeriesDrawCommand and in the legend marker depend
	 * on these being the series' options.
	 */
	@Override
	public DrawOptions createSeriesDrawOptions() {
		return new PieDrawOptions(this);
	}
	
	@Override
	public SeriesLabelBase createSeriesLabel() {
		return new PieSeriesLabel(this);
	}

	@Override
	protected ChartElement createObjectForClone() {
		return new AnimatedPieSeriesView();
	}
	
	@Override
	public WholeSeiesLayout calculateWholeSeriesLayout(SeriesLayout seriesLayout){
		return  new PieWholeSeiesLayout(seriesLayout);
	}
		
	/**
	 * The cast holds when the series' options came from createSeriesDrawOptions. The view's
	 * pointer location overwrites the one on the options and is then read back to build the
	 * command.
	 */
	@Override
	public DrawCommand createWholeSeriesDrawCommand(WholeSeiesLayout wholeSeriesLayout){
		PieDrawOptions drawOptions = (PieDrawOptions) wholeSeriesLayout.seriesLayout.seriesData.getDrawOptions();
		drawOptions.setPointerLocation(this.pointerLocation);
		return new AnimatedPieDrawCommand(getSeries(), getPlot().getSeriesBounds(), drawOptions.getPointerLocation());
	}
	
	/**
	 * Resetting first lets one Path be reused for each sector. Angles are in degrees, as
	 * Path.addArc takes them.
	 */
	private void computeSectorPath(RectF clientBounds, float startAngle, float sweepAngle, Path path){
		path.reset();
		path.moveTo(clientBounds.centerX(), clientBounds.centerY());
		path.addArc(clientBounds, startAngle, sweepAngle);
		path.lineTo(clientBounds.centerX(), clientBounds.centerY());
		path.close();
	}
	
	/**
	 * The layout must be a PieSeriesPointLayout. The second colour is adjusted by
	 * correctColorForState depending on whether the point is the hit object.
	 */
	@Override
	public DrawCommand createSereisPointDrawCommand(SeriesPointLayout pointLayout, DrawOptions drawOptions){
		PieSeriesPointLayout pieSeriesPointLayout = (PieSeriesPointLayout)pointLayout;
		DrawColor color = getAcutalDrawColor(drawOptions, pointLayout.seriesPoint());
		DrawColor color2 = CommonUtils.correctColorForState(drawOptions.getColor2(), isHitObject(pointLayout.seriesPoint()));
		
		return createPieDrawCommand(drawOptions, pieSeriesPointLayout.path, color, color2);
	}
	
	/**
	 * The marker fills and borders the whole legend bounds rather than a wedge. seriesDrawOptions
	 * must be a PieDrawOptions.
	 */
	@Override
	protected DrawCommand createLegendMarkerDrawCommandInternal(RectF bounds, DrawOptions seriesDrawOptions, DrawOptions seriesPointDrawOptions) {
		PieDrawOptions barDrawOptions = (PieDrawOptions)seriesDrawOptions;
		int borderThickness = barDrawOptions.getBorderStyle().getThickness();
		DrawCommand drawCommand = new ContainerDrawCommand(); 
		drawCommand.addChildCommand(this.createPieDrawCommand(bounds, bounds, barDrawOptions, borderThickness, null));
		return drawCommand;
	}
	
	private DrawCommand createPieDrawCommand(RectF clientBounds, RectF gradientBounds, PieDrawOptions drawOptions, int borderThickness, SeriesPoint seriesPoint){
		DrawCommand drawCommand = new ContainerDrawCommand();
		FillStyle fillStyle = drawOptions.getFillStyle(); 
		DrawColor color2 = drawOptions.getColor2();
		
		// The fill command is added before the border command, so the border comes after it in the
		// container.
		drawCommand.addChildCommand(fillStyle.createDrawCommand(clientBounds, drawOptions.getColor(), color2));
		drawCommand.addChildCommand(drawOptions.getBorderStyle().createDrawCommand(clientBounds, drawOptions.getBorderStyle().getColor(), borderThickness));
		return drawCommand;
	}
	
	/**
	 * When the view's own fill is in use, setColor2 changes the view's fillStyle itself, so the
	 * last colour set stays on it.
	 */
	protected DrawCommand createPieDrawCommand(DrawOptions drawOptions, Path path, DrawColor color, DrawColor color2){
		PieDrawOptions pieDrawOptions = (PieDrawOptions)drawOptions;
		FillStyle fillStyle = actualFillStyle();
		fillStyle.setColor2(color2);
		return new PathDrawCommand(path, color, fillStyle, null);
	}
	
	public DrawOptions.PointerLocation getPointerLocation() {
		return pointerLocation;
	}
	
	public void setPointerLocation(DrawOptions.PointerLocation pointerLocation){
		this.pointerLocation = pointerLocation;
	}
	
	/**
	 * Keeps the base options, then replaces the pattern with "{V}", so pie labels show only the
	 * point value.
	 */
	@Override
	public void applyPointLabelOptions(SeriesPointLabelOptions labelOptions){
		super.applyPointLabelOptions(labelOptions);
		labelOptions.setPattern(SeriesPointLabelHelper.ValuesPattern);
	}
}
