/*
 * Lays out funnel segments as closed paths inside the plot's series bounds, in one of two styles.
 * beginCalculate must run first: it caches the bounds, center, height and half-width and copies
 * the series' actual points. In YIsHeight, each segment's height follows its absolute value with a
 * floor, and segments that reach the bottom tenth of the height narrow into a fixed-width neck. In
 * YIsWidth, points are sorted largest first and each trapezoid joins the widths of two consecutive
 * values, so n points give n - 1 segments. Segments and legend markers are both drawn through
 * createFunnelDrawCommand with a top-to-bottom gradient.
 */
package garvalor.mobile.platform.charts.seriesview;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import garvalor.mobile.platform.charts.Alignment;
import garvalor.mobile.platform.charts.ChartElement;
import garvalor.mobile.platform.charts.DrawOptions;
import garvalor.mobile.platform.charts.appearance.BorderStyle;
import garvalor.mobile.platform.charts.appearance.FillMode;
import garvalor.mobile.platform.charts.appearance.FillStyle;
import garvalor.mobile.platform.charts.appearance.FunnelTypeAppearance;
import garvalor.mobile.platform.charts.draw.DrawCommand;
import garvalor.mobile.platform.charts.draw.PathDrawCommand;
import garvalor.mobile.platform.charts.graphics.DrawColor;
import garvalor.mobile.platform.charts.graphics.GradientMode;
import garvalor.mobile.platform.charts.internal.SeriesData;
import garvalor.mobile.platform.charts.series.SeriesPoint;
import garvalor.mobile.platform.charts.serieslabel.FunnelSeriesLabel;
import garvalor.mobile.platform.charts.serieslabel.SeriesLabelBase;
import garvalor.mobile.platform.charts.utils.CommonUtils;

/**
 * FunnelSeriesView represents the style of FunnelSeries
 */
public class FunnelSeriesView extends SimpleSeriesView {

	/**
	 * The gap between segments as a fraction of the height; at 0 the segments touch.
	 */
	private final transient float GAPRATIO = 0;
	/**
	 * The floor as a fraction: of half-width for YIsWidth segment widths, and of the total
	 * absolute value for YIsHeight segment heights.
	 */
	private final transient float MINIMAL = 0.05f;
	/**
	 * The bottom 10% of the height is the neck, so the neck line sits at 90% of the height.
	 */
	private final transient float NECKHEIGHT=0.1f;
	/**
	 * The neck half-width as a fraction of halfWidth.
	 */
	private final transient float NECKWIDTH=0.1f;

	private float centerX, height, halfWidth;
	private double gap, minFunnel;
	private RectF seriesBounds;
	private FillStyle fillStyle;
	private BorderStyle borderStyle;
	private FunnelStyle style = FunnelStyle.YIsHeight;
	/**
	 * A copy made in beginCalculate; the YIsWidth layout sorts this copy in place.
	 */
	private ArrayList<SeriesPoint> seriesPoints;

	/**
     * Initializes a new instance of the FunnelSeriesView class.
     */
	public FunnelSeriesView() {
		fillStyle = new FillStyle(this);
		borderStyle = new BorderStyle(this);
	}

	/**
     * Gets the object that encapsulates information about the colors of the segments.
     */
	public FillStyle actualFillStyle(){
		// The view's own fill style is used whenever its fill mode is not None; otherwise the
		// appearance's fill style is returned.
		if (fillStyle.getFillMode() != FillMode.None){
			return fillStyle;
		}
		else{
			return getAppearance().getFillStyle();
		}
	}

	/**
     * Gets the object that defines the scale and color of lines used to draw the borders of the segments.
     */
	public BorderStyle getBorderStyle() {
		return borderStyle;
	}

	/**
     * Gets the object that encapsulates information about the colors of the segments.
     */
	public FillStyle getFillStyle() {
		return fillStyle;
	}	

	public FunnelStyle getStyle() {
		return style;
	}

	public void setStyle(FunnelStyle style) {
		this.style = style;
	}

	private FunnelTypeAppearance getAppearance(){
		return getMainAppearance().funnelTypeApperance();
	}

	@Override
	public DrawOptions createSeriesDrawOptions() {
		return new FunnelDrawOptions(this);
	}

    @Override
    public SeriesLabelBase createSeriesLabel() {
        return new FunnelSeriesLabel(this);
    }

	@Override
	protected ChartElement createObjectForClone() {
		return new FunnelSeriesView();
	}

	@Override
	public void beginCalculate() {
		seriesBounds = getPlot().getSeriesBounds();
		centerX = seriesBounds.centerX();
		height = seriesBounds.height();
		halfWidth = 0.5f * seriesBounds.width();
		gap = GAPRATIO;
		minFunnel = MINIMAL;
		seriesPoints = new ArrayList<SeriesPoint>(getSeries().getActualPoints());
	}
	

	
	private class SeriesPointComparator implements Comparator<SeriesPoint> {
		@Override
		public int compare(SeriesPoint lhs, SeriesPoint rhs) {
			// Negated so that larger first values sort first.
			return -Double.compare(lhs.firstValue(), rhs.firstValue());
		}
	}

