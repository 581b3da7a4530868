/*
 * Describes one chart series: a name, a SeriesViewType chosen from an integer code, and three
 * string arrays for keys, values and ids. The setters store the arrays exactly as given, without
 * copying, and nothing checks that the arrays match in length.
 */
package com.galnovex.uap.um.base;

import garvalor.mobile.platform.charts.series.SeriesViewType;

public class chartdata {
    private String seriseName ;
    /**
     * Stays null until setChartType is called.
     */
    private SeriesViewType chartType ;
    private String keyArr[] ;
    private String valueArr[] ;
    private String id[] ;

    public String getSeriseName() {
        return seriseName;
    }

    public void setSeriseName(String seriseName) {
        this.seriseName = seriseName;
    }

    public SeriesViewType getChartType() {
        return chartType;
    }

    /**
     * Codes 0 through 12 map in order to the types below, so 7 gives Pie and 11 gives Funnel. A
     * negative code, or any code above 12, falls back to Bar, just as 0 does.
     */
    public void setChartType(int type) {
        switch (type)
        {
            case 0 :
                chartType = SeriesViewType.Bar ;
                break;
            case 1 :
                chartType = SeriesViewType.StackedBar;
                break;
            case 2 :
                chartType = SeriesViewType.Point;
                break;
            case 3 :
                chartType = SeriesViewType.Line;
                break;
            case 4 :
                chartType = SeriesViewType.Area;
                break;
            case 5 :
                chartType = SeriesViewType.StackedArea ;
                break;
            case 6 :
                chartType = SeriesViewType.Bubble;
                break;
            case 7 :
                chartType = SeriesViewType.Pie;
                break;
            case 8 :
                chartType = SeriesViewType.RadarPoint;
                break;
            case 9 :
                chartType = SeriesViewType.RadarLine;
                break;
            case 10 :
                chartType = SeriesViewType.RadarArea;
                break;
            case 11 :
                chartType = SeriesViewType.Funnel;
                break;
            case 12 :
                chartType = SeriesViewType.Pyramid;
                break;
            default:
                chartType = SeriesViewType.Bar ;
                break;
        }
    }


    public String[] getKeyArr() {
        return keyArr;
    }

    /**
     * Keeps the caller's array itself, so later changes made by the caller show through getKeyArr;
     * the value and id setters below behave the same way.
     */
    public void setKeyArr(String[] keyArr) {
        this.keyArr = keyArr;
    }

    public String[] getValueArr() {
        return valueArr;
    }

    public void setValueArr(String[] valueArr) {
        this.valueArr = valueArr;
    }

    public String[] getId() {
        return id;
    }

    public void setId(String[] id) {
        this.id = id;
    }
}
