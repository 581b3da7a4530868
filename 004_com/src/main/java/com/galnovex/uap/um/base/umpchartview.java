/*
 * An Android chart view that configures a wrapped chart either from fixed defaults or from layout
 * XML attributes, then draws series built from a list of chartdata. Each setter keeps its value in
 * a field and pushes it to the chart at once; the plot-level settings (scrolling, rotation, axis
 * label angles and texts) reach the plot only when it is currently an XYPlot. setSerisedata clears
 * the chart, builds one Series per chartdata entry, and then applies the stored plot-level
 * settings again to whatever plot the chart has at that point. Both constructors that configure
 * the chart seed it with one placeholder bar point so something is drawn before real data arrives.
 */
package com.galnovex.uap.um.base;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;

import java.util.List;

import garvalor.mobile.platform.charts.ChartTitle;
import garvalor.mobile.platform.charts.ChartView;
import garvalor.mobile.platform.charts.DockStyle;
import garvalor.mobile.platform.charts.IHostView;
import garvalor.mobile.platform.charts.XYPlot;
import garvalor.mobile.platform.charts.series.Series;
import garvalor.mobile.platform.charts.series.SeriesPoint;
import garvalor.mobile.platform.charts.series.SeriesViewType;
import garvalor.mobile.platform.charts.utils.CommonUtils;

/**
 * 图形插件类,负责根据类型和数据显示图形
 */
public class umpchartview extends ChartView implements IHostView{

