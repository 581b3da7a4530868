/*
 * Turns a chart view into a UM control by mapping property names onto the inherited chart setters.
 * A "datasource" JSON string is parsed into chartdata series, handed to setSerisedata and redrawn.
 * Names not handled here go to the inherited mControl, and so do binders.
 */
package com.galnovex.uap.um.control;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import com.galnovex.uap.um.base.UMAttributeSet;
import com.galnovex.uap.um.base.chartdata;
import com.galnovex.uap.um.base.umpchartview;
import com.galnovex.uap.um.binder.IBinder;
import com.galnovex.uap.um.binder.IBindingAble;
import com.galnovex.uap.um.binder.UMChartViewBinder;
import com.galnovex.uap.um.util.BitmapUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UMChartView extends umpchartview implements IBindingAble {
    private String mId = null;
    private List<chartdata> list = null;
    public UMChartView(Context context) {
        super(context);
    }

    public UMChartView(Context context,AttributeSet set, int defStyleAttr) {
        super(context,set,defStyleAttr);
    }

    int valign;
    int halign;




    public UMChartView(Context context, AttributeSet attrs) {
        super(context,attrs);
    }
    public String getMId() {
        return mId;
    }

    @Override
    public void setProperty(String name, String value) {
        // Only "id" is matched with case; every other name ignores case. useanimation, type and
        // seriespointhited are accepted and then dropped, not forwarded. The boolean values are
        // true only for "true", a bad number throws NumberFormatException, and a color string
        // Color.parseColor cannot read throws IllegalArgumentException.
        if (name.equals("id")) {
            mId = new String(value);
        } else if (name.equalsIgnoreCase("datasource")) {
            this.ChartDataParser(value);
        } else if (name.equalsIgnoreCase("dockstylename")) {
            this.setDockStyleName(value);
        } else if (name.equalsIgnoreCase("appearancename")) {
            this.setAppearanceName(value);
        } else if (name.equalsIgnoreCase("palettename")) {
            this.setPaletteName(value);
        } else if (name.equalsIgnoreCase("useanimation")) {
        } else if (name.equalsIgnoreCase("type")) {
        } else if (name.equalsIgnoreCase("rotated")) {
            this.setRotated(Boolean.valueOf(value));
        } else if (name.equalsIgnoreCase("ishittestenabled")) {
            this.setIsHitTestEnabled(Boolean.valueOf(value));
        } else if (name.equalsIgnoreCase("axisxlabelangle")) {
            this.setAxisXLabelAngle(Float.valueOf(value));
        } else if (name.equalsIgnoreCase("axisylabelangle")) {
            this.setAxisYLabelAngle(Float.valueOf(value));
        } else if (name.equalsIgnoreCase("begintext")) {
            this.setBeginText(value);
        } else if (name.equalsIgnoreCase("endtext")) {
            this.setEndText(value);
        } else if (name.equalsIgnoreCase("seriespointhited")) {
        } else if (name.equalsIgnoreCase("background-color")) {
            this.setBackgroundColor(Color.parseColor(value));
        } else if (name.equalsIgnoreCase("background-img")) {
            BitmapDrawable d = new BitmapDrawable(BitmapUtil.loadIdImage(value, getContext()));
            this.setBackgroundDrawable(d);
        } else {
            mControl.setProperty(name, value);
        }

    }

    /**
     * Expects input like
     * {"ChartData":[{"seriseName":"A","chartType":1,"data":[{"key":"Jan","value":"3","id":"x"}]}]}.
     * The list is cleared first, and null or empty input calls neither setSerisedata nor
     * invalidate. A JSONException from a missing required field stops parsing: series built before
     * it stay in the list, but the chart is not updated.
     */
    public void ChartDataParser(String data) {
        if (list == null) list = new ArrayList<chartdata>();
        else list.clear();
        if (data != null && data.length() > 0) {

            try {


                JSONObject jsonObject = new JSONObject(data);
                JSONArray jsonArray = jsonObject.getJSONArray("ChartData");
                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject charData = (JSONObject) jsonArray.opt(i);

                    chartdata chart = new chartdata();
                    chart.setSeriseName(charData.getString("seriseName"));
                    chart.setChartType(charData.getInt("chartType"));

                    JSONArray dataArray = charData.getJSONArray("data");
                    //处理数据
                    List<String> keylist = new ArrayList<String>();
                    List<String> valuelist = new ArrayList<String>();
                    List<String> idlist = new ArrayList<String>();

                    for (int j = 0; j < dataArray.length(); j++) {
                        JSONObject itemObject = dataArray.getJSONObject(j);
                        keylist.add(itemObject.getString("key"));
                        valuelist.add(itemObject.getString("value"));
                        // A point with no id gets "" so the key, value and id arrays stay the same
                        // length, and index i in each refers to the same point.
                        try {
                            idlist.add(itemObject.getString("id"));
                        } catch (Exception ex) {
                            idlist.add("");    //使用异常做逻辑控制不是较好的写法
                        }
                    }
                    // transfor to string array
                    chart.setKeyArr(keylist.toArray(new String[keylist.size()]));
                    chart.setValueArr(valuelist.toArray(new String[valuelist.size()]));
                    chart.setId(idlist.toArray(new String[idlist.size()]));
                    list.add(chart);
                }
                this.setSerisedata(list);
                this.invalidate();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setProperty(UMAttributeSet params) {
        mControl.setProperty(params);
    }

    @Override
    public String getProperty(String name) {

        // Always returns null; this control has no readable properties.
        return null;
    }

    @Override
    public IBinder getBinder(boolean isCreate) {
        return mControl.getBinder(this, UMChartViewBinder.class, isCreate);
    }

    @Override
    public IBinder getBinder() {
        return mControl.getBinder(this, UMChartViewBinder.class);
    }

    @Override
    public void setBinder(IBinder binder) {
        mControl.setBinder(binder);

    }
}
