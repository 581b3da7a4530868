/*
 * Horizontal LinearLayout that paints its own background shapes and an optional centred title from
 * stored style settings. Properties arrive either singly through setProperty(name, value) or as a
 * UMAttributeSet. The class parses the style keys it knows into fields: background, font colour
 * and size, border widths and colours, and radius. Everything else, along with events, init, setup
 * and the property dump, goes to a ThirdControl helper. onDraw only reads these fields, so it
 * draws with the defaults until properties have been applied.
 */
package com.galnovex.uap.um.third;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.widget.LinearLayout;

import com.galnovex.uap.um.base.OnEventListener;
import com.galnovex.uap.um.base.UMAttributeSet;
import com.galnovex.uap.um.base.UMThirdControl;
import com.galnovex.uap.um.util.UMCommon;

public class XHorizontalLayout extends LinearLayout implements UMThirdControl{

    
    /**
     * Fill colour passed to the UMCommon draw helpers; it stays GRAY until a background property
     * arrives, while the view's own background starts transparent.
     */
    private int color = Color.GRAY;
    /**
     * Outline colour and width for the round and rectangle outlines; both stay 0 until
     * border-color and border-width are parsed.
     */
    private int bordercolor,linewidth;
    private boolean isRound = false;
    private boolean hasBorder = false;
    private int radius=0;
    private int fontcolor = Color.WHITE;
    /**
     * Title size in pixels, as Paint.setTextSize takes it; font-size overrides it.
     */
    private float fontsize = 17;
    
    public XHorizontalLayout(Context context) {
        super(context);
        this.setBackgroundColor(Color.parseColor("#00000000"));
        this.setOrientation(HORIZONTAL);
    }
    /**
     * Helper that receives every property this class does not handle itself, and serves the event
     * and lifecycle calls.
     */
    private ThirdControl mControl = new ThirdControl(this);
    
