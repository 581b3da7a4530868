/*
 * Paints a box border with its own color on each side, filling a canvas of the target's size. With
 * a radius of 0 or less, drawRect fills four trapezoids between the canvas edge and an inner
 * rectangle inset by each side's width. With a positive radius, draw fills pie wedges at the
 * corners and strips along the edges in the side colors, and the widths are not used. The fields
 * are set through the setters before draw is called.
 */
package com.galnovex.uap.um.base;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

public class XBackgroundPainter {
    /**
     * Insets in pixels, used only when the radius is 0 or less.
     */
    private int left_width = 0;
    private int right_width = 0;
    private int top_width = 0;
    private int bottom_width = 0;

    /**
     * ARGB color ints; the default of 0 is fully transparent.
     */
    private int left_color = 0;
    private int right_color = 0;
    private int top_color = 0;
    private int bottom_color = 0;

    private int radius = 0 ;

    public int getLeft_width() {
        return left_width;
    }

    public void setLeft_width(int left_width) {
        this.left_width = left_width;
    }

    public int getRight_width() {
        return right_width;
    }

    public void setRight_width(int right_width) {
        this.right_width = right_width;
    }

    public int getTop_width() {
        return top_width;
    }

    public void setTop_width(int top_width) {
        this.top_width = top_width;
    }

    public int getBottom_width() {
        return bottom_width;
    }

    public void setBottom_width(int bottom_width) {
        this.bottom_width = bottom_width;
    }

    public int getLeft_color() {
        return left_color;
    }

    public void setLeft_color(int left_color) {
        this.left_color = left_color;
    }

    public int getRight_color() {
        return right_color;
    }

    public void setRight_color(int right_color) {
        this.right_color = right_color;
    }

    public int getTop_color() {
        return top_color;
    }

    public void setTop_color(int top_color) {
        this.top_color = top_color;
    }

    public int getBottom_color() {
        return bottom_color;
    }

    public void setBottom_color(int bottom_color) {
        this.bottom_color = bottom_color;
    }

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    /**
     * Closes the polygon back to its first point and fills it in the paint's style; needs at least
     * one point.
     */
    private void drawPath(Canvas canvas, Paint paint, PointF... points) {
        Path path = new Path();
        path.moveTo(points[0].x, points[0].y);

        for (int i = 1; i < points.length; i++) {
            path.lineTo(points[i].x, points[i].y);
        }

        path.lineTo(points[0].x, points[0].y);
        canvas.drawPath(path, paint);
    }

    public void draw(Canvas canvas) {
        int w = canvas.getWidth();
        int h = canvas.getHeight();
        // A radius of zero or below takes the straight trapezoid path and skips everything below.
        if( getRadius() <= 0 ) {
            drawRect(canvas, w, h);
            return ;
        }
        Paint p = new Paint();
        p.setColor(getLeft_color());
        p.setStyle(Paint.Style.FILL);

        int r = getRadius();
        float alpha = (float) ((r*Math.sqrt(2)-r)/Math.sqrt(2));
        // Corner, edge and oval points derived from w, h and r. With w=100, h=60 and r=10, the
        // top-left oval is (0,0)-(20,20), and the top strip pp[3], pp[8], pp[11], pp[2] spans x
        // 10..90 and y 0..10.
        PointF pp[] = new PointF[22] ;
        pp[0] = new PointF( 0, 0);
        pp[1] = new PointF( 0, r);
        pp[2] = new PointF( r, r);
        pp[3] = new PointF( r, 0 );
        pp[4] = new PointF( 0, h-r );
        pp[5] = new PointF( r, h-r);
        pp[6] = new PointF( r, h );
        pp[7] = new PointF( 0, h );
        pp[8] = new PointF( w-r, 0 );
        pp[9] = new PointF( r, r );
        pp[10] = new PointF( w ,r );
        pp[11] = new PointF( w-r, r);
        pp[12] = new PointF(w, h-r);
        pp[13] = new PointF(w, h );
        pp[14] = new PointF(w-r,h);
        pp[15] = new PointF(w-r,h-r);
        pp[16] = new PointF(2*r, 2*r);
        pp[17] = new PointF(0, h-2*r);
        pp[18] = new PointF(2*r, h );
        pp[19] = new PointF(w-2*r, 0);
        pp[20] = new PointF(w-2*r,h-2*r );
        pp[21] = new PointF(w,2*r);

        // 遍历四角，取得四个圆，
        drawArcXX(canvas, p, getLeft_color(), getTop_color(), 180, pp[0], pp[16]);
        drawArcXX(canvas, p, getTop_color(),getRight_color(),270, pp[19], pp[21]);
        drawArcXX(canvas, p, getRight_color(),getBottom_color(),0, pp[20], pp[13]);
        drawArcXX(canvas, p, getBottom_color(),getLeft_color(),90, pp[17], pp[18]);

        // 遍历四边
        p.setColor(getTop_color());
        drawPath(canvas, p, pp[3],pp[8],pp[11],pp[2]);
        p.setColor(getBottom_color());
        drawPath(canvas, p, pp[5],pp[15],pp[14],pp[6]);
        p.setColor(getLeft_color());
        drawPath(canvas, p, pp[1],pp[2],pp[5],pp[4]);
        p.setColor(getRight_color());
        drawPath(canvas, p, pp[10],pp[12],pp[15],pp[11]);
    }

