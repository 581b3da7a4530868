/*
 * Builds the drawing and legend state for one chart series and for each of its points, and serves
 * it to the legend. The constructor takes the series view's draw options and clones them for the
 * legend. It seeds the legend settings from the chart legend, lets handlers of the chart's
 * custom-draw-series event change them, then creates a SeriesPointData for every actual point and
 * attaches it to that point. getLegendItems uses the view's color-each setting to decide whether
 * the legend shows one entry for the series or one per point.
 */
package garvalor.mobile.platform.charts.internal;

import android.graphics.Bitmap;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import garvalor.mobile.platform.charts.CustomDrawSeriesEventArgs;
import garvalor.mobile.platform.charts.Dimension;
import garvalor.mobile.platform.charts.DrawOptions;
import garvalor.mobile.platform.charts.Legend;
import garvalor.mobile.platform.charts.draw.DrawCommand;
import garvalor.mobile.platform.charts.graphics.DrawColor;
import garvalor.mobile.platform.charts.graphics.DrawFont;
import garvalor.mobile.platform.charts.legend.ILegendItem;
import garvalor.mobile.platform.charts.series.Series;
import garvalor.mobile.platform.charts.series.SeriesPoint;
import garvalor.mobile.platform.charts.utils.CommonUtils;

@SuppressWarnings("rawtypes")
public class SeriesData implements ILegendItem {
    
    private Series series;
    private DrawOptions drawOptions;
    private DrawOptions legendDrawOptions;
    private DrawFont font;
    private String legendText;
    private DrawColor legendTextColor;
    private Bitmap legendMarkerImage;
    private Dimension legendMarkerSize;
    private boolean legendMarkerVisible;
    private boolean legendTextVisible;
    private Legend legend;

    public SeriesData(Series series) {
        this.series = series;
        this.drawOptions = this.series.getSeriesView().createSeriesDrawOptions();
        // Cloned so the legend has its own DrawOptions object, handed to the event alongside
        // drawOptions.
        this.legendDrawOptions = (DrawOptions)this.drawOptions.clone();
        legend = series.getChart().getLegend();
        font = legend.getFont();
        legendMarkerVisible = legend.isMarkerVisible();
        legendText = series.getActualLegendText();
        legendTextColor = legend.getActualTextColor();
        legendMarkerSize = legend.getMarkerSize();
        legendTextVisible = legend.isTextVisible();
        // Legend values go into the event and are read back after it, so onCustomDrawSeries
        // handlers can replace them; legendMarkerImage is still null here because nothing has
        // assigned it yet.
        CustomDrawSeriesEventArgs custom_draw_series_event_args = new CustomDrawSeriesEventArgs(series, drawOptions, legendDrawOptions,
                legendTextVisible, legendText, legendTextColor, font, legendMarkerImage, legendMarkerSize, legendMarkerVisible);
        series.getChart().onCustomDrawSeries(custom_draw_series_event_args);
        legendText = custom_draw_series_event_args.getLegendText();
        legendTextColor = custom_draw_series_event_args.getLegendTextColor();
        font = custom_draw_series_event_args.getLegendFont();
        legendTextVisible = custom_draw_series_event_args.isLegendTextVisible();
        legendMarkerImage = custom_draw_series_event_args.getLegendMarkerImage();
        legendMarkerSize = custom_draw_series_event_args.getLegendMarkerSize();
        legendMarkerVisible = custom_draw_series_event_args.isLegendMarkerVisible();
        // Per point, the draw options are cloned from what the event args hold after the handlers
        // ran, then set up for that point and its index.
        List<SeriesPoint> list = series.getActualPoints();
        for (int i = 0; i < list.size(); i++) {
            SeriesPoint point = list.get(i);
            DrawOptions seriesPointLegendDrawOptions = null;
            // Without color-each every point gets a plain clone of the series legend options; with
            // color-each, the clone made below is also set up for the point.
            if (!series.getSeriesView().actualColorEach()) {
                seriesPointLegendDrawOptions = (DrawOptions) legendDrawOptions
                        .clone();
            }
            DrawOptions pointDrawOptions = (DrawOptions) custom_draw_series_event_args
                    .getDrawOptions().clone();
            pointDrawOptions.initSeriesPointDrawOptions(series.getSeriesView(),
                    point, i);
            DrawOptions pointLegendDrawOptions = null;
            if (series.getSeriesView().actualColorEach()) {
                pointLegendDrawOptions = (DrawOptions) legendDrawOptions.clone();
                pointLegendDrawOptions.initSeriesPointDrawOptions(
                        series.getSeriesView(), point, i);
            } else {
                pointLegendDrawOptions = seriesPointLegendDrawOptions;
            }
            // SeriesPointData raises the per-point event, seeded with the series-level results in
            // the args; the point then holds it.
            SeriesPointData mSeriesPointData = new SeriesPointData(this, point,
                    pointDrawOptions, pointLegendDrawOptions,
                    custom_draw_series_event_args);
            point.setSeriesData(mSeriesPointData);
        }
    }

    public Series getSeries() {
        return series;
    }

    public DrawOptions getDrawOptions() {
        return drawOptions;
    }

    public DrawOptions getLegendDrawOptions() {
        return legendDrawOptions;
    }

    /**
     * Returns an empty array when the series is hidden from the legend. With color-each, every
     * actual point adds its point data whatever its text; otherwise the series appears once, and
     * only when legendText is non-empty.
     */
    public ILegendItem[] getLegendItems() {
        ArrayList<ILegendItem> list = new ArrayList<ILegendItem>();
        if (series.isShowInLegend()) {
            if (series.getSeriesView().actualColorEach()) {
                for (SeriesPoint seriesPoint : series.getActualPoints()) {
                    list.add(seriesPoint.getPointData());
                }
            } else {
                if (!CommonUtils.stringIsEmpty(legendText)) {
                    list.add(this);
                }
            }
        }
        return list.toArray(new ILegendItem[list.size()]);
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
        // Passes this as the series item and null as the point item, the reverse of
        // SeriesPointData.
        return series.createLegendMarkerDrawCommand(mRect, getLegendDrawOptions(), getDrawOptions(), this, null);
    }
}
