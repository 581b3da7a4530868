/*
 * Singleton registry that maps each SeriesViewType to a SeriesView class. The built-in views are
 * registered in the constructor, and createSeriesView makes a fresh instance of the mapped class
 * by reflection on every call.
 */
package garvalor.mobile.platform.charts.seriesview;

import java.util.Hashtable;

import garvalor.mobile.platform.charts.series.SeriesViewType;

public class SeriesViewFactory {

	/**
	 * Created when the class loads, so the built-in registrations exist before the first
	 * getInstance call.
	 */
	private static SeriesViewFactory ourInstance = new SeriesViewFactory();

	public static SeriesViewFactory getInstance() {

		return ourInstance;
	}

	private Hashtable<SeriesViewType, Class> seriesViewTypes;

	private SeriesViewFactory() {

		seriesViewTypes = new Hashtable<SeriesViewType, Class>();

		registerSeriesView(SeriesViewType.Point, PointSeriesView.class);
		registerSeriesView(SeriesViewType.Bar, BarSeriesView.class);
		registerSeriesView(SeriesViewType.StackedBar,
				StackedBarSeriesView.class);
		registerSeriesView(SeriesViewType.Line, LineSeriesView.class);
		registerSeriesView(SeriesViewType.Area, AreaSeriesView.class);
		registerSeriesView(SeriesViewType.StackedArea,
				StackedAreaSeriesView.class);
		registerSeriesView(SeriesViewType.Bubble, BubbleSeriesView.class);
		// The Pie type maps to the animated pie view.
		registerSeriesView(SeriesViewType.Pie, AnimatedPieSeriesView.class);
		registerSeriesView(SeriesViewType.Funnel, FunnelSeriesView.class);
		registerSeriesView(SeriesViewType.Pyramid, PyramidSeriesView.class);

		registerSeriesView(SeriesViewType.RadarPoint,
				RadarPointSeriesView.class);
		registerSeriesView(SeriesViewType.RadarLine, RadarLineSeriesView.class);
		registerSeriesView(SeriesViewType.RadarArea, RadarAreaSeriesView.class);
	}

	public void registerSeriesView(SeriesViewType seriesViewType,
			Class seriesViewClass) {

		// Registering a type again replaces its class; Hashtable throws NullPointerException for a
		// null type or class.
		seriesViewTypes.put(seriesViewType, seriesViewClass);
	}

	public SeriesView createSeriesView(SeriesViewType seriesViewType) {

		Class seriesViewClass = seriesViewTypes.get(seriesViewType);
		// An unregistered type yields null instead of an exception.
		if (seriesViewClass == null)
			return null;
		try {
			// Class.newInstance needs an accessible no-argument constructor; any reflective or
			// cast failure surfaces as a ClassCastException with no message or cause.
			return (SeriesView) seriesViewClass.newInstance();
		} catch (Exception ex) {
			throw new ClassCastException();
		}
	}
}