	@Override
	public List<SeriesPointLayout> calculatePointsLayout(SeriesData seriesData) {
		// Any style other than YIsHeight takes the width-based layout.
		if (style == FunnelStyle.YIsHeight) {
            return calculatePointsLayoutForYIsHeight();
        } else {
            return calculatePointsLayoutForYIsWidth();
        }
	}

	private List<SeriesPointLayout> calculatePointsLayoutForYIsWidth() {
		List<SeriesPointLayout> seriesPointInfos = new ArrayList<SeriesPointLayout>();
		RectF bounds = seriesBounds;
		// Sort by values, largest first
		Collections.sort(seriesPoints, new SeriesPointComparator());
		// Find the largest absolute value
		double sum = 0.0;
		int n = 0;
		for (SeriesPoint point : seriesPoints) {
			// sum ends up holding the largest absolute first value, which later normalizes the
			// widths.
			sum = Math.max(sum, Math.abs(point.firstValue()));
			n++;
		}
		// Each segment needs a pair of points, so a single point or all-zero values produce no
		// layouts.
		if (n > 1 && sum > 0) {
			double y = 0.0;
			SeriesPoint preP = seriesPoints.get(0);
			SeriesPoint pt = null;
			sum = 1.0 / sum;
			// All segments get the same height fraction; with gap 0 and 4 points, each is 1/3.
			double height = (1 - gap * (n - 2)) / (n - 1);
			for (int i = 1; i < n; i++) {
				pt = seriesPoints.get(i);
				Path path = new Path();
				float y1 = (float) (bounds.top + this.height * y);
				float y2 = y1 + (float) (this.height * height);
				// Half-widths are the value divided by the maximum, with minFunnel as a floor.
				// Values 100, 50 and 2 give 100%, 50% and 5%, because 0.02 falls under the floor.
				float sX1 = (float) (halfWidth * Math.max(minFunnel, preP.firstValue() * sum));
				float sX2 = (float) (halfWidth * Math.max(minFunnel, pt.firstValue() * sum));
				path.moveTo(centerX - sX1, y1);
				path.lineTo(centerX + sX1, y1);
				path.lineTo(centerX + sX2, y2);
				path.lineTo(centerX - sX2, y2);
				path.close();
				if (renderContext.isRegionEnabled()) {
					renderContext.addRegionWithPath(path, pt);
				}
				
				// The layout belongs to the lower point pt; the first sorted point only supplies
				// the top width.
				seriesPointInfos.add(new FunnelSeriesPointLayout(pt, bounds, path));
				preP = pt;
				y += height + gap; // padding for points
			}
		}
		return seriesPointInfos;
	}

	private List<SeriesPointLayout> calculatePointsLayoutForYIsHeight() {
    	List<SeriesPointLayout> seriesPointInfos = new ArrayList<SeriesPointLayout>();
    	RectF bounds = seriesBounds;
	    double sum = 0.0;
		float ratioOfNeck = 1 - NECKHEIGHT;
		float y = 0;
		float bottom = bounds.top + height * ratioOfNeck;
		float space = NECKWIDTH * halfWidth;
		for (SeriesPoint point : seriesPoints) {
			// The first total uses raw absolute values and only serves to derive minHeight.
			sum += Math.abs(point.valueAt(0));
		}
		if (sum == 0) {
			return seriesPointInfos;
		}
		// For example, values 90, 9 and 1 give sum 100 and minHeight 5, so the floored total
		// becomes 90 + 9 + 5 = 104.
		double minHeight = minFunnel * sum;
		sum = 0;
		for (SeriesPoint point : seriesPoints) {
			sum += Math.max(minHeight, Math.abs(point.valueAt(0)));
		}
		double ratio = 1 - gap * (seriesPoints.size() - 1);
		// ratio turns a floored value into a height fraction; with gap 0, the value 90 becomes 90
		// / 104, about 0.865.
		ratio /= sum;
		// Segments follow the order of the series' actual points and are stacked from the top.
		for ( SeriesPoint point : getSeries().getActualPoints()) {
			Path path = new Path();
			double value = ratio * Math.max(Math.abs(point.valueAt(0)), minHeight);
			float top = bounds.top + height * y;
			float bottom1 = top + (float) (height * value);
			float space1 = space;
			float space2 = space;
			// A segment wholly above the neck line is a trapezoid whose half-width shrinks
			// linearly from halfWidth at y = 0 to space at y = 0.9. A segment that crosses the
			// line gets a six-point outline that bends into the neck. A segment wholly below the
			// line is a neck rectangle.
			if (bottom1 < bottom) {
				space1 += (halfWidth - space) * (1 - y / ratioOfNeck);
				space2 += (float) ((halfWidth - space) * (1 - (y + value)
						/ ratioOfNeck));
				path.moveTo(centerX - space1, top);
				path.lineTo(centerX + space1, top);
				path.lineTo(centerX + space2, bottom1);
				path.lineTo(centerX - space2, bottom1);
				path.close();
			} else if (top < bottom) {
				space1 += (halfWidth - space) * (1 - y / ratioOfNeck);
				path.moveTo(centerX - space1, top);
				path.lineTo(centerX + space1, top);
				path.lineTo(centerX + space, bottom);
				path.lineTo(centerX + space, bottom1);
				path.lineTo(centerX - space, bottom1);
				path.lineTo(centerX - space, bottom);
				path.close();
			} else {
				path.moveTo(centerX - space, top);
				path.lineTo(centerX + space, top);
				path.lineTo(centerX + space, bottom1);
				path.lineTo(centerX - space, bottom1);
				path.close();
			}
			if (renderContext.isRegionEnabled()) {
				renderContext.addRegionWithPath(path, point);
			}
			
			seriesPointInfos.add(new FunnelSeriesPointLayout(point, bounds, path));
			// y advances as a fraction of the height, not in pixels.
			y += value + gap;
		}
		return seriesPointInfos;
    }
	
