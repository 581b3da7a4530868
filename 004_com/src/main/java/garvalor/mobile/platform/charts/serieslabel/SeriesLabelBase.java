/*
 * Shared state and logic for series point labels: visibility, colors, border, fill, font,
 * alignments and connector settings, plus text placement and color resolution. Colors left EMPTY
 * fall back first to the subclass's labelAppearance() and then to an automatic color derived from
 * the given background color. Subclasses supply the appearance and the default alignments.
 * createTextPainter turns a text and an anchor rectangle into a positioned TextPainter, and the
 * label itself serves as the text-properties provider that the painter queries.
 */
package garvalor.mobile.platform.charts.serieslabel;

import android.graphics.PointF;
import android.graphics.RectF;

import garvalor.mobile.platform.charts.Alignment;
import garvalor.mobile.platform.charts.ChartElement;
import garvalor.mobile.platform.charts.DefaultFonts;
import garvalor.mobile.platform.charts.Dimension;
import garvalor.mobile.platform.charts.DrawOptions;
import garvalor.mobile.platform.charts.ITextPropertiesProvider;
import garvalor.mobile.platform.charts.TextMeasurer;
import garvalor.mobile.platform.charts.appearance.BorderStyle;
import garvalor.mobile.platform.charts.appearance.FillMode;
import garvalor.mobile.platform.charts.appearance.FillStyle;
import garvalor.mobile.platform.charts.appearance.LineStyle;
import garvalor.mobile.platform.charts.appearance.SeriesLabelAppearance;
import garvalor.mobile.platform.charts.graphics.DrawColor;
import garvalor.mobile.platform.charts.graphics.DrawFont;
import garvalor.mobile.platform.charts.internal.SeriesPointData;
import garvalor.mobile.platform.charts.internal.TextPainter;
import garvalor.mobile.platform.charts.series.Series;
import garvalor.mobile.platform.charts.series.SeriesPoint;
import garvalor.mobile.platform.charts.seriesview.SeriesLabelLayout;
import garvalor.mobile.platform.charts.seriesview.SeriesPointLayout;
import garvalor.mobile.platform.charts.seriesview.SeriesView;
import garvalor.mobile.platform.charts.utils.ColorUtils;