    @Override
    public void setProperty(String name, String value) {
        // Lowercasing makes the plain equals checks case-insensitive; layout and context are
        // ignored here, and unknown names fall through to mControl.
        name = name.toLowerCase();
        if(name.equals("layout") || name.equals("context")){
            // handled elsewhere
        }else if(name.equalsIgnoreCase("title")){
        	this.value = value;
        }else if(name.equalsIgnoreCase("panelStyle")){
            // Flags only switch on: any other value, or a later call, leaves an earlier round or
            // border setting as it was.
            if(value.equalsIgnoreCase("round-div"))
                isRound = true;
        }else if(name.equalsIgnoreCase("border")){
            if(value.equalsIgnoreCase("true"))
                hasBorder = true;
        }else{
            mControl.setProperty(name, value);
        }
        
    }
    /**
     * Title text set through the title property; while it is empty, onDraw skips the text step.
     */
    String value = "";
    Canvas canvas;
    @Override
    protected void onDraw(Canvas canvas) {
        // The framework draws children after onDraw, so the shapes and title below lie beneath any
        // child views.
        super.onDraw(canvas);
        this.canvas = canvas;
        // Round and border styles are independent; with both on, the border lines and outline are
        // painted over the round shape.
        if(isRound){
            UMCommon.drawRoundwithBorder(canvas, this, color, bordercolor,linewidth,radius);    
        }
        if(hasBorder){
            // Each side's width and colour come from setDrawParams; the zero arguments are passed
            // the same for every side.
            UMCommon.drawLinewithBorder(canvas, this, color, topcolor, topwidth, 0, leftcolor, leftwidth, 0, bottomcolor, bottomwidth, 0, rightcolor, rightwidth, 0);
            UMCommon.drawRectwithBorder(canvas, this, color, bordercolor,linewidth);
        }
        if(!value.equals(""))
        {
            // The area starts at the top-left padding and spans the measured size, so with left
            // padding 10 and width 200 it runs from x 10 to 210 and its centre x is 110.
            Rect targetRect = new Rect(this.getPaddingLeft() ,this.getPaddingTop(),this.getMeasuredWidth()+this.getPaddingLeft() ,this.getPaddingTop()+this.getMeasuredHeight());
            Paint mPaint = new Paint();
            mPaint.setColor(android.graphics.Color.TRANSPARENT);
            canvas.drawRect(targetRect, mPaint);
            mPaint.setColor(fontcolor);
            mPaint.setTextSize(fontsize);
            // Worked baseline: with top 0, height 100, font top -20 and bottom 5, it is 0 + (100 -
            // 5 - 20) / 2 + 20 = 37 + 20 = 57, with integer division dropping the half.
            Paint.FontMetricsInt fontMetrics = mPaint.getFontMetricsInt();
            // vertically centered text baseline
            int baseline = targetRect.top + (targetRect.bottom - targetRect.top - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
            // CENTER alignment makes the x passed to drawText the middle of the text rather than
            // its left edge.
            mPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(value, targetRect.centerX(), baseline, mPaint);
        }
    }
	@Override
	public void setProperty(UMAttributeSet params) {
		// panelStyle is applied before background, so isRound is already known when deciding
		// whether to set the view background.
		for(String key : params.keySet()){
			if(key.equalsIgnoreCase("panelStyle")){
				setProperty("panelStyle", params.get(key));
			}
		}
        if(params.containsKey("background")){
            // parseColor throws IllegalArgumentException for an unrecognised colour, and parseInt
            // or parseFloat throw NumberFormatException for non-numeric text, so one bad value
            // stops the remaining keys.
            color = Color.parseColor(new String(params.pop("background")));
            // A round panel keeps the transparent view background, leaving the fill to the round
            // shape drawn in onDraw.
            if(!isRound)
                this.setBackgroundColor(color);
        }
        if(params.containsKey("color")){
            fontcolor = Color.parseColor(new String(params.pop("color")));
        }
        if(params.containsKey("font-size")){
            fontsize = Float.parseFloat(new String (params.pop("font-size")));
        }
        if(params.containsKey("border-color")){
            bordercolor = Color.parseColor(new String(params.pop("border-color")));
        }
        if(params.containsKey("border-width")){
            linewidth = Integer.parseInt(params.pop("border-width"));
        }
        // Per-side borders and the radius are read first, and mControl receives the same set
        // afterwards.
        setDrawParams(params);
        mControl.setProperty(params);
	}
	private void setDrawParams(UMAttributeSet params) {
        if (params.containsKey("border-top-width")) {
            this.topwidth = Integer.parseInt(params
                    .pop("border-top-width"));
        }
        if (params.containsKey("border-bottom-width")) {
            this.bottomwidth = Integer.parseInt(params
                    .pop("border-bottom-width"));
        }
        if (params.containsKey("border-left-width")) {
            this.leftwidth = Integer.parseInt(params
                    .pop("border-left-width"));
        }
        if (params.containsKey("border-right-width")) {
            this.rightwidth = Integer.parseInt(params
                    .pop("border-right-width"));
        }
        if (params.containsKey("border-top-color")) {
            this.topcolor = Color
                    .parseColor(new String(params.pop("border-top-color")));
        }
        if (params.containsKey("border-bottom-color")) {
            this.bottomcolor = Color.parseColor(new String(params
                    .pop("border-bottom-color")));
        }
        if (params.containsKey("border-left-color")) {
            this.leftcolor = Color.parseColor(new String(params
                    .pop("border-left-color")));
        }
        if (params.containsKey("border-right-color")) {
            this.rightcolor = Color.parseColor(new String(params
                    .pop("border-right-color")));
        }
        if (params.containsKey("border-radius")) {
            this.radius = Integer.parseInt(new String(
                    params.pop("border-radius")));
        }
    }

	/**
	 * Per-side border settings used only when hasBorder is on; widths are zero and colours BLACK
	 * until given.
	 */
	int topwidth = 0, leftwidth = 0, bottomwidth = 0, rightwidth = 0;
	int topcolor = Color.BLACK, leftcolor = Color.BLACK,
			bottomcolor = Color.BLACK, rightcolor = Color.BLACK;
 
	@Override
	public void setEvent(String eventName, OnEventListener l) {
		mControl.setEvent(eventName, l);
	}
	@Override
	public void init() {
		mControl.init();
	}
	@Override
	public void setup() {
		mControl.setup();
	}
    public String getAllProperty() {
        return mControl.toString();
    }

    @Override
    public String getProperty(String name) {
        return null;
    }
}
