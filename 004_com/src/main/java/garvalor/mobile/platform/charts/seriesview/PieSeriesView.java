/*
 * Lays out and draws a pie series, and beginCalculate has to run first. It sums the points' first
 * values, measures each shown label and fixes the pie's centre, radius and square bounds in
 * fields. calculatePointsLayout then turns each point into a wedge Path whose angle is its share
 * of that total. calculateSeriesLabelsLayout places labels around the rim from the same fields,
 * using the labels array indexed like getActualPoints. Point and legend commands fill a wedge with
 * a gradient between two colours.
 */
package garvalor.mobile.platform.charts.seriesview;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import garvalor.mobile.platform.charts.Alignment;
import garvalor.mobile.platform.charts.ChartElement;
import garvalor.mobile.platform.charts.Dimension;
import garvalor.mobile.platform.charts.DrawOptions;
import garvalor.mobile.platform.charts.TextMeasurer;
import garvalor.mobile.platform.charts.appearance.BorderStyle;
import garvalor.mobile.platform.charts.appearance.FillMode;
import garvalor.mobile.platform.charts.appearance.FillStyle;
import garvalor.mobile.platform.charts.appearance.PieTypeAppearance;
import garvalor.mobile.platform.charts.draw.DrawCommand;
import garvalor.mobile.platform.charts.draw.PathDrawCommand;
import garvalor.mobile.platform.charts.graphics.DrawColor;
import garvalor.mobile.platform.charts.internal.SeriesData;
import garvalor.mobile.platform.charts.series.SeriesPoint;
import garvalor.mobile.platform.charts.serieslabel.PieSeriesLabel;
import garvalor.mobile.platform.charts.serieslabel.SeriesLabelBase;
import garvalor.mobile.platform.charts.utils.CommonUtils;

public class PieSeriesView extends SimpleSeriesView {
	/**
	 * Fraction of the smaller series-bounds side; half of it becomes the minimum pie radius.
	 */
	public static final float MINIMALSIZE = 0.25f;

	private BorderStyle borderStyle;
	private FillStyle fillStyle;

	/**
	 * The view's own fill style wins unless its mode is None, in which case the pie appearance's
	 * fill style applies.
	 */
	public FillStyle actualFillStyle() {
		if (fillStyle.getFillMode() != FillMode.None) {
			return fillStyle;
		}
		return getAppearance().getFillStyle();
	}

	public PieSeriesView() {
		borderStyle = new BorderStyle(this);
		fillStyle = new FillStyle(this);
	}

	public BorderStyle getBorderStyle() {
		return borderStyle;
	}

	public FillStyle getFillStyle() {
		return fillStyle;
	}

	private RectF pieBounds;

	private PieTypeAppearance getAppearance() {

		return getMainAppearance().pieTypeApperance();
	}

	private float radius;
	private boolean outsideLabels;
	private boolean alignLabels;
	private int tickSize;
	private int aOffset;
	private float labelOffset;

	/**
	 * Keeps the wedge path used for drawing and the rectangle its arc was built from, which
	 * getPointRect reports.
	 */
	protected class PieSeriesPointLayout extends SeriesPointLayout {
		private Path path;
		private RectF pieRect;

		public PieSeriesPointLayout(SeriesPoint seriesPoint, RectF pieRect, Path path) {
			super(seriesPoint);
			this.pieRect = pieRect;
			this.path = path;
		}