	/**
	 * The code-only constructor applies fixed defaults through the setters, so each call also
	 * updates the chart, then adds an empty title and a one-point bar series.
	 */
	public umpchartview(Context context) {
		super(context);
		
        setRotated(false); 
        setEnableScrolling(true); 
        setAppearanceName("Dark"); 
        setPaletteName("Nature"); 
        setIsHitTestEnabled(true); 
        setIsUseAppearanceBackColor(false); 
        setAxisXLabelAngle(0.0f);
        setAxisYLabelAngle(0.0f);
        setBeginText(""); 
        setEndText("");
        //这里显示的是模拟数据
		ChartTitle ctitle = new ChartTitle("", DockStyle.Top);
        getChart().getTitles().add(ctitle);
        Series series = new Series("", SeriesViewType.Bar);
        getChart().getDataSeries().add(series);
    	series.getChart().clearSamplePoints();
		// One key and one value give one placeholder point: argument "0" with value 0.0.
		Object[] keyarr = {"0"};
		Object[] valuearr = {"0"};
		for(int i=0;i<keyarr.length;i++){
			// Values are parsed through their string form, so a non-numeric entry would throw
			// NumberFormatException here.
			Double valueDouble = Double.valueOf(String.valueOf(valuearr[i]));
			series.getPoints().add(
					new SeriesPoint(String.valueOf(keyarr[i]),
							new double[] { valueDouble }));
		}

	}
	/**
	 * Reads unprefixed attributes (null namespace). The three boolean flags default to true when
	 * absent, and rotated defaults to false.
	 */
	public umpchartview(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 读入 isUseAppearanceBackColor 属性
        setIsUseAppearanceBackColor(attrs.getAttributeBooleanValue(null, "isUseAppearanceBackColor", true)); 
        // 读入 enableScrolling 属性 
        setEnableScrolling(attrs.getAttributeBooleanValue(null, "enableScrolling", true)); 
        // 读入 isHitTestEnabled 属性  
        setIsHitTestEnabled(attrs.getAttributeBooleanValue(null, "isHitTestEnabled", true)); 
        // 读入 rotated 属性 
        setRotated(attrs.getAttributeBooleanValue(null, "rotated", false)); 
        // 读入 appearanceName 属性  
        setAppearanceName(attrs.getAttributeValue(null, "appearanceName")); 
        // 读入 paletteName 属性  
        setPaletteName(attrs.getAttributeValue(null, "paletteName")); 
        // 读入 dockStyleName 属性  
        setDockStyleName(attrs.getAttributeValue(null, "dockStyleName")); 
        // 读入 axisXLabelAngle 属性 
        String axisXLabelAngleStr = attrs.getAttributeValue(null, "axisXLabelAngle"); 
        // The angle is parsed from text, for example "45" gives 45.0f; no default is supplied when
        // the attribute is absent.
        setAxisXLabelAngle(Float.valueOf(axisXLabelAngleStr));        
        // 读入 axisYLabelAngle 属性 
        String axisYLabelAngleStr = attrs.getAttributeValue(null, "axisYLabelAngle");
        setAxisYLabelAngle(Float.valueOf(axisYLabelAngleStr)); 
        // 读入 beginText 属性  
        setBeginText(attrs.getAttributeValue(null, "beginText")); 
        // 读入 endText 属性 
        setEndText(attrs.getAttributeValue(null, "endText")); 
        
        // These calls send the values already stored by the setters above to the chart again.
        getChart().setAppearanceName(getAppearanceName());
        getChart().setPaletteName(getPaletteName());
        getChart().setUseAppearanceBackColor(getIsUseAppearanceBackColor());
        getChart().setHitTestEnabled(getIsHitTestEnabled());
        getChart().setHitTestEnabled(getIsHitTestEnabled()); 
        // dockStyleName is already lower-case here, and the checks ignore case. An empty or
        // unrecognised value leaves the legend unchanged, "None" hides it, and the four side names
        // show it docked on that side.
        if(!getDockStyleName().equals("")){
        	if(getDockStyleName().equalsIgnoreCase("None"))
        		getChart().getLegend().setVisible(false);
            if(getDockStyleName().equalsIgnoreCase("Top")){
            	getChart().getLegend().setVisible(true);
            	getChart().getLegend().setDockStyle(DockStyle.Top);
            }
            if(getDockStyleName().equalsIgnoreCase("Left")){
            	getChart().getLegend().setVisible(true);
            	getChart().getLegend().setDockStyle(DockStyle.Left);
            }
            if(getDockStyleName().equalsIgnoreCase("Right")){
            	getChart().getLegend().setVisible(true);
            	getChart().getLegend().setDockStyle(DockStyle.Right);
            }
            if(getDockStyleName().equalsIgnoreCase("Bottom")){
            	getChart().getLegend().setVisible(true);
            	getChart().getLegend().setDockStyle(DockStyle.Bottom);
            }
        }
		//这里显示的是模拟数据
		ChartTitle ctitle = new ChartTitle("", DockStyle.Top);
        getChart().getTitles().add(ctitle);
        Series series = new Series("", SeriesViewType.Bar);
        getChart().getDataSeries().add(series);
    	series.getChart().clearSamplePoints();
		Object[] keyarr = {"0"};
		Object[] valuearr = {"0"};
		for(int i=0;i<keyarr.length;i++){
			Double valueDouble = Double.valueOf(String.valueOf(valuearr[i]));
			series.getPoints().add(
					new SeriesPoint(String.valueOf(keyarr[i]),
							new double[] { valueDouble }));
		}		
	}
	/**
	 * Only delegates to the base class, so every field stays null and each getter returns null
	 * until its setter is called.
	 */
	public umpchartview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	//统计图数据集合
	private List<chartdata> serisedata; 
	public List<chartdata> getSerisedata(){
		return serisedata;
	}
	/**
	 * The list is stored before the empty check, so an empty list changes the getter's result but
	 * leaves the chart, including the placeholder, as it was.
	 */
	public void setSerisedata(List<chartdata> serisedata){
		this.serisedata=serisedata;		
		if(serisedata.isEmpty())
			return;
		//清空统计图数据源
    	getChart().clearSamplePoints();
    	// A non-empty list replaces everything: the placeholder title and series are removed along
    	// with sample points.
    	getChart().getTitles().clear();
    	getChart().getDataSeries().clear();
		for (chartdata chart : serisedata) {
			Series series = new Series(chart.getSeriseName(), chart.getChartType());
			getChart().getDataSeries().add(series);
			//如果chartType是StackedBar或者StackedArea，需要设置StackGroup属性
			if(chart.getChartType()==SeriesViewType.StackedBar || chart.getChartType() == SeriesViewType.StackedArea){
				series.setStackGroup("Group1");
			}
			// Only paired entries become points: 5 keys and 3 values give 3 points, and the extra
			// keys are ignored.
			int conunt = (chart.getKeyArr().length>chart.getValueArr().length)?chart.getValueArr().length:chart.getKeyArr().length;
			// Tracks the longest key or value string in this series; the strict comparison keeps
			// the earlier string on ties. It sizes bar width below.
			String maxvaluelen = "";
			for(int i=0;i<conunt;i++){
				String key = chart.getKeyArr()[i];
				String value = chart.getValueArr()[i];
				String id = "";
				// Ids are optional; when present they are read at the same index as keys and
				// values.
				if(chart.getId()!=null){
					id = chart.getId()[i];
				}
				if(maxvaluelen.length()<value.length())
					maxvaluelen = value;
				if(maxvaluelen.length()<key.length())
					maxvaluelen = key;

				// Precision is the number of digits after the last dot: "12.345" has length 6 and
				// its dot at index 2, so 6-2-1 = 3. A value with no dot gives 0.
				int precision = 0;
	            if(value!=null&&value.length()>0&&value.contains("."))
	            	precision = value.length()-value.lastIndexOf(".")-1;
				// Bubble points carry the parsed value plus a fixed second value of 1, and the
				// series labels are hidden.
				if(chart.getChartType()==SeriesViewType.Bubble){
					Double[] values ={Double.valueOf(value), 1d};
	            	SeriesPoint sp = new SeriesPoint(String.valueOf(key), values);
					sp.setPrecision(precision);
					series.getPoints().add(sp);
	            	sp.setId(id);
	            	series.getLabel().setVisible(false);
				}else{
	            	SeriesPoint sp = new SeriesPoint(String.valueOf(key), new double[]{Double.valueOf(value)});
	            	sp.setId(id);
					sp.setPrecision(precision);
					series.getPoints().add(sp);
	            }
			}
			// Runs once per series, so the settings stored in the fields are applied again each
			// time a series is added.
			if(getChart().getPlot() instanceof XYPlot){
				XYPlot xyPlot = (XYPlot)getChart().getPlot();
		        xyPlot.setEnableScrolling(getEnableScrolling());
		        xyPlot.setRotated(getRotated());
		        xyPlot.getAxisX().getLabel().setAngle(getAxisXLabelAngle());
		        xyPlot.getAxisY().getLabel().setAngle(getAxisYLabelAngle());
		        xyPlot.getAxisY().getLabel().setAngle(getAxisYLabelAngle());
		        xyPlot.getAxisX().getLabel().setAngle(getAxisXLabelAngle());
		        xyPlot.getAxisY().getLabel().setBeginText(getBeginText());
		        xyPlot.getAxisY().getLabel().setEndText(getEndText());
		        // For bar types the longest text is measured with a default Paint, converted by
		        // CommonUtils.getPx2dp, and the plot's point width is only ever raised to it,
		        // never lowered, so the widest series wins.
		        if(chart.getChartType()==SeriesViewType.Bar||chart.getChartType()==SeriesViewType.StackedBar){
					Paint sPaint = new Paint();
					int wd = CommonUtils.getPx2dp((int) sPaint.measureText(maxvaluelen));
	            	if(xyPlot.getPointWidth()<wd)
	            		xyPlot.setPointWidth(wd);
		        }
			}
		}
	}

