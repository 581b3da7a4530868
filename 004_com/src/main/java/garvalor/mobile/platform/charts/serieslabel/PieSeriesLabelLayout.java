package garvalor.mobile.platform.charts.serieslabel;

import garvalor.mobile.platform.charts.graphics.DrawColor;
import garvalor.mobile.platform.charts.internal.TextPainter;
import garvalor.mobile.platform.charts.series.SeriesPoint;
import garvalor.mobile.platform.charts.seriesview.SeriesLabelLayout;

/**
 * Layout of a label placed at the end of a connector line (pie, funnel, pyramid labels).
 */
public class PieSeriesLabelLayout extends SeriesLabelLayout {

	public PieSeriesLabelLayout(SeriesPoint seriesPoint, DrawColor color, ConnectorPainter connectorPainter,
			TextPainter textPainter) {
		super(seriesPoint, color, connectorPainter, textPainter);
	}
}
