package garvalor.mobile.platform.charts.series;

/**
 * The kinds of series a chart can show; SeriesViewFactory maps each to its view class.
 */
public enum SeriesViewType {
	Bar, StackedBar, Point, Line, Area, StackedArea, Bubble, Pie, RadarPoint, RadarLine, RadarArea, Funnel, Pyramid
}
