/*
 * Sizes point markers as bubbles whose extent grows linearly with each point's second value.
 * beginCalculate must run before layout: it finds the largest second value among the series'
 * actual points and stores a scale factor that maps that maximum to 10 extra units over the
 * 10-unit minimum half-size. calculateSeriesPointLayout centers a square on the marker point,
 * switches the marker fill to a gradient ending in white, and can register a hit region. The
 * opacity setting changes the color only when a palette color is in use.
 */
package garvalor.mobile.platform.charts.seriesview;

import android.graphics.PointF;
import android.graphics.RectF;

import garvalor.mobile.platform.charts.Dimension;
import garvalor.mobile.platform.charts.appearance.FillMode;
import garvalor.mobile.platform.charts.graphics.DrawColor;
import garvalor.mobile.platform.charts.graphics.GradientMode;
import garvalor.mobile.platform.charts.series.SeriesPoint;
import garvalor.mobile.platform.charts.serieslabel.BubbleSeriesLabel;
import garvalor.mobile.platform.charts.serieslabel.SeriesLabelBase;

/**
 * BubbleSeriesView represents the style of BubbleSeries.
 */
public class BubbleSeriesView extends PointSeriesView {


	private int opacity = 255;

    /**
     * Initializes a new instance of the BubbleSeriesView class.
     */
    public BubbleSeriesView(){
		// Called from the constructor, so an override in a subclass runs before that subclass's
		// own field initializers.
		opacity = getDefaultOpacity();
	}

	protected int getDefaultOpacity(){
	    return 255;
    }

	public int getOpacity(){
		return opacity;
	}

    /**
     * Set the transparency of all the bubbles in the chart.*/
	public void setOpacity(int value){
		opacity = value;
	}

	@Override
	public DrawColor actualColor(){
        DrawColor col = super.actualColor();
        if (isPaletteColorUsed()){
            // Only palette colors take the opacity; other colors keep their own alpha.
            col = col.colorWithAlpha(opacity);
        }
        return col;
	}
	
	@Override
    protected int getPointDimension(){
       // Points carry at least two values, and the one at index 1 drives bubble size.
       return 2;
    }

	@Override
	public SeriesLabelBase createSeriesLabel() {
		return new BubbleSeriesLabel(this);
	}
	
	//min bubble size
	private int minSize;
	//delta bubble size
	private int deltaSize;	
	private double coef;

	@Override
	public void beginCalculate() {
		super.beginCalculate();
		minSize = 10;
		deltaSize = 20 - minSize;
		coef = 0.0;			
		for (SeriesPoint series:getSeries().getActualPoints()) {
			// Points with fewer values than getPointDimension do not affect the scale.
			if(series.getValues().length < getPointDimension()) continue;
			coef = Math.max(coef, series.valueAt(1));
		}
		// For example, a largest second value of 40 gives coef = 10 / 40 = 0.25. If no positive
		// value exists, coef stays 0 and every bubble gets the minimum size.
		coef = coef > 0 ? deltaSize/coef : 0.0;
	} 	
	
	
	@Override
	public SeriesPointLayout calculateSeriesPointLayout(SeriesPoint point) {
		PointF center = getMarkerPoint(renderContext, point, 0);
		PointDrawOptions opt = (PointDrawOptions) point.getPointData().getDrawOptions();
		// This changes the point's own marker fill style on every layout pass.
		opt.getMarker().getFillStyle().setFillMode(FillMode.Gradient);
		opt.getMarker().getFillStyle().setGradientMode(GradientMode.TopLeftToBottomRight);
		opt.getMarker().getFillStyle().setColor2(DrawColor.WHITE);
		
		RectF markerRect = new RectF(center.x, center.y, center.x, center.y);
		if(point.getValues().length >= getPointDimension()){
			// The size is a half-extent, because a negative inset grows each side. The cast
			// truncates: 10 + 0.25 * 7 = 11.75 becomes 11, giving a marker 22 wide.
			int size = (int)(minSize +  coef *  point.valueAt(1));
			markerRect.inset(-size, -size);
		}else{
			markerRect.inset(-minSize, -minSize);
		}
		if (renderContext.isRegionEnabled()) {
			// The hit square is never narrower than 15, even for small bubbles.
			float r = Math.max(markerRect.width(), 15) / 2f;
			RectF rect =  new RectF(center.x - r, center.y - r, center.x - r + 2 * r, center.y - r + 2*r );
			renderContext.addRegionWithRect(rect, point);
		}
		return new PointSeriesPointLayout(point, center,
                new Dimension(markerRect));
    }

}
