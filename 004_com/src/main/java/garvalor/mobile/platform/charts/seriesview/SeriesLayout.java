package garvalor.mobile.platform.charts.seriesview;

import java.util.ArrayList;

import garvalor.mobile.platform.charts.draw.DrawCommand;
import garvalor.mobile.platform.charts.internal.SeriesData;

/**
 * The point layouts of one series on a plot, plus its whole-series layout; each plot type
 * calculates and draws them its own way.
 */
public abstract class SeriesLayout extends ArrayList<SeriesPointLayout> {
	private static final long serialVersionUID = 1L;

	protected SeriesData seriesData;

	protected SeriesLayout(SeriesData seriesData) {
		this.seriesData = seriesData;
	}

	public SeriesData getSeriesData() {
		return seriesData;
	}

	protected SeriesView baseSeriesView() {
		return seriesData.getSeries().getSeriesView();
	}

	public abstract WholeSeiesLayout wholeSeriesLayout();

	public abstract void calculate();

	public abstract DrawCommand createDrawCommand();
}
