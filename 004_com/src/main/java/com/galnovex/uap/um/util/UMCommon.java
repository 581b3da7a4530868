/*
 * Draws outlines for a View onto a Canvas in the view's own coordinates, and sorts method strings
 * into script or service forms. The drawRound overloads step down from a default color, to a
 * default 2-pixel width and 10-pixel radius, to the five-argument form that insets the rectangle
 * and draws. The border helpers build new paints on each call and the class keeps no state.
 */
package com.galnovex.uap.um.util;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

public class UMCommon {

	public static void drawRound(Canvas canvas, View controlObj) {
		// Near-white with alpha 99 of 255, so the outline is partly transparent.
		UMCommon.drawRound(canvas, controlObj, Color.argb(99, 253, 253, 253));
	}

	public static void drawRound(Canvas canvas, View controlObj, int color) {
		int border = 2;
		int cornerradius = 10;
		Paint p = new Paint();
		p.setStyle(Paint.Style.STROKE);
		p.setAntiAlias(true);
		p.setColor(color);
		UMCommon.drawRound(canvas, controlObj, border, cornerradius, p);
	}
	
	/**
	 * drawLinewithBorder
	 * 
	 * @param canvas
	 * @param controlObj
	 * @param color
	 * @param topbordercolor 顶部边框颜色 透明情况也要 #FFFFFF
	 * @param toplinewidth 顶部边框宽度
	 * @param leftbordercolor 左部边框颜色
	 * @param leftlinewidth 左部边框宽度
	 * @param bottombordercolor 底部边框颜色
	 * @param bottomlinewidth 底部边框宽度
	 * @param rightbordercolor 右边框颜色
	 * @param rightlinewidth 右边框宽度
	 */
	public static void drawLinewithBorder(Canvas canvas, View controlObj, int color,
			int topbordercolor, int toplinewidth,// top
			int topstyle,
			
			int leftbordercolor, int leftlinewidth,// 左部边框
			int leftstyle,
			
			int bottombordercolor, int bottomlinewidth,// 底部边框颜色
			int bottomstyle,
			
			int rightbordercolor, int rightlinewidth,// 右边框颜色
			int rightstyle) {
		//FIXME topstyle,leftstyle,bottomstyle,rightstyle超出部分位置实现待定
		
		Paint topborderpaint = createBorderPaint(topbordercolor, toplinewidth);
		Paint leftborderpaint = createBorderPaint(leftbordercolor, leftlinewidth);
		Paint bottomborderpaint = createBorderPaint(bottombordercolor, bottomlinewidth);
		Paint rightborderpaint = createBorderPaint(rightbordercolor, rightlinewidth);
		
		// The right and bottom lines are pulled in by their own widths: for a 100x40 view with
		// widths 2 they sit at x=98 and y=38.
		float l = 0f, t = 0f, r = controlObj.getWidth() -rightlinewidth, b = controlObj.getHeight() -bottomlinewidth;
		 canvas.drawLine(l, t, l, b, leftborderpaint); 
		 canvas.drawLine(l, t, r, t, topborderpaint);
		 
		 
		 canvas.drawLine(r, t, r, b, rightborderpaint); 
		 canvas.drawLine(l, b, r, b, bottomborderpaint);

	}
	
	private static Paint createBorderPaint(int color,int borderWidth){
		Paint p = new Paint();
		p.setStyle(Paint.Style.STROKE);
		p.setAntiAlias(true);
		p.setColor(color);
		// A non-positive width becomes 0, which Android Paint draws as a one-pixel hairline.
		if(borderWidth>0){
			p.setStrokeWidth(borderWidth);
		}else{
			p.setStrokeWidth(0);
		}
		return p;
	}

	/**
	 * 画出矩形的边框,为了可以画边框,这里有背景颜色
	 * 
	 * @param canvas
	 * @param controlObj
	 * @param color
	 * @param bordercolor
	 */
	public static void drawRectwithBorder(Canvas canvas, View controlObj, int color, int bordercolor, int linewidth) {
		if (linewidth <= 0)
			linewidth = 2;
		int cornerradius = 10;

		Paint borderpaint = new Paint();
		borderpaint.setStyle(Paint.Style.STROKE);
		borderpaint.setAntiAlias(true);
		borderpaint.setColor(bordercolor);

		Paint backgrouppaint = new Paint();
		backgrouppaint.setColor(color);

		borderpaint.setStrokeWidth(linewidth);

		float l = 0.0f, t = 0, r = controlObj.getWidth(), b = controlObj.getHeight();

		// The rectangle spans the full view bounds, so half of each stroke lies beyond the edges.
		canvas.drawRect(new RectF(l, t, r, b), borderpaint);

	}

	/**
	 * 画圆角矩形,边框准备中
	 * 
	 * @param canvas
	 * @param controlObj
	 * @param color
	 * @param bordercolor
	 * @param linewidth
	 * @param cornerradius
	 */
	public static void drawRoundwithBorder(Canvas canvas, View controlObj, int color, int bordercolor, int linewidth, int cornerradius) {
		if (linewidth <= 0)
			linewidth = 2;
		if (cornerradius <= 0)
			cornerradius = 10;

		Paint borderpaint = new Paint();
		borderpaint.setStyle(Paint.Style.STROKE);
		borderpaint.setAntiAlias(true);
		borderpaint.setColor(bordercolor);

		Paint backgrouppaint = new Paint();
		backgrouppaint.setColor(color);

		// The background paint keeps the default fill style, so this call fills the rounded shape
		// and the next one strokes the border over it; swapping them would hide the border.
		drawRound(canvas, controlObj, linewidth, cornerradius, backgrouppaint);
		drawRound(canvas, controlObj, linewidth, cornerradius, borderpaint);

	}

	/**
	 * Sets the stroke width on the caller's paint, so the paint keeps that width after the call.
	 */
	public static void drawRound(Canvas canvas, View controlObj, int border, int cornerradius, Paint p) {
		p.setStrokeWidth(border);
		// Integer division halves the width on the sides, while top and bottom use the full width:
		// border 2 on a 100x40 view gives the rectangle (1, 2, 99, 38).
		float l = 0.0f + border / 2, t = 0 + border, r = controlObj.getWidth() - border / 2, b = controlObj.getHeight() - border;
		canvas.drawRoundRect(new RectF(l, t, r, b), cornerradius, cornerradius, p);
	}

	public static boolean isJavascript(String method) {
		if (method.startsWith("javascript:"))
			return true;

		// The marker must come after the first character: "a=1" and "f()" count as script, "(x)"
		// does not.
		if (method.indexOf("(") > 0 || method.indexOf("=") > 0)
			return true;

		return false;
	}

	//判断生成service的规则
	public static boolean isService(String method) {
		// Needs a dot after the first character and no colon after the first character, so
		// "com.Foo" qualifies while ".Foo" and "a.b:c" do not.
		if (method.indexOf(".") <= 0)
			return false;
		if (method.indexOf(":")>0)
			return false;
		return true;

	}
}