	private String appearanceName; 
	public String getAppearanceName(){
		return appearanceName;
	}
	/**
	 * Lower-cases the name, then maps known names to their fixed spelling, for example "DARKFLAT"
	 * becomes "DarkFlat"; any other name falls back to "Dark" before reaching the chart.
	 */
	public void setAppearanceName(String appearanceName){
		this.appearanceName=appearanceName.toLowerCase();
        if(this.appearanceName.equalsIgnoreCase("dark"))
        	this.appearanceName = "Dark";
        else if(this.appearanceName.equalsIgnoreCase("darkflat"))
        	this.appearanceName = "DarkFlat";
        else if(this.appearanceName.equalsIgnoreCase("nature"))
        	this.appearanceName = "Nature";
        else if(this.appearanceName.equalsIgnoreCase("chameleon"))
        	this.appearanceName = "Chameleon";
        else if(this.appearanceName.equalsIgnoreCase("fog"))
        	this.appearanceName = "Fog";
        else if(this.appearanceName.equalsIgnoreCase("fresh"))
        	this.appearanceName = "Fresh";
        else
        	this.appearanceName = "Dark";
		getChart().setAppearanceName(this.appearanceName);
	}

	private String paletteName; 
	public String getPaletteName(){
		return paletteName;
	}
	/**
	 * Works like setAppearanceName: known palettes get their fixed spelling, for example
	 * "blackwhite" becomes "BlackWhite", and unknown names fall back to "Crystal".
	 */
	public void setPaletteName(String paletteName){
		this.paletteName=paletteName.toLowerCase();
		if(this.paletteName.equalsIgnoreCase("crystal"))
			this.paletteName = "Crystal";
		else if(this.paletteName.equalsIgnoreCase("flow"))
			this.paletteName = "Flow";
	    else if(this.paletteName.equalsIgnoreCase("nature"))
	    	this.paletteName = "Nature";
	    else if(this.paletteName.equalsIgnoreCase("apex"))
	    	this.paletteName = "Apex";
	    else if(this.paletteName.equalsIgnoreCase("aspect"))
	    	this.paletteName = "Aspect";
	    else if(this.paletteName.equalsIgnoreCase("gray"))
	    	this.paletteName = "Gray";
	    else if(this.paletteName.equalsIgnoreCase("origin"))
	    	this.paletteName = "Origin";
	    else if(this.paletteName.equalsIgnoreCase("hay"))
	    	this.paletteName = "Hay";
	    else if(this.paletteName.equalsIgnoreCase("blackwhite"))
	    	this.paletteName = "BlackWhite";
	    else if(this.paletteName.equalsIgnoreCase("metro"))
	    	this.paletteName = "Metro";
	    else if(this.paletteName.equalsIgnoreCase("fresh"))
	    	this.paletteName = "Fresh";
	    else if(this.paletteName.equalsIgnoreCase("chameleon"))
	    	this.paletteName = "Chameleon";
	    else 
	    	this.paletteName = "Crystal";
		getChart().setPaletteName(this.paletteName);
	}

