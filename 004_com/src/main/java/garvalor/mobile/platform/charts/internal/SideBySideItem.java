/*
 * Key describing how a series takes part in side-by-side layout: its view class, its stack group,
 * and the series itself unless the view is stacked. equals lets a key match another key or a
 * Series. Unstacked keys match on the series; stacked ones match on view class plus a non-null
 * group.
 */
package garvalor.mobile.platform.charts.internal;

import garvalor.mobile.platform.charts.series.Series;

public final class SideBySideItem {
    private Class viewClassType;
    private String group;
    private Series series;

    public SideBySideItem(Series series) {
        super();
        this.viewClassType = series.getSeriesView().getClass();
        this.group = series.getStackGroup();
        // Stacked series leave this null, so equality falls back to view class and group.
        this.series = series.getSeriesView().isStacked() ? null : series;
    }

    public Class getType() {
        return viewClassType;
    }

    public String getGroup() {
        return group;
    }

    public Series getSeries() {
        return series;
    }

    @Override
    public boolean equals(Object obj) {
        if (this.getClass().isInstance(obj)) {
            SideBySideItem other_item = (SideBySideItem) obj;
            if (series != null)
                return series.equals(other_item.series);
            else {
                if (!viewClassType.equals(other_item.viewClassType))
                    return false;
                // A null group never matches, not even the same item.
                if (group != null)
                    return group.equals(other_item.group);
                else
                    return false;
            }
        }
        // A plain Series is checked by the same rules against its view class and stack group; a
        // null group falls through to false.
        if (Series.class.isInstance(obj)) {
            Series other_item = (Series) obj;
            if (series != null)
                return series.equals(other_item);
            else {
                if (!viewClassType.equals(other_item.getSeriesView()
                        .getClass()))
                    return false;
                if (group != null)
                    return group.equals(other_item.getStackGroup());
            }
        }
        return false;
    }
}