    /**
     * The first 45-degree half, starting at angle, gets c1, and the second half, starting at
     * angle+45, gets c2.
     */
    private void drawArcXX(Canvas canvas, Paint p, int c1, int c2, int angle, PointF p1, PointF p2) {
        p.setColor(c1);
        drawArcX(canvas, p, p1, p2, angle);
        p.setColor(c2);
        drawArcX(canvas, p, p1, p2, angle + 45);
    }

    private void drawArcX(Canvas canvas, Paint p, PointF p1, PointF p2, int startAngle) {
        // Starting one degree early and sweeping 47 rather than 45 makes the two halves overlap,
        // so no seam is left between wedges. With useCenter set to true, each wedge is a pie
        // slice.
        canvas.drawArc(new RectF(p1.x, p1.y, p2.x, p2.y),
                startAngle -1, 47, true, p);
    }

    private void drawRect(Canvas canvas, int w, int h) {
        PointF p1 = new PointF(0, 0);
        PointF p2 = new PointF(w, 0);
        PointF p3 = new PointF(w, h);
        PointF p4 = new PointF(0, h);

        // The inner rectangle's corners. With w=100, h=50 and widths of left 2, top 3, right 4 and
        // bottom 5, p5=(2,3), p6=(96,3), p7=(96,45) and p8=(2,45).
        PointF p5 = new PointF(left_width, top_width);
        PointF p6 = new PointF((w - right_width), top_width);
        PointF p7 = new PointF((w - right_width), (h -
                bottom_width));
        PointF p8 = new PointF(left_width, (h - bottom_width));

        Paint p = new Paint();
        p.setColor(getTop_color());
        p.setStyle(Paint.Style.FILL);
        Path path = new Path();

        path.moveTo(p1.x, p1.y);
        path.lineTo(p2.x, p2.y);
        path.lineTo(p6.x, p6.y);
        path.lineTo(p5.x, p5.y);
        path.lineTo(p1.x, p1.y);

        canvas.drawPath(path, p);

        // Each trapezoid runs from an outer corner to the matching inner corner, so neighbouring
        // sides meet along that diagonal; colors drawn later cover the shared edge.
        p.setColor(getRight_color());
        path.reset();
        path.moveTo(p2.x, p2.y);
        path.lineTo(p3.x, p3.y);
        path.lineTo(p7.x, p7.y);
        path.lineTo(p6.x, p6.y);
        path.lineTo(p2.x, p2.y);
        canvas.drawPath(path, p);

        p.setColor(getLeft_color());
        path.reset();
        path.moveTo(p1.x, p1.y);
        path.lineTo(p5.x, p5.y);
        path.lineTo(p8.x, p8.y);
        path.lineTo(p4.x, p4.y);
        path.lineTo(p1.x, p1.y);
        canvas.drawPath(path, p);

        p.setColor(getBottom_color());
        path.reset();
        path.moveTo(p7.x, p7.y);
        path.lineTo(p3.x, p3.y);
        path.lineTo(p4.x, p4.y);
        path.lineTo(p8.x, p8.y);
        path.lineTo(p7.x, p7.y);
        canvas.drawPath(path, p);
    }

    private void drawLine(Canvas canvas, float startX, float startY,
                          float stopX, float stopY, float width, int color) {
        Paint p = new Paint();
        p.setColor(color);
        p.setStrokeWidth(width);
        canvas.drawLine(startX, startY, stopX, stopY, p);
    }
}
