/*
 * Draws a view's borders, plus a color for the control itself, from its attribute set. drawBorder
 * first has setAttribute zero the static color and width fields and refill them from the color and
 * border-*-color/width keys. It then passes them with the canvas and view to
 * UMCommon.drawLinewithBorder, so the fields only carry values from one parse to the draw right
 * after it. A separate test method draws a fixed red frame.
 */
package com.galnovex.uap.um.base;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.galnovex.uap.um.util.UMCommon;

/**
 * Holds no instance state; every member is static.
 */
public class UMAttributeDrawHelper {
    /**
     * Each side has one color key and one width key; a side that has neither is drawn with 0 for
     * both.
     */
    public static final String BORDER_TOP_COLOR = "border-top-color";
    public static final String BORDER_TOP_WIDTH = "border-top-width";
    public static final String BORDER_LEFT_COLOR = "border-left-color";
    public static final String BORDER_LEFT_WIDTH = "border-left-width";
    public static final String BORDER_BOTTOM_COLOR = "border-bottom-color";
    public static final String BORDER_BOTTOM_WIDTH = "border-bottom-width";
    public static final String BORDER_RIGHT_COLOR = "border-right-color";
    public static final String BORDER_RIGHT_WIDTH = "border-right-width";
    //控件本身
    public static final String COLOR = "color";
    /**
     * These fields are static, so they are shared by every view. Each drawBorder call resets them, so
     * a side that the current attribute set does not name gets width 0 and color 0.
     */
    private static int color;

    private static int topcolor;
    private static int topwidth = 0;
    private static int leftcolor;
    private static int leftwidth = 0;
    private static int bottomcolor;
    private static int bottomwidth = 0;
    private static int rightcolor;
    private static int rightwidth = 0;

    /**
     * Side values go in the order top, left, bottom, right, each passed as color, width, then a
     * literal 0.
     */
    public static void drawBorder(Canvas canvas, View view, UMAttributeSet mAttrSet) {
        setAttribute(mAttrSet);
        UMCommon.drawLinewithBorder(canvas, view, color, topcolor, topwidth, 0, leftcolor, leftwidth, 0, bottomcolor, bottomwidth, 0, rightcolor, rightwidth, 0);
    }

    /**
     * Draws four red lines with stroke width 50 along the view's edges, ending one pixel inside:
     * for a 100x40 view the top line runs from (0,0) to (99,0) and the right one from (99,0) to
     * (99,39).
     */
    public static void test(Canvas canvas, View view) {
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        paint.setStrokeWidth(50);
        canvas.drawLine(0, 0, view.getWidth() - 1, 0, paint);
        canvas.drawLine(0, 0, 0, view.getHeight() - 1, paint);
        canvas.drawLine(view.getWidth() - 1, 0, view.getWidth() - 1, view.getHeight() - 1, paint);
        canvas.drawLine(0, view.getHeight() - 1, view.getWidth() - 1, view.getHeight() - 1, paint);
    }

    /**
     * The width and color keys are read and left in the set, so the next draw of the same view
     * finds them again. Widths are read with UMAttributeHelper.getSize, so "1.5" or "2dp" work too.
     */
    private static void setAttribute(UMAttributeSet params) {
        color = topcolor = topwidth = leftcolor = leftwidth = bottomcolor = bottomwidth = rightcolor = rightwidth = 0;
        if (params.containsKey(COLOR)) {
            // Color.parseColor takes forms such as #RRGGBB and throws IllegalArgumentException on
            // an unknown string, which aborts drawBorder with the later fields still 0.
            color = Color.parseColor(params.get(COLOR));
        }
        if (params.containsKey(BORDER_TOP_COLOR)) {
            topcolor = Color.parseColor(params.get(BORDER_TOP_COLOR));
        }
        if (params.containsKey(BORDER_TOP_WIDTH)) {
            topwidth = UMAttributeHelper.getSize(params.get(BORDER_TOP_WIDTH));
        }
        if (params.containsKey(BORDER_LEFT_COLOR)) {
            leftcolor = Color.parseColor(params.get(BORDER_LEFT_COLOR));
        }
        if (params.containsKey(BORDER_LEFT_WIDTH)) {
            leftwidth = UMAttributeHelper.getSize(params.get(BORDER_LEFT_WIDTH));
        }
        if (params.containsKey(BORDER_BOTTOM_COLOR)) {
            bottomcolor = Color.parseColor(params.get(BORDER_BOTTOM_COLOR));
        }
        if (params.containsKey(BORDER_BOTTOM_WIDTH)) {
            bottomwidth = UMAttributeHelper.getSize(params.get(BORDER_BOTTOM_WIDTH));
        }
        if (params.containsKey(BORDER_RIGHT_COLOR)) {
            rightcolor = Color.parseColor(params.get(BORDER_RIGHT_COLOR));
        }
        if (params.containsKey(BORDER_RIGHT_WIDTH)) {
            rightwidth = UMAttributeHelper.getSize(params.get(BORDER_RIGHT_WIDTH));
        }
    }

}
