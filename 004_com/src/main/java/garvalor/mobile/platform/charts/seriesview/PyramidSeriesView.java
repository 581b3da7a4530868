/*
 * Lays out a pyramid chart in which each point becomes a horizontal trapezoid band. Each band's
 * area is proportional to the point's absolute first value, and the bands stack from an apex at
 * the top of the series bounds down to the full width at the bottom. beginCalculate caches the
 * plot geometry and a copy of the actual points, and it must run before calculatePointsLayout,
 * which builds one band path per point and registers it for hit testing.
 * calculateSeriesLabelsLayout then centres each label on its band. The draw methods fill band
 * paths and the triangular legend marker with a top-to-bottom gradient.
 */
package garvalor.mobile.platform.charts.seriesview;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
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
import garvalor.mobile.platform.charts.internal.MathUtils;
import garvalor.mobile.platform.charts.internal.SeriesData;
import garvalor.mobile.platform.charts.series.SeriesPoint;
import garvalor.mobile.platform.charts.serieslabel.PyramidSeriesLabel;
import garvalor.mobile.platform.charts.serieslabel.SeriesLabelBase;
import garvalor.mobile.platform.charts.utils.CommonUtils;

public class PyramidSeriesView extends SimpleSeriesView {

	/**
	 * Geometry cached by beginCalculate from the plot's series bounds; width2 is half the bounds
	 * width, the half-width the bottom band reaches.
	 */
	private RectF seriesBounds;
	private float centerX;
	private float height, width2;

	private ArrayList<SeriesPoint> seriesPoints;

	/**
	 * Floor for a band's value as a fraction of the summed absolute values, so tiny or zero points
	 * still get a visible band; copied into minPyramid on each pass.
	 */
	private final transient float MINIMAL = 0.05f;
	/**
	 * Vertical gap between bands as a fraction of the pyramid's total unscaled height; at zero
	 * adjacent bands touch.
	 */
	private final transient float GAPRATIO = 0;
	private double minPyramid;
	private double gap;

	private FillStyle fillStyle = new FillStyle(this);
	private BorderStyle borderStyle = new BorderStyle(this);

	/**
	 * Prefers this view's own fill style and falls back to the funnel-type appearance's fill style
	 * when the own style's mode is None.
	 */
	public FillStyle actualFillStyle() {
		if (fillStyle.getFillMode() != FillMode.None) {
			return fillStyle;
		}
		return getAppearance().getFillStyle();
	}

	public BorderStyle getBorderStyle() {
		return borderStyle;
	}

	public FillStyle getFillStyle() {
		return fillStyle;
	}

	private FunnelTypeAppearance getAppearance() {
		return getMainAppearance().funnelTypeApperance();
	}

	@Override
	public DrawOptions createSeriesDrawOptions() {
		return new PyramidDrawOptions(this);
	}

	@Override
	public SeriesLabelBase createSeriesLabel() {
		return new PyramidSeriesLabel(this);
	}

	@Override
	protected ChartElement createObjectForClone() {
		return new PyramidSeriesView();
	}

	// calculate pyramid series points and labels
	@Override
	public void beginCalculate() {
		seriesBounds = getPlot().getSeriesBounds();
		centerX = seriesBounds.centerX();
		height = seriesBounds.height();
		width2 = 0.5f * seriesBounds.width();

		gap = GAPRATIO;
		minPyramid = MINIMAL;
		// Layout reads this copy and ignores its seriesData argument, so seriesPoints stays null
		// until this method has run.
		seriesPoints = new ArrayList<SeriesPoint>(getSeries().getActualPoints());
	}

	@Override
	public List<SeriesPointLayout> calculatePointsLayout(SeriesData seriesData) {
		return calculateSeriesLabelsLayoutForSurface(seriesData);
	}

	private List<SeriesPointLayout> calculateSeriesLabelsLayoutForSurface(SeriesData seriesData) {
		ArrayList<SeriesPointLayout> pointLayouts = new ArrayList<SeriesPointLayout>();

		double sum = 0;
		float position = 0;

		int pointsCount = 0;
		for (SeriesPoint chartPoint : seriesPoints) {
			sum += Math.abs(chartPoint.firstValue());
			pointsCount++;
		}
		// With no points or all-zero values there is nothing to size, so an empty list is
		// returned; this also keeps the 1 / range division below from dividing by zero.
		if (sum == 0)
			return pointLayouts;
		// total is the unscaled height of the whole pyramid, the square root of sum, and is used
		// only to size gaps.
		double total = getSurfaceHeight(0, sum);

		double[] yValues1 = new double[pointsCount];
		double[] yValues2 = new double[pointsCount];

		// each segment is at least this share of the summed values
		double min = minPyramid * sum;
		double range = 0f;

		// A band from start to end has area end^2 - start^2, so each band's end squared is the
		// running total of floored values. Example with values 1 and 3: the first band solves h^2
		// = 1 and spans 0 to 1; the second solves h^2 + 2h = 3, giving h = 1 and a span of 1 to 2;
		// range ends at 2.
		for (int i = 0; i < pointsCount; i++) {
			double sHeight = getSurfaceHeight(range, Math.max(min, Math.abs(seriesPoints.get(i).firstValue())));
			yValues1[i] = position;
			yValues2[i] = position + sHeight;
			range = position + sHeight;

			position += (sHeight + gap * total);
		}

		// range is the bottom of the last band, so scaling by 1 / range fits the pyramid to the
		// full bounds even when the floor enlarges the total. In the example, totalRatio is 0.5:
		// the first band fills the top half and widens from 0 to half of width2, and the second
		// fills the bottom half out to width2.
		double totalRatio = 1f / range;

		for (int i = 0; i < seriesPoints.size(); i++) {
			SeriesPoint seriesPoint = seriesPoints.get(i);

			float y1 = (float)(seriesBounds.top + height * totalRatio * yValues1[i]);
			float y2 = (float)(seriesBounds.top + height * totalRatio * yValues2[i]);

			// Half-widths are proportional to the unscaled y, so the band edges lie on two
			// straight lines running from the apex at the top centre.
			float w1 = (float)(width2 * totalRatio * yValues1[i]);
			float w2 = (float)(width2 * totalRatio * yValues2[i]);

			Path path = new Path();
			path.moveTo(centerX - w1, y1);
			path.lineTo(centerX + w1, y1);
			path.lineTo(centerX + w2, y2);
			path.lineTo(centerX - w2, y2);
			path.close();

			// Registers the band outline so that taps inside it resolve to this point.
			if(renderContext.isRegionEnabled()) {
				renderContext.addRegionWithPath(path, seriesPoint);
			}
			
			// Each layout gets the whole series bounds as its point rectangle, not the band's own
			// bounds; label placement uses the path bounds instead.
			pointLayouts.add(new PyramidSeriesPointLayout(seriesPoint, seriesBounds, path));
		}

		return pointLayouts;
	}