public abstract class SeriesLabelBase extends ChartElement implements
		ITextPropertiesProvider {

	protected boolean visible;
	protected DrawColor backColor;
	protected DrawColor textColor;
	protected DrawColor lineColor;

	protected BorderStyle borderStyle;
	protected FillStyle fillStyle;

	protected DrawFont font;
	protected Alignment hAlignment;
	protected Alignment vAlignment;

	protected boolean lineVisible;
	protected LineStyle lineStyle;

	/**
	 * The default alignment methods are called from this constructor, so subclass overrides must
	 * not rely on subclass fields, which are not yet initialized at this point.
	 */
	protected SeriesLabelBase(SeriesView seriesView) {
		super(seriesView);
		this.fillStyle = new FillStyle(this, FillMode.Solid, DrawColor.EMPTY);
		this.borderStyle = new BorderStyle(this);
		this.borderStyle.setVisible(true);
		backColor = DrawColor.EMPTY;
		textColor = DrawColor.EMPTY;
		lineColor = DrawColor.EMPTY;
		font = DefaultFonts.getSystemFont13();
		this.visible = true;
		this.lineVisible = true;
		this.lineStyle = new LineStyle(this);
		this.hAlignment = this.defaultHAlignment();
		this.vAlignment = this.defaultVAlignment();
	}

	/**
	 * Builds a label with no owner; subclasses use it to create clone targets.
	 */
	protected SeriesLabelBase() {
		this(null);
	}

	protected Alignment defaultHAlignment() {
		return Alignment.Center;
	}

	protected Alignment defaultVAlignment() {
		return Alignment.Center;
	}

	public Series getSeries() {
		return (Series) this.getOwner();
	}

	protected abstract SeriesLabelAppearance labelAppearance();

	/**
	 * The label's own back color wins; the appearance is consulted only when it is EMPTY, and must
	 * then be available.
	 */
	protected DrawColor actualBackColor() {
		return this.backColor.isEmpty() ? this.labelAppearance()
				.getBackColor() : this.backColor;
	}

	protected DrawColor actualBorderColor() {
		return this.borderStyle.getColor().isEmpty() ? this.labelAppearance()
				.getBorderColor() : this.borderStyle.getColor();
	}

	protected DrawColor actualTextColor() {
		return this.textColor.isEmpty() ? this.labelAppearance().getTextColor()
				: this.textColor;
	}

	/**
	 * Order: the label's own text color, then the appearance text color, then the automatic color
	 * derived from the given background.
	 */
	protected DrawColor calcActualTextColor(DrawColor color) {
		if (!this.textColor.isEmpty())
			return this.textColor;

		if (!DrawColor.isEmpty(this.actualTextColor()))
			return this.actualTextColor();

		return calcLabelAutomaticColor(color);
	}

	/**
	 * Mixes a fixed color built by colorFromRGBValue with the given color, so the result depends
	 * on that color.
	 */
	private DrawColor calcLabelAutomaticColor(DrawColor color) {
		return ColorUtils.mixColor(
				ColorUtils.colorFromRGBValue(40, 0, 0, 0), color);
	}

	public SeriesLabelLayout calculateLayout(SeriesPointLayout pointLayout) {
		return null;
	}

	/**
	 * Anchors the text at the last connector point, treated as a zero-size rectangle, and draws
	 * the connector through all given points. Returns null for a null or empty point array.
	 * Example: a last point at (200, 80) with hAlignment Far puts the label's left edge at x 200.
	 */
	public SeriesLabelLayout calculateLayout(SeriesPointData data,
			PointF[] connectorPoints, String seriesLabel, Alignment hAlignment,
			Alignment vAlignment) {
		if (connectorPoints == null || connectorPoints.length == 0)
			return null;

		if (connectorPoints.length == 0)
			return null;

		DrawOptions drawOptions = data.getDrawOptions();

		ConnectorPainter connectorPainter = new ConnectorPainter(
				connectorPoints);

		PointF lastPoint = connectorPoints[connectorPoints.length - 1];
		RectF pointRect = new RectF(lastPoint.x, lastPoint.y, lastPoint.x,
				lastPoint.y);
		TextPainter textPainter = this.createTextPainter(seriesLabel,
				pointRect, hAlignment, vAlignment);

		return new PieSeriesLabelLayout(data.getSeriesPoint(),
				drawOptions.getColor(), connectorPainter, textPainter);
	}

	protected TextPainter createTextPainter(String text, RectF rect) {
		return createTextPainter(text, rect, this.hAlignment, this.vAlignment);
	}

	protected TextPainter createTextPainter(String text, RectF rect,
			Alignment hAlignment, Alignment vAlignment) {
		// No painter is made for null or empty text, so callers get null back in that case.
		if (text == null || text.length() == 0)
			return null;

		int labelPadding = 0;

		RectF pointRect = new RectF(rect);
		if (labelPadding > 0)
			pointRect.inset(-labelPadding, -labelPadding);

		Dimension textSize = TextMeasurer.measureString(text, this.font);
		textSize.width += 2 * labelPadding;

		float pointCenterX = pointRect.centerX();
		float pointCenterY = pointRect.centerY();

		float pointLeft = pointRect.left;
		float pointTop = pointRect.top;
		float pointRight = pointRect.right;
		float pointBottom = pointRect.bottom;

		RectF labelRect = new RectF();

		// Near puts the label left of the point rectangle, Center centers it, and Far puts it to
		// the right. The vertical switch works the same way: Near ends at the point's top and Far
		// starts at its bottom. Example: with point rect (100, 50, 120, 70) and text 40 by 12,
		// Center and Near give left 90, right 130, bottom 50 and top 38.
		switch (hAlignment) {
		case Near:
			labelRect.right = pointLeft;
			labelRect.left = labelRect.right - textSize.width;
			break;
		case Center:
			labelRect.left = pointCenterX - textSize.width / 2;
			labelRect.right = pointCenterX + textSize.width / 2;
			break;
		case Far:
			labelRect.left = pointRight;
			labelRect.right = labelRect.left + textSize.width;
			break;
		}

		switch (vAlignment) {
		case Near:
			labelRect.bottom = pointTop;
			labelRect.top = labelRect.bottom - textSize.height;
			break;
		case Center:
			labelRect.top = pointCenterY - textSize.height / 2;
			labelRect.bottom = pointCenterY + textSize.height / 2;
			break;
		case Far:
			labelRect.top = pointBottom;
			labelRect.bottom = labelRect.top + textSize.height;
			break;
		}

		// Only the top-left corner and the measured size reach the TextPainter; the label
		// rectangle itself is not kept.
		PointF position = new PointF(labelRect.left, labelRect.top);

		return new TextPainter(text, textSize, this, position);
	}

	protected String getActualLabelText(SeriesPointLayout pointLayout) {
		return this.getSeriesPointLable(pointLayout.seriesPoint());
	}

	@Override
	public boolean isAntialiasing() {
		return true;
	}

	@Override
	public DrawFont getFont() {
		return font;
	}

	@Override
	public DrawColor getBackColor() {
		return this.actualBackColor();
	}

	@Override
	public DrawColor getTextColor(DrawColor backColor) {
		return this.calcActualTextColor(backColor);
	}

	/**
	 * Falls back to the automatic color only when both the border style color and the appearance
	 * border color are empty.
	 */
	@Override
	public DrawColor getBorderColor(DrawColor backColor) {
		DrawColor labelBorderColor = this.actualBorderColor();

		if (DrawColor.isEmpty(borderStyle.getColor())
				&& DrawColor.isEmpty(labelBorderColor))
			return calcLabelAutomaticColor(backColor);

		return labelBorderColor;
	}

	@Override
	public FillStyle getFillStyle() {
		return fillStyle;
	}

	@Override
	public BorderStyle getBorderStyle() {
		return borderStyle;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isVisible() {
		return visible;
	}

	/**
	 * A hidden connector line yields EMPTY. Otherwise the order is the label's own line color,
	 * then the appearance connector color, then the automatic color from backColor.
	 */
	public DrawColor getActualConnectorColor(DrawColor backColor) {
		if (!this.lineVisible)
			return DrawColor.EMPTY;

		if (DrawColor.isEmpty(this.lineColor)) {
			DrawColor actualLineColor = this.labelAppearance()
					.getConnectorColor();

			if (DrawColor.isEmpty(actualLineColor))
				return this.calcLabelAutomaticColor(backColor);

			return actualLineColor;
		}

		return this.lineColor;
	}

	/**
	 * Text comes from SeriesPointLabelHelper using this label's series; PieSeriesLabel overrides
	 * the legend text separately.
	 */
	public String getSeriesPointLable(SeriesPoint seriesPoint) {
		return SeriesPointLabelHelper.getFormatLabel(this.getSeries(),
				seriesPoint);
	}

	public String getSeriesLegendLable(SeriesPoint seriesPoint) {
		return this.getSeriesPointLable(seriesPoint);
	}

	public double getActualPointValue(SeriesPoint seriesPoint) {
		return seriesPoint.firstValue();
	}
}
