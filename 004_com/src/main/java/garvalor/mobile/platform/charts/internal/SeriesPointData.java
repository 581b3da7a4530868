/*
 * Holds the draw options and legend settings for one series point and serves them as a legend
 * item. The constructor builds a legend label from the series label only when the series is shown
 * in the legend with color-each. It then raises the chart's custom-draw-series-point event, seeded
 * with the settings that came out of the series-level event, and keeps what handlers leave in the
 * args. SeriesData creates one of these for each actual point.
 */
package garvalor.mobile.platform.charts.internal;

import android.graphics.Bitmap;
import android.graphics.RectF;

import garvalor.mobile.platform.charts.CustomDrawSeriesEventArgs;
import garvalor.mobile.platform.charts.CustomDrawSeriesPointEventArgs;
import garvalor.mobile.platform.charts.Dimension;
import garvalor.mobile.platform.charts.DrawOptions;
import garvalor.mobile.platform.charts.draw.DrawCommand;
import garvalor.mobile.platform.charts.graphics.DrawColor;
import garvalor.mobile.platform.charts.graphics.DrawFont;
import garvalor.mobile.platform.charts.legend.ILegendItem;
import garvalor.mobile.platform.charts.series.Series;
import garvalor.mobile.platform.charts.series.SeriesPoint;

@SuppressWarnings("rawtypes")
public class SeriesPointData implements ILegendItem {
    private SeriesData seriesData;
    private SeriesPoint seriesPoint;
    private DrawOptions drawOptions;
    private DrawOptions legendDrawOptions;
    private DrawFont font;
    private String legendText;
    private DrawColor legendTextColor;
    private Bitmap legendMarkerImage;
    private Dimension legendMarkerSize;
    private boolean legendMarkerVisible;
    private boolean legendTextVisible;

    public SeriesPointData(SeriesData seriesData, SeriesPoint seriesPoint,
            DrawOptions drawOptions, DrawOptions legendDrawOptions,
            CustomDrawSeriesEventArgs custom_draw_series_event_args) {
        super();
        this.seriesData = seriesData;
        this.seriesPoint = seriesPoint;
        this.drawOptions = drawOptions;
        this.legendDrawOptions = legendDrawOptions;
        // In every other case legendText stays null going into the event; SeriesData only lists
        // point items when color-each is on.
        if (getSeries().isShowInLegend()
                && getSeries().getSeriesView().actualColorEach()) {
            legendText = getSeries().getLabel().getSeriesLegendLable(
                    seriesPoint);
        }
        // Seed values come from the series-level event args, except legendText, which is worked
        // out here for this point.
        CustomDrawSeriesPointEventArgs args = new CustomDrawSeriesPointEventArgs(seriesData.getSeries(), seriesPoint,
                drawOptions, legendDrawOptions, custom_draw_series_event_args.isLegendTextVisible(), legendText, custom_draw_series_event_args.getLegendTextColor(),
                custom_draw_series_event_args.getLegendFont(), custom_draw_series_event_args.getLegendMarkerImage(), custom_draw_series_event_args.getLegendMarkerSize(),
                custom_draw_series_event_args.isLegendMarkerVisible());
        seriesData.getSeries().getChart().onCustomDrawSeriesPoint(args);
        // Each legend value is read back so handler changes win; the two option fields keep the
        // objects passed in.
        font = args.getLegendFont();
        legendText = args.getLegendText();
        legendTextColor = args.getLegendTextColor();
        legendTextVisible = args.isLegendTextVisible();
        legendMarkerImage = args.getLegendMarkerImage();
        legendMarkerSize = args.getLegendMarkerSize();
        legendMarkerVisible = args.isLegendMarkerVisible();
    }

    protected Series getSeries() {
        return seriesData.getSeries();
    }

    public SeriesData getSeriesData() {
        return seriesData;
    }

    public SeriesPoint getSeriesPoint() {
        return seriesPoint;
    }

    public DrawOptions getDrawOptions() {
        return drawOptions;
    }

    public DrawOptions getLegendDrawOptions() {
        return legendDrawOptions;
    }

    @Override
    public DrawFont getFont() {
        return font;
    }

    @Override
    public String getText() {
        return legendText;
    }

    @Override
    public DrawColor getTextColor() {
        return legendTextColor;
    }

    @Override
    public Bitmap getMarkerImage() {
        return legendMarkerImage;
    }

    @Override
    public Dimension getMarkerSize() {
        return legendMarkerSize;
    }

    @Override
    public boolean isMarkerVisible() {
        return legendMarkerVisible;
    }

    @Override
    public boolean isTextVisible() {
        return legendTextVisible;
    }

    @Override
    public DrawCommand createDrawCommand(RectF mRect) {
        // Passes null as the series item and this as the point item.
        return getSeries().createLegendMarkerDrawCommand(mRect,
                legendDrawOptions, drawOptions, null, this);
    }

}
