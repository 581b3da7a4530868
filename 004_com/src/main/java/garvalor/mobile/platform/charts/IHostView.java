/*
 * Callbacks a hosting view receives for point hits, invalidation and custom series or point
 * drawing.
 */
package garvalor.mobile.platform.charts;

import garvalor.mobile.platform.charts.series.SeriesPoint;

public interface IHostView{
     
	void didSeriesPointHited(SeriesPoint hitPoint);

    void didInvalidate();

    void customDrawSeries(CustomDrawSeriesEventArgs e);

    void customDrawSeriesPoint(CustomDrawSeriesPointEventArgs e);
}