	// height h of a trapezoid layer starting at yPosition whose area equals value: h^2 + 2*yPosition*h = value
	private double getSurfaceHeight(double yPosition, double value) {
		double[] result;
		// With a = 1 and c = -value, which is never positive, the product of the roots is not
		// positive, so the larger root is the non-negative height; a null result gives the band
		// zero height.
		if ((result = MathUtils.solveQuadratic(1, 2 * yPosition, -value)) != null)
			return result.length > 1 ? Math.max(result[0], result[1]) : result[0];
		return 0;
	}

	@Override
	public List<SeriesLabelLayout> calculateSeriesLabelsLayout(SeriesData seriesData, List<SeriesPointLayout> pointLayouts) {
		// The casts assume the series label is a PyramidSeriesLabel and that each layout came from
		// this view's calculatePointsLayout.
		PyramidSeriesLabel seriesLabel = (PyramidSeriesLabel) getSeries().getLabel();

		List<SeriesLabelLayout> labelLayouts = new ArrayList<SeriesLabelLayout>();
		for (SeriesPointLayout item : pointLayouts) {
			SeriesPoint seriesPoint = item.seriesPoint();
			PyramidSeriesPointLayout pointLayout = (PyramidSeriesPointLayout) item;
			RectF pointBounds = new RectF();
			pointLayout.getPath().computeBounds(pointBounds, false);
			String labelText = seriesLabel.getSeriesPointLable(seriesPoint);

			// Each label is anchored at the centre of its band's bounding box through a single
			// connector point and is centred both ways.
			PointF basePoint = new PointF(pointBounds.centerX(), pointBounds.centerY());
			PointF[] connectorPoints = new PointF[] { basePoint };
			labelLayouts.add(seriesLabel.calculateLayout(seriesPoint.getPointData(), connectorPoints, labelText,
					Alignment.Center, Alignment.Center));
		}

		return labelLayouts;
	}

	/**
	 * Carries each point's band path from layout through label placement to drawing.
	 */
	protected class PyramidSeriesPointLayout extends SeriesPointLayout {

		private RectF bounds;
		private Path path;

		public PyramidSeriesPointLayout(SeriesPoint seriesPoint, RectF bounds, Path path) {
			super(seriesPoint);
			this.bounds = bounds;
			this.path = path;
		}

		@Override
		public RectF getPointRect() {
			return bounds;
		}

		public Path getPath() {
			return path;
		}
	}

	// Draw
	@Override
	public DrawCommand createSereisPointDrawCommand(SeriesPointLayout pointLayout, DrawOptions drawOptions) {

		PyramidSeriesPointLayout seriesPointLayout = (PyramidSeriesPointLayout) pointLayout;
		DrawColor color = getAcutalDrawColor(drawOptions, seriesPointLayout.seriesPoint());
		// The second gradient colour comes from the draw options and is adjusted for whether this
		// point is the current hit object.
		DrawColor color2 = CommonUtils.correctColorForState(drawOptions.getColor2(),
				isHitObject(seriesPointLayout.seriesPoint()));
		return createPyramidDrawCommand(drawOptions, seriesPointLayout.path, color, color2);
	}

	@Override
	protected DrawCommand createLegendMarkerDrawCommandInternal(RectF rect, DrawOptions seriesDrawOptions, DrawOptions seriesPointDrawOptions) {
		// The legend marker is a triangle with its apex at the top centre of rect and its base
		// along the bottom edge.
		Path path = new Path();
		path.moveTo(rect.centerX(), rect.top);
		path.lineTo(rect.right, rect.bottom);
		path.lineTo(rect.left, rect.bottom);
		path.close();
		DrawColor color = seriesPointDrawOptions.getColor();
		DrawColor color2 = seriesPointDrawOptions.getColor2();
		return createPyramidDrawCommand(seriesPointDrawOptions, path, color, color2);
	}

	protected DrawCommand createPyramidDrawCommand(DrawOptions drawOptions, Path path, DrawColor color, DrawColor color2) {
		PyramidDrawOptions pyramidDrawOptions = (PyramidDrawOptions) drawOptions;
		// Works on a clone of the options' fill style, then forces a top-to-bottom gradient ending
		// in color2, whatever fill mode the options set.
		FillStyle actualFillStyle = (FillStyle) pyramidDrawOptions.getFillStyle().clone();
		actualFillStyle.setFillMode(FillMode.Gradient);
		actualFillStyle.setGradientMode(GradientMode.TopToBottom);
		actualFillStyle.setColor2(color2);
		return new PathDrawCommand(path, color, actualFillStyle, null);
	}

}