	private String dockStyleName; 
	public String getDockStyleName(){
		return dockStyleName;
	}
	/**
	 * Unlike appearance and palette names, this value is stored lower-cased, not in a fixed
	 * spelling. The legend is updated at once by the same rules as in the XML constructor.
	 */
	public void setDockStyleName(String dockStyleName){
		this.dockStyleName=dockStyleName.toLowerCase();
        if(!getDockStyleName().equals("")){
        	if(getDockStyleName().equalsIgnoreCase("none"))
        		getChart().getLegend().setVisible(false);
            if(getDockStyleName().equalsIgnoreCase("top")){
            	getChart().getLegend().setVisible(true);
            	getChart().getLegend().setDockStyle(DockStyle.Top);
            }
            if(getDockStyleName().equalsIgnoreCase("left")){
            	getChart().getLegend().setVisible(true);
            	getChart().getLegend().setDockStyle(DockStyle.Left);
            }
            if(getDockStyleName().equalsIgnoreCase("right")){
            	getChart().getLegend().setVisible(true);
            	getChart().getLegend().setDockStyle(DockStyle.Right);
            }
            if(getDockStyleName().equalsIgnoreCase("bottom")){
            	getChart().getLegend().setVisible(true);
            	getChart().getLegend().setDockStyle(DockStyle.Bottom);
            }
        }
	}