	@Override
	public List<SeriesLabelLayout> calculateSeriesLabelsLayout(SeriesData seriesData, List<SeriesPointLayout> pointsLayout) {
		FunnelSeriesLabel label = (FunnelSeriesLabel) getSeries().getLabel();
		List<SeriesLabelLayout> labelsLayout = new ArrayList<SeriesLabelLayout>();
		for (SeriesPointLayout ps : pointsLayout) {
			SeriesPoint point  = ps.seriesPoint();			
			FunnelSeriesPointLayout pl = (FunnelSeriesPointLayout)ps;			
			RectF r = new RectF();
			// Each label is centered on the bounds of its segment path, with that center as the
			// single connector point.
			pl.getPath().computeBounds(r, false);
			String text = label.getSeriesPointLable(point);
			PointF p = new PointF(r.centerX(), r.centerY());
			PointF[] connectorPoints = { p };
			SeriesLabelLayout layout = label.calculateLayout(point.getPointData(), connectorPoints,
					text, Alignment.Center, Alignment.Center);
			labelsLayout.add(layout);
		}		
		return labelsLayout;
	}
	
	@Override
	public DrawCommand createSereisPointDrawCommand(SeriesPointLayout pointLayout, DrawOptions drawOptions) {
        FunnelSeriesPointLayout layout = (FunnelSeriesPointLayout) pointLayout;
        DrawColor actureColor = getAcutalDrawColor(drawOptions, layout.seriesPoint());
        // Both colors are adjusted when the segment's point is the current hit object.
        DrawColor actureColor2 = CommonUtils.correctColorForState(drawOptions.getColor2(), isHitObject(layout.seriesPoint()));
        return createFunnelDrawCommand(drawOptions, layout.path, actureColor, actureColor2);
   }
	
	/**
	 * getPointRect returns the whole series bounds, which every segment shares; the segment's own
	 * shape is in path.
	 */
	protected class FunnelSeriesPointLayout extends SeriesPointLayout {
		private RectF bounds;
		private Path path;

		public FunnelSeriesPointLayout(SeriesPoint point, RectF bounds, Path path) {
			super(point);
			this.bounds = bounds;
			this.path = path;
		}
		
		@Override
		public RectF getPointRect() { return bounds; }
		public Path getPath() { return path; }
	}
	
    @Override
    protected DrawCommand createLegendMarkerDrawCommandInternal(RectF bounds, DrawOptions seriesDrawOptions, DrawOptions pointDrawOptions) {
    	Path path = new Path();
    	float yTemp = bounds.height() / 2;
    	// The marker is a small funnel. The top spans the full width, the sides slant in by w =
    	// width / 3.5 down to mid-height, and a straight neck runs to the bottom, so a marker 35
    	// wide has a neck 15 wide.
    	float w = bounds.width() / 3.5f;
    	path.moveTo(bounds.left, bounds.top);
    	path.lineTo(bounds.right, bounds.top);
    	path.lineTo(bounds.right - w, bounds.bottom- yTemp);
    	path.lineTo(bounds.right - w, bounds.bottom);
    	path.lineTo(bounds.left + w, bounds.bottom);
    	path.lineTo(bounds.left + w, bounds.bottom - yTemp);
    	path.close();
    	DrawColor actureColor = pointDrawOptions.getColor();
    	DrawColor actureColor2 = pointDrawOptions.getColor2();
    	return createFunnelDrawCommand(pointDrawOptions, path, actureColor, actureColor2);
    }


    
    protected DrawCommand createFunnelDrawCommand(DrawOptions drawOptions, Path path, DrawColor acture, DrawColor secondColor) {
    	FunnelDrawOptions funnelDrawOptions = (FunnelDrawOptions)drawOptions;
    	// Cloned so that forcing the gradient mode and second color leaves the options' own fill
    	// style unchanged.
    	FillStyle fillStyle = (FillStyle)funnelDrawOptions.getFillStyle().clone();
		fillStyle.setFillMode(FillMode.Gradient);
    	fillStyle.setGradientMode(GradientMode.TopToBottom);
    	fillStyle.setColor2(secondColor);
    	return new PathDrawCommand(path, acture, fillStyle, null);
    }
}
