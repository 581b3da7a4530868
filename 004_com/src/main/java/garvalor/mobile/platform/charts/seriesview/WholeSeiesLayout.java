package garvalor.mobile.platform.charts.seriesview;

/**
 * Layout of what a series draws as one shape (a line, an area, a pie) over its point layouts.
 */
public class WholeSeiesLayout {
	public SeriesLayout seriesLayout;

	public WholeSeiesLayout(SeriesLayout seriesLayout) {
		this.seriesLayout = seriesLayout;
	}
}
