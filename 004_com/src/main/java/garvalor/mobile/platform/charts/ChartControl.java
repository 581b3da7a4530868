/*
 * Holds the state of one chart: titles, data series, legend, palette, appearance, point
 * highlighting and sample-point settings. The plot is made lazily from the plot type of the first
 * series and kept while that type still matches. Drawing goes through createDrawCommand, which
 * refreshes the plot and then builds view data and a draw command. Hit testing asks the plot for
 * the regions at a point, and bestMatchPointInSeries picks the nearest series point among them.
 * Custom-draw events are passed on to the host view when one is set.
 */
package garvalor.mobile.platform.charts;

import android.graphics.RectF;

import java.util.ArrayList;

import garvalor.mobile.platform.charts.appearance.AppearanceRepository;
import garvalor.mobile.platform.charts.appearance.MainAppearance;
import garvalor.mobile.platform.charts.appearance.Palette;
import garvalor.mobile.platform.charts.appearance.PaletteRepository;
import garvalor.mobile.platform.charts.draw.DrawCommand;
import garvalor.mobile.platform.charts.internal.ChartViewData;
import garvalor.mobile.platform.charts.series.Series;
import garvalor.mobile.platform.charts.series.SeriesCollection;
import garvalor.mobile.platform.charts.series.SeriesPoint;

/**
 * Represents the Chart Control.
 */
public final class ChartControl extends ChartElement {
	
	private IHostView _hostView;
	private int elementSpacing = 5;//default 5
	
	private ChartTitleCollection titles;
	
	private SeriesCollection dataSeries;
	
	private Legend legend;
	
	private Palette palette;
	
	private MainAppearance appearance;
	
	private boolean useAppearanceBackColor;
	
	/**
	 * Cached plot, rebuilt by getPlot whenever the first series asks for a different plot type.
	 */
	private ChartPlot plot = null;
	
	private boolean isHitTestEnabled;
	
	public ChartControl(IHostView hostView) {
		super(null);
		_hostView = hostView;
		this.titles = new ChartTitleCollection(this);
		this.dataSeries = new SeriesCollection(this);
		palette = PaletteRepository.getDefaultPalette();
		appearance = AppearanceRepository.getDefaultAppearance();
		this.legend = new Legend(this);
		
		// Points here are reported by isHitObject. The touch handling fills and clears this list.
		highlightPoints = new ArrayList<SeriesPoint>();
		
		useAppearanceBackColor = true;
	}
	
	public IHostView getHostView(){
		return _hostView;
	}
	
	public MainAppearance getAppearance(){
		return appearance;
	}
	
	public Palette getPalette(){
		return palette;
	}
	
	public boolean isUseAppearanceBackColor(){
		return useAppearanceBackColor;
	}
	
	public void setUseAppearanceBackColor(boolean isUse){
		useAppearanceBackColor = isUse;
	}
	
	
	/**
	 * Only the first series decides the plot type. A cached plot is reused when it is an instance
	 * of that type, even if it is a subclass. Otherwise a new plot is made, owned by this chart,
	 * and filled from the series. With no series, or no plot type, the cache is dropped and null
	 * is returned.
	 */
	public ChartPlot getPlot(){
		if (dataSeries == null || dataSeries.size() == 0){
			plot = null;
			return null;
		}
		Series s = dataSeries.get(0);
		if (s.getPlotType() != null){
			
			if (plot != null && s.getPlotType().isInstance(plot)){
				return plot;
			}
			
			plot = null;
			try {
				// newInstance needs a public no-argument constructor. Any failure here is rethrown
				// unchecked.
				plot = (ChartPlot)s.getPlotType().newInstance();
				plot.setOwner(this);
			}
			catch (Exception e) {
				throw new RuntimeException(e);
			}
			plot.updateSeriesDiagramInteraction();
			return plot;
		}
		
		plot = null;
		return plot;
	}
	
	public String getPaletteName(){
		return getPalette().getName();
	}
	
	/**
	 * name must not be null, because equals is called on it. Setting the current name again does
	 * not look up the repository.
	 */
	public void setPaletteName(String name){
		if (name.equals(getPaletteName()))
			return;
		palette = PaletteRepository.getPalette(name);
	}
	
	public String getAppearanceName(){
		return getAppearance().getName();
	}
	
	public void setAppearanceName(String name){
		if (name.equals(getAppearanceName()))
			return;
		appearance = AppearanceRepository.getAppearance(name);
	}
	
	public SeriesCollection getDataSeries() {
		return dataSeries;
	}

	public int getElementSpacing() {
		return elementSpacing;
	}

	public void setElementSpacing(int elementSpacing) {
		this.elementSpacing = elementSpacing;
	}

	public boolean isHitTestEnabled() {
		return isHitTestEnabled;
	}

	public void setHitTestEnabled(boolean isHitTestEnabled) {
		this.isHitTestEnabled = isHitTestEnabled;
	}

	public ChartTitleCollection getTitles() {
		return titles;
	}

	public Legend getLegend() {
		return legend;
	}
	
	private void updatePlot(RectF bounds){
		ChartPlot p = getPlot();
		if (p != null)
			p.updateSeriesDiagramInteraction();
	}
	
	/**
	 * ChartControl does not override assign, so a clone gets fresh default titles, series, palette
	 * and appearance and shares only the host view.
	 */
	@Override
	protected ChartElement createObjectForClone() {
		return new ChartControl(_hostView);
	}
	
