/*
 * Abstract base for a chart's plot area. Its owner must be the ChartControl.
 * updateSeriesDiagramInteraction clears the hit regions and each series and then refresh chooses
 * the visible series. Subclasses compute view data and record each drawn item's rectangle in
 * regions, which hitTest searches.
 */
package garvalor.mobile.platform.charts;

import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.HashMap;

import garvalor.mobile.platform.charts.internal.PlotViewData;
import garvalor.mobile.platform.charts.internal.SeriesData;
import garvalor.mobile.platform.charts.series.Series;

/**
 * Represents a chart plot.
 * 
 */
public abstract class ChartPlot extends ChartElement {
	protected Padding padding;
	protected ArrayList<Series> visibleSeries;
	protected Series primarySeries;
	/**
	 * Maps each drawn rectangle to the item drawn there. hitTest reads it, and
	 * updateSeriesDiagramInteraction empties it.
	 */
	protected HashMap<RectF, Object> regions;
	
	protected RectF seriesBounds;
	public RectF getSeriesBounds() { return seriesBounds; }
	public void setSeriesBounds(RectF value) { seriesBounds = value; }
	
	public HashMap<RectF, Object> getRegions() { return regions; }

	protected ChartPlot() {

		padding = new Padding();
		regions = new HashMap<RectF, Object>();
		visibleSeries = new ArrayList<Series>();
	}

	public Padding getPadding() {
		return padding;
	}
	
	public ArrayList<Series> getVisibleSeries() {
		return visibleSeries;
	}

	public Series primarySeries() {
		return primarySeries;
	}

	public ChartControl getChart() {
		return (ChartControl) getOwner();
	}

	/**
	 * Needs an owner chart, since getChart is used before the null check that refresh makes.
	 */
	protected void updateSeriesDiagramInteraction() {
		regions.clear();
		for(Series series : getChart().getDataSeries())
			series.clear();
		refresh();
	}
	
	/**
	 * The first series becomes primary and is always shown. A later series is shown only if it is
	 * compatible with the primary in both directions. For example, with series A, B and C where
	 * only C is compatible both ways, A and C are shown.
	 */
	protected void refresh() {
		visibleSeries.clear();
		if (getChart() == null)
			return;
		primarySeries = null;

		for(Series series : getChart().getDataSeries()){
			if (primarySeries == null)
				primarySeries = series;
			else {
				boolean compatibleRight = primarySeries.getSeriesView().isCompatible(series.getSeriesView());
				boolean compatibleLeft = series.getSeriesView().isCompatible(primarySeries.getSeriesView());
				// only series compatible with the primary series in both directions are shown
				if (!compatibleRight || !compatibleLeft)
					continue;
			}

			visibleSeries.add(series);
		}
	}

	public SeriesData createSeriesData(TextMeasurer textMeasurer, Series series) {
		return series.createSeriesData();
	}

	public abstract PlotViewData calculateViewData(TextMeasurer textMeasurer,
			RectF bounds, ArrayList<SeriesData> seriesData);
	
	/**
	 * A Float.MAX_VALUE coordinate tests only the other axis against a region's edges. Edges count
	 * as hits in that single-axis mode.
	 */
	public ArrayList<HitTestItem> hitTest(float x, float y){
		ArrayList<HitTestItem> result = new ArrayList<HitTestItem>();
		
		for(RectF regionRect : regions.keySet()){
			if (x == Float.MAX_VALUE){
				if (y < regionRect.top || y > regionRect.bottom)
					continue;
			}
			else if (y == Float.MAX_VALUE){
				if (x < regionRect.left || x > regionRect.right)
					continue;
			}
			else{
				if (!regionRect.contains(x, y))
					continue;
			}

			// Each result gets its own copy of the rectangle, so callers cannot change the map
			// keys.
			HitTestItem hitTestItem = new HitTestItem(new RectF(regionRect),regions.get(regionRect));
			result.add(hitTestItem);
		}
		return result;
	}
	
	public boolean isVisiblePoint(PointF point){
		return true;
	}
	
	public boolean isVisibleRect(RectF rect){
		return true;
	}
	
	public abstract RectF getVisualSeriesBounds();
}