		@Override
		public RectF getPointRect() {
			return pieRect;
		}

	}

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
		return new PieSeriesView();
	}

	private double allValue;
	private float centerX;
	private float centerY;
	private Label[] labels;

	/**
	 * Measured text of one point label. Width and height include 2 px padding on each side, so
	 * text measuring 50x12 gives 54x16.
	 */
	protected class Label {
		private final SeriesPoint seriesPoint;
		public final String text;
		public final float width;
		public final float height;

		public Label(SeriesPoint seriesPoint, SeriesLabelBase SeriesLabel) {
			this.seriesPoint = seriesPoint;

			int padding = 2;
			text = SeriesLabel.getSeriesPointLable(seriesPoint);
			Dimension textSize = TextMeasurer.measureString(text, SeriesLabel.getFont());
			float width = textSize.width + 2 * padding;
			float height = textSize.height + 2 * padding;

			this.width = width;
			this.height = height;
		}
	}

	@Override
	public void beginCalculate() {
		// These label settings are reset on every calculation pass, so the later layout steps
		// always see outside labels aligned to the bounds edges.
		outsideLabels = true;
		alignLabels = true;
		tickSize = 4;
		aOffset = 0;
		labelOffset = 0.75f;
		float minimalSize = MINIMALSIZE / 2;

		RectF seriesBounds = getPlot().getSeriesBounds();
		centerX = seriesBounds.centerX();
		centerY = seriesBounds.centerY();
		RectF bounds = new RectF(seriesBounds);
		PointF tPoint = new PointF();
		float maxExpand = 0;

		// Example: 400x300 series bounds give a minimum radius of 0.125 * 300, truncated to 37.
		int minRadius = (int) (minimalSize * Math.min(bounds.width(), bounds.height()));
		List<SeriesPoint> points = getSeries().getActualPoints();

		labels = new Label[points.size()];
		allValue = 0;
		// Sums the first values and tracks the widest and tallest label. A point with a hidden
		// label leaves a null slot, so indices still match getActualPoints.
		for (int i = 0; i < labels.length; i++) {
			SeriesPoint seriesPoint = points.get(i);
			allValue += seriesPoint.valueAt(0);
			float expand = 0;
			maxExpand = Math.max(maxExpand, expand);
			if (seriesPoint.isShowLabel()) {
				labels[i] = new Label(seriesPoint, getSeries().getLabel());
				tPoint.x = Math.max(tPoint.x, labels[i].width);
				tPoint.y = Math.max(tPoint.y, labels[i].height);
			}
		}

		if (outsideLabels) {
			float labelX = tPoint.x + tickSize;
			float labelY = tPoint.y / 2 + tickSize;
			// Leaves room for outside labels. With a widest label of 60, a tallest of 20 and tick
			// 4, 400x300 bounds shrink by 64 on each side horizontally and 14 vertically to
			// 272x272, so the radius is 136.
			bounds.inset(labelX, labelY);
		}

		radius = Math.max(minRadius, Math.min(bounds.width(), bounds.height()) / 2 - maxExpand);

		// The pie is a square around the bounds centre, so the arc stays circular even when the
		// minimum radius is used.
		bounds.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
		pieBounds = new RectF(bounds);

	}

	@Override
	public List<SeriesPointLayout> calculatePointsLayout(SeriesData seriesData) {

		ArrayList<SeriesPointLayout> pointLayouts = new ArrayList<SeriesPointLayout>();
		float startAngle = 0f;
		RectF pieRect = new RectF();
		for (SeriesPoint seriesPoint : getSeries().getActualPoints()) {
			Path path = new Path();
			// Arcs are in degrees, clockwise from the 3 o'clock direction. Values 1, 1 and 2 total
			// 4 and give sweeps 90, 90 and 180, starting at 0, 90 and 180.
			float sweepAngle = (float) (360 * seriesPoint.valueAt(0) / allValue);
			int expandRadius = 0;
			pieRect.set(pieBounds);
			if (expandRadius > 0) {
				double angle = Math.toRadians(startAngle + 0.5 * sweepAngle);
				int dx = (int) (expandRadius * Math.cos(angle));
				int dy = (int) (expandRadius * Math.sin(angle));
				pieRect.offset(dx, dy);
			}
			computeSectorPath(pieRect, startAngle, sweepAngle, path);
			// Registers the wedge path as this point's region when the render context collects
			// regions.
			if (renderContext.isRegionEnabled()) {
				renderContext.addRegionWithPath(path, seriesPoint);
			}
			pointLayouts.add(new PieSeriesPointLayout(seriesPoint, pieRect, path));
			startAngle += sweepAngle;
		}

		return pointLayouts;
	}

	@Override
	public List<SeriesLabelLayout> calculateSeriesLabelsLayout(SeriesData seriesData, List<SeriesPointLayout> pointLayouts) {
		float angle;
		boolean showLabels = true;
		List<SeriesLabelLayout> labelLayouts = new ArrayList<SeriesLabelLayout>();
		// Outside labels anchor their connector on the rim; otherwise labels sit at three quarters
		// of the radius, inside the wedge.
		float labelR = outsideLabels ? radius : labelOffset * radius;
		float current = (float) Math.toRadians(aOffset);
		// Works in radians here: coef turns a value into its angle, and each label sits at the
		// middle of its wedge, wrapped into 0..2π.
		double coef = 2 * Math.PI / allValue;
		PieSeriesLabel seriesLabel = (PieSeriesLabel) (getSeries().getLabel());
		RectF seriesBounds = getPlot().getSeriesBounds();
		for (int i = 0; i < labels.length; ++i) {
			SeriesPoint seriesPoint = getSeries().getActualPoints().get(i);
			Label label = labels[i];
			float sweep = (float) (coef * seriesPoint.valueAt(0));
			angle = (float) ((current + sweep * 0.5f) % (2 * Math.PI));
			PointF markerPt = new PointF();
			PointF tickPt = new PointF();
			PointF connectPt = new PointF();

			if (angle < 0) {
				angle += 2 * Math.PI;
			}
			// Points without a label are skipped, but current still advances below, so later
			// labels stay in line with their wedges.
			if (label != null) {
				double cos = Math.cos(angle);
				double sin = Math.sin(angle);
				markerPt.x = (float) (centerX + labelR * cos);
				markerPt.y = (float) (centerY + labelR * sin);
				if (showLabels) {
					PointF[] connectorPoints = null;
					Alignment vAlign = Alignment.Center;
					Alignment hAlign = Alignment.Center;
					if (outsideLabels) {
						connectPt.set(markerPt.x, markerPt.y);
						// The connector starts on the rim and bends at a tick point tickSize
						// further out along the same angle.
						markerPt.x = (float) (centerX + (labelR + tickSize) * cos);
						markerPt.y = (float) (centerY + (labelR + tickSize) * sin);
						if (alignLabels) {
							tickPt.set(markerPt.x, markerPt.y);
							// Right-half wedges, with a mid-angle below π/2 or above 3π/2, end the
							// label at the right bounds edge minus its width with Far alignment.
							// Left-half wedges mirror this on the left.
							if (angle < Math.PI / 2 || angle > 3 * Math.PI / 2) {
								markerPt.x = seriesBounds.right - label.width;
								hAlign = Alignment.Far;
							} else {
								markerPt.x = seriesBounds.left + label.width;
								hAlign = Alignment.Near;
							}
							connectorPoints = new PointF[] { connectPt, tickPt, markerPt };

						} else {
							// Without alignment the label is anchored at the tick end, and the
							// quadrant picks which corner touches it. Since y grows downward,
							// angles below π lie in the lower half.
							if (angle < Math.PI / 2) {
								hAlign = Alignment.Far;
								vAlign = Alignment.Far;
							} else if (angle < Math.PI) {
								hAlign = Alignment.Near;
								vAlign = Alignment.Far;
							} else if (angle < 3 * Math.PI / 2) {
								hAlign = Alignment.Near;
								vAlign = Alignment.Near;
							} else {
								hAlign = Alignment.Far;
								vAlign = Alignment.Near;
							}
							connectorPoints = new PointF[] { connectPt, markerPt };
						}
					} else {
						connectorPoints = new PointF[] { markerPt };
					}
					SeriesLabelLayout seriesLabelLayout = seriesLabel.calculateLayout(seriesPoint.getPointData(), connectorPoints, label.text,
							hAlign, vAlign);
					labelLayouts.add(seriesLabelLayout);
				}

			}

			current += sweep;
		}
		return labelLayouts;
	}

	private void computeSectorPath(RectF bounds, float startAngle, float sweepAngle, Path path) {
		// addArc begins its own contour at the arc start. lineTo then brings the arc end back to
		// the centre, and close joins the centre to the arc start, giving a wedge.
		path.reset();
		path.moveTo(bounds.centerX(), bounds.centerY());
		path.addArc(bounds, startAngle, sweepAngle);
		path.lineTo(bounds.centerX(), bounds.centerY());
		path.close();

	}

	@Override
	public DrawCommand createSereisPointDrawCommand(SeriesPointLayout pointLayout, DrawOptions drawOptions) {
		PieSeriesPointLayout pieSeriesPointLayout = (PieSeriesPointLayout) pointLayout;
		DrawColor color = getAcutalDrawColor(drawOptions, pointLayout.seriesPoint());
		// The second colour follows the point's hit state, like the first one from
		// getAcutalDrawColor.
		DrawColor color2 = CommonUtils.correctColorForState(drawOptions.getColor2(), isHitObject(pointLayout.seriesPoint()));
		return createPieDrawCommand(drawOptions, pieSeriesPointLayout.path, color, color2);

	}

	@Override
	protected DrawCommand createLegendMarkerDrawCommandInternal(RectF rect, DrawOptions seriesDrawOptions, DrawOptions seriesPointDrawOptions) {
		Path path = new Path();
		RectF pieRect = new RectF(rect);
		// Example: a marker rect 0,0,20,10 grows to -10,-5,30,15 and shifts to -20,0,20,20,
		// centred at 0,10. The quarter swept from 0 to -90 then covers exactly 0..20 by 0..10.
		pieRect.inset(-rect.width() / 2, -rect.height() / 2);
		float offsetY = rect.height() / 2;
		pieRect.offset(-rect.width() / 2, offsetY);
		// quarter sector centred on the bottom-left corner of the marker rect
		computeSectorPath(pieRect, 0f, -90f, path);
		DrawColor color = seriesPointDrawOptions.getColor();
		DrawColor color2 = seriesPointDrawOptions.getColor2();
		return createPieDrawCommand(seriesPointDrawOptions, path, color, color2);
	}

	protected DrawCommand createPieDrawCommand(DrawOptions drawOptions, Path path, DrawColor color, DrawColor color2) {
		PieDrawOptions pieDrawOptions = (PieDrawOptions) drawOptions;
		// The gradient mode and second colour are set on the object returned by clone(), not on
		// the options' fill style itself.
		FillStyle actualFillStyle = (FillStyle) pieDrawOptions.getFillStyle().clone();
		actualFillStyle.setFillMode(FillMode.Gradient);
		actualFillStyle.setColor2(color2);
		return new PathDrawCommand(path, color, actualFillStyle, null);
	}

}
