package garvalor.mobile.platform.charts.internal;

import android.graphics.RectF;

import java.util.ArrayList;

import garvalor.mobile.platform.charts.ChartPlot;
import garvalor.mobile.platform.charts.TextMeasurer;
import garvalor.mobile.platform.charts.draw.DrawCommand;

/**
 * Layout of a plot inside the bounds left to it by titles and legend; subclasses do the layout in
 * their constructors and then turn it into draw commands.
 */
public abstract class PlotViewData {
	protected TextMeasurer textMeasurer;
	protected ChartPlot plot;
	protected RectF bounds;
	protected ArrayList<SeriesData> seriesDataList;

	protected PlotViewData(TextMeasurer textMeasurer, ChartPlot plot, RectF bounds,
			ArrayList<SeriesData> seriesDataList) {
		this.textMeasurer = textMeasurer;
		this.plot = plot;
		this.bounds = bounds;
		this.seriesDataList = seriesDataList;
	}

	public RectF getBounds() {
		return bounds;
	}

	public abstract DrawCommand createDrawCommand();
}
