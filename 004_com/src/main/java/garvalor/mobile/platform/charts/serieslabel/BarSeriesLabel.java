/*
 * Positions bar series point labels. calculateLayout skips points whose label is hidden or whose
 * formatted text is empty. It then centers the text horizontally on the point rectangle and places
 * it above the rectangle through the base class's createTextPainter, with no connector line.
 * Colors fall back to the bar section of the current main appearance.
 */
package garvalor.mobile.platform.charts.serieslabel;

import android.graphics.RectF;

import garvalor.mobile.platform.charts.Alignment;
import garvalor.mobile.platform.charts.ChartElement;
import garvalor.mobile.platform.charts.DrawOptions;
import garvalor.mobile.platform.charts.appearance.MainAppearance;
import garvalor.mobile.platform.charts.appearance.SeriesLabelAppearance;
import garvalor.mobile.platform.charts.internal.TextPainter;
import garvalor.mobile.platform.charts.seriesview.SeriesLabelLayout;
import garvalor.mobile.platform.charts.seriesview.SeriesPointLayout;
import garvalor.mobile.platform.charts.seriesview.SeriesView;
import garvalor.mobile.platform.charts.utils.CommonUtils;

public class BarSeriesLabel extends SeriesLabelBase {
	public BarSeriesLabel(SeriesView seriesView) {
		super(seriesView);
	}

	private BarSeriesLabel() {
		super();
	}

	@Override
	protected SeriesLabelAppearance labelAppearance() {
		// Without a main appearance there is no appearance fallback, and null is returned.
		MainAppearance mainAppearance = CommonUtils.getActualAppearance(this);
		if (mainAppearance != null)
			return mainAppearance.barTypeAppearance().labelAppearance();

		return null;
	}

	@Override
	protected ChartElement createObjectForClone() {
		return new BarSeriesLabel();
	}

	@Override
	public SeriesLabelLayout calculateLayout(SeriesPointLayout pointLayout) {
		if (!pointLayout.seriesPoint().isShowLabel())
			return null;

		// The copy gives text placement its own rectangle, separate from the one the point layout
		// holds.
		RectF pointRect = new RectF(pointLayout.getPointRect());

		String labelText = getActualLabelText(pointLayout);
		if (labelText == null || labelText.length() == 0)
			return null;

		Alignment hAlignment = this.hAlignment;
		Alignment vAlignment = this.vAlignment;
		ConnectorPainter connectorPainter = null;

		DrawOptions drawOptions = pointLayout.seriesPoint().getPointData()
				.getDrawOptions();

		// With the defaults Center and Near, the text's horizontal center matches the point's, and
		// its bottom edge touches the point's top edge.
		TextPainter textPainter = this.createTextPainter(labelText, pointRect,
				hAlignment, vAlignment);

		return new SeriesLabelLayout(pointLayout.seriesPoint(),
				drawOptions.getColor(), connectorPainter, textPainter);
	}

	@Override
	protected Alignment defaultHAlignment() {
		return Alignment.Center;
	}

	@Override
	protected Alignment defaultVAlignment() {
		return Alignment.Near;
	}

}
