/*
 * Places point series labels above their point and can attach a straight vertical connector. When
 * the connector length is positive, calculateLayout measures the placed text, builds a two-point
 * ConnectorPainter from its bounds and lifts the text by that length. Points with hidden labels or
 * empty text produce no layout.
 */
package garvalor.mobile.platform.charts.serieslabel;

import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;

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

public class PointSeriesLabel extends SeriesLabelBase {

	/**
	 * Connector length, in the same units as the point rectangle; a value of zero or less means no
	 * connector is built.
	 */
	private int _connectorLength;

	public PointSeriesLabel(SeriesView seriesView) {
		super(seriesView);
	}

	protected PointSeriesLabel() {
		super();
	}

	public int getConnectorLength() {
		return _connectorLength;
	}

	public void setConnectorLength(int value) {
		_connectorLength = value;
	}

	@Override
	protected Alignment defaultVAlignment() {
		return Alignment.Near;
	}

	@Override
	protected ChartElement createObjectForClone() {
		return new PointSeriesLabel();
	}

	@Override
	protected SeriesLabelAppearance labelAppearance() {
		MainAppearance mainAppearance = CommonUtils.getActualAppearance(this);
		if (mainAppearance != null)
			return mainAppearance.pointTypeAppearance().labelAppearance();

		return null;
	}

	@Override
	public SeriesLabelLayout calculateLayout(SeriesPointLayout pointLayout) {
		if (!pointLayout.seriesPoint().isShowLabel())
			return null;

		RectF pointRect = new RectF(pointLayout.getPointRect());

		String labelText = getActualLabelText(pointLayout);
		if (labelText == null || labelText.length() == 0)
			return null;

		Alignment hAlignment = this.hAlignment;
		Alignment vAlignment = this.vAlignment;
		ConnectorPainter connectorPainter = null;

		DrawOptions drawOptions = pointLayout.seriesPoint().getPointData()
				.getDrawOptions();

		TextPainter textPainter = this.createTextPainter(labelText, pointRect,
				hAlignment, vAlignment);

		// Example: text bounds with a bottom of 38 and a length of 10 give a connector from y 38
		// to y 28. The text then moves up by 10, so its bottom sits at the connector's upper end.
		if (this.getConnectorLength() > 0) {
			vAlignment = Alignment.Near;

			RectF textRect = textPainter.getBounds();
			PointF p0 = new PointF(textRect.centerX(), textRect.bottom);
			PointF p1 = new PointF(textRect.centerX(), textRect.bottom
					- getConnectorLength());
			ArrayList<PointF> points = new ArrayList<PointF>();
			points.add(p0);
			points.add(p1);
			connectorPainter = new ConnectorPainter(points.toArray(new PointF[points.size()]));

			// This runs after the connector points are taken from the unshifted bounds; shifting
			// first would put the connector inside the moved label.
			textPainter.offset(
					0f,
					(float) ((double) 0f - (double) getConnectorLength()));
			
		}

		return new SeriesLabelLayout(pointLayout.seriesPoint(),
				drawOptions.getColor(), connectorPainter, textPainter);
	}
}