	/**
	 * The bounds are copied so the caller's rectangle is left untouched. Returns null when no view
	 * data can be built, for example when ChartViewData.create gives null.
	 */
	public DrawCommand createDrawCommand(RectF bounds){
		RectF viewerBounds = new RectF(bounds);
		
		updatePlot(viewerBounds);
		
		ChartViewData viewData = ChartViewData.create(this,viewerBounds);
		if (viewData == null)
			return null;
		return viewData.createDrawCommand();
	}
	
	public void onCustomDrawSeriesPoint(garvalor.mobile.platform.charts.CustomDrawSeriesPointEventArgs args){
		if (_hostView != null)
			_hostView.customDrawSeriesPoint(args);
	}
	
	public void onCustomDrawSeries(garvalor.mobile.platform.charts.CustomDrawSeriesEventArgs args){
		if (_hostView != null)
			_hostView.customDrawSeries(args);
	}
	
	private ArrayList<SeriesPoint> highlightPoints;
	
	public boolean isHitObject(Object item){
		
		if (item != null && SeriesPoint.class.isInstance(item)){
			return highlightPoints.contains(item);
		}
		return false;
	}
	
	
	
	private int samplePointCount = 5;
	
	public int getSamplePointCount(){
		return samplePointCount;
	}
	
	public void setSamplePointCount(int value){
		samplePointCount = value;
	}
	
	private boolean useSamplePoints;
	
	public boolean isUseSamplePoints(){
		return useSamplePoints;
	}
	
	/**
	 * Sets the flag first and then asks each series to generate its samples. clearSamplePoints
	 * undoes both steps.
	 */
	public void createSamplePoints(){
		useSamplePoints = true;
		for (Series s : dataSeries){
			s.generateSamplePoints();
		}
	}
	
	public void clearSamplePoints(){
		useSamplePoints = false;
		for (Series s : dataSeries){
			s.clearSamplePoints();
		}
	}
	
	public void removeAllPointHighlighting(){
		highlightPoints.clear();
	}
	
	/**
	 * Adding a point twice has no effect, and removing a point that is absent does nothing.
	 */
	public void setPointHighlighting(SeriesPoint seriesPoint, boolean highlight){
		if (highlight && !highlightPoints.contains(seriesPoint)){
			highlightPoints.add(seriesPoint);
		}
		else if (!highlight){
			highlightPoints.remove(seriesPoint);
		}
	}
	
	///最佳点选择
	public SeriesPoint bestMatchPointInSeries(Series series, float x, float y) {
		HitTestItem[] hitItems = hitTest(x,y);
		
		float previousCenterX = Float.MAX_VALUE;
		float previousCenterY = Float.MAX_VALUE;
		
		float minDistance = Float.MAX_VALUE;
		float currDistance = 0;
		
		SeriesPoint bestMatchPoint = null;
		
		for(HitTestItem hitTestItem : hitItems){
			if (!SeriesPoint.class.isInstance(hitTestItem.getItem()))
				continue;
			
			SeriesPoint seriesPoint = (SeriesPoint)hitTestItem.getItem();
			if (series != null && seriesPoint.getOwner() != series)
				continue;
			
			float nextCenterX = hitTestItem.getRect().centerX();
			float nextCenterY = hitTestItem.getRect().centerY();
			
			// The first matching item always becomes the pick, because previousCenterX still holds
			// its start value.
			if (previousCenterX == Float.MAX_VALUE){//find first item
				bestMatchPoint = (SeriesPoint)hitTestItem.getItem();
				minDistance = (float)getDistance(x,y,nextCenterX,nextCenterY);
			}
			else if (y == Float.MAX_VALUE){//call HitTestX
				// On a single axis, an item replaces the pick when it is closer on that axis than
				// the current pick.
				if (Math.abs(x - previousCenterX) > Math.abs(x - nextCenterX)){
						bestMatchPoint = (SeriesPoint)hitTestItem.getItem();
					
				}
			}
			else if (x == Float.MAX_VALUE){//call HitTestY,
				if (Math.abs(y - previousCenterY) > Math.abs(y - nextCenterY)){
						bestMatchPoint = (SeriesPoint)hitTestItem.getItem();
				}
			}
			else{
				currDistance = (float)getDistance(x,y,nextCenterX,nextCenterY);
				if (currDistance < minDistance){
					bestMatchPoint = (SeriesPoint)hitTestItem.getItem();
					minDistance = currDistance;
				}
			}
			
			// The previous center moves only when this item became the pick, so it always holds
			// the center of the current pick.
			if (bestMatchPoint == seriesPoint){
				previousCenterX = nextCenterX;
				previousCenterY = nextCenterY;
			}
		}
		
		return bestMatchPoint;
	}
	
	/**
	 * Euclidean distance. For example, from (0,0) to (3,4) it is 5.
	 */
	private double getDistance(float x1,float y1,float x2,float y2){
		double x = Math.abs(x2 - x1);
		double y = Math.abs(y2 - y1);
		return Math.sqrt(x * x + y * y);
	}
	
	////根据参照系的不同，来判断鼠标所在位置。
	public HitTestItem[] hitTestX(float x){
		return hitTest(x,Float.MAX_VALUE);
	}
	
	public HitTestItem[] hitTestY(float y){
		return hitTest(Float.MAX_VALUE, y);
	}
	
	/**
	 * Needs a plot. With no series, or with no plot type, getPlot returns null and no items are returned.
	 */
	public HitTestItem[] hitTest(float x, float y){
		ArrayList<HitTestItem> result = new ArrayList<HitTestItem>();

		ChartPlot p = getPlot();
		if (p != null)
			result.addAll(p.hitTest(x,y));

		return result.toArray(new HitTestItem[result.size()]);
	}

}