	private Boolean isHitTestEnabled; 
	public Boolean getIsHitTestEnabled(){
		return isHitTestEnabled;
	}
	/**
	 * The flag is stored and passed straight to the chart, with no plot check.
	 */
	public void setIsHitTestEnabled(Boolean isHitTestEnabled){
		this.isHitTestEnabled=isHitTestEnabled;
		getChart().setHitTestEnabled(getIsHitTestEnabled());
	}

	private Boolean isUseAppearanceBackColor; 
	public Boolean getIsUseAppearanceBackColor(){
		return isUseAppearanceBackColor;
	}
	public void setIsUseAppearanceBackColor(Boolean isUseAppearanceBackColor){
		this.isUseAppearanceBackColor=isUseAppearanceBackColor;
		getChart().setUseAppearanceBackColor(getIsUseAppearanceBackColor());
	}

	private Boolean enableScrolling; 
	public Boolean getEnableScrolling(){
		return enableScrolling;
	}
	/**
	 * Stored in every case, but it reaches the plot only if the plot is already an XYPlot;
	 * otherwise setSerisedata applies it after series are added.
	 */
	public void setEnableScrolling(Boolean enableScrolling){
		this.enableScrolling=enableScrolling;
		if(getChart().getPlot() instanceof XYPlot){
			XYPlot xyPlot = (XYPlot)getChart().getPlot();
			xyPlot.setEnableScrolling(getEnableScrolling());
		}
	}

	private Boolean rotated; 
	public Boolean getRotated(){
		return rotated;
	}
	/**
	 * Follows the same pattern as setEnableScrolling: the field is always set, and the plot is
	 * updated only when it is an XYPlot.
	 */
	public void setRotated(Boolean rotated){
		this.rotated=rotated;
		if(getChart().getPlot() instanceof XYPlot ){
			XYPlot xyPlot = (XYPlot)getChart().getPlot();
			xyPlot.setRotated(getRotated());
		}
	}

	private Float axisXLabelAngle; 
	public Float getAxisXLabelAngle(){
		return axisXLabelAngle;
	}
	/**
	 * The angle is applied to the X-axis label only; setSerisedata applies the same value again
	 * later.
	 */
	public void setAxisXLabelAngle(Float axisXLabelAngle){
		this.axisXLabelAngle=axisXLabelAngle;
		if(getChart().getPlot() instanceof XYPlot ){
			XYPlot xyPlot = (XYPlot)getChart().getPlot();
		    xyPlot.getAxisX().getLabel().setAngle(getAxisXLabelAngle());
		}
	}

	private Float axisYLabelAngle; 
	public Float getAxisYLabelAngle(){
		return axisYLabelAngle;
	}
	public void setAxisYLabelAngle(Float axisYLabelAngle){
		this.axisYLabelAngle=axisYLabelAngle;
		if(getChart().getPlot() instanceof XYPlot ){
			XYPlot xyPlot = (XYPlot)getChart().getPlot();
	        xyPlot.getAxisY().getLabel().setAngle(getAxisYLabelAngle());
		}
	}

	private String endText; 
	public String getEndText(){
		return endText;
	}
	/**
	 * Applies only to the Y-axis label.
	 */
	public void setEndText(String endText){
		this.endText=endText;
		if(getChart().getPlot() instanceof XYPlot ){
			XYPlot xyPlot = (XYPlot)getChart().getPlot();
	        xyPlot.getAxisY().getLabel().setEndText(getEndText());
		}
	}

	private String beginText; 
	public String getBeginText(){
		return beginText;
	}
	public void setBeginText(String beginText){
		this.beginText=beginText;
		if(getChart().getPlot() instanceof XYPlot){
			XYPlot xyPlot = (XYPlot)getChart().getPlot();
	        xyPlot.getAxisY().getLabel().setBeginText(getBeginText());
		}
	}

	/**
	 * Only stored and returned; setting it does not update the chart.
	 */
	private String valueFormat;
	public String getValueFormat(){
		return valueFormat;
	}
	public void setValueFormat(String valueFormat){
		this.valueFormat = valueFormat;
	}
}
