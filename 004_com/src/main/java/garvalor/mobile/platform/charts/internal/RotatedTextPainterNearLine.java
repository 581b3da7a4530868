/*
 * Lays out and draws a text label turned by any angle next to an anchor point, on the side that
 * nearTextPosition names. The side and the normalized angle decide two things: an unrotated
 * starting rectangle placed relative to basePoint, and a pivot on that rectangle, which is its
 * center or the middle of its left or right edge. calculateAcutalBounds turns the rectangle's
 * corners about that pivot to get the axis-aligned bounds. createDrawCommand emits translate and
 * rotate commands about the same pivot, so the measured bounds follow the drawn text.
 */
package garvalor.mobile.platform.charts.internal;

import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;

import garvalor.mobile.platform.charts.Dimension;
import garvalor.mobile.platform.charts.ITextPropertiesProvider;
import garvalor.mobile.platform.charts.NearTextPosition;
import garvalor.mobile.platform.charts.draw.ContainerDrawCommand;
import garvalor.mobile.platform.charts.draw.DrawCommand;
import garvalor.mobile.platform.charts.draw.RotateDrawCommand;
import garvalor.mobile.platform.charts.draw.SaveStateDrawCommand;
import garvalor.mobile.platform.charts.draw.TranslateDrawCommand;
import garvalor.mobile.platform.charts.graphics.DrawColor;
import garvalor.mobile.platform.charts.graphics.TextRoation;

public class RotatedTextPainterNearLine extends TextPainterBase {

    /**
     * Same angle as degreeAngle but in radians; it feeds Math.sin and Math.cos in the layout math.
     */
    private float radianAngle;
    /**
     * Angle normalized into [0, 360); the exact equality tests against 0, 90, 180 and 270 select
     * the centered placements, so only those exact values reach them.
     */
    private float degreeAngle;
    /**
     * Anchor the text is placed next to; the reference from the constructor is kept and offset()
     * moves it in place, so the caller's PointF moves too.
     */
    private PointF basePoint;
    private NearTextPosition nearTextPosition;

    public RotatedTextPainterNearLine(String text, Dimension textSize, ITextPropertiesProvider text_property_provider,
            PointF basePoint, NearTextPosition nearTextPosition, float angle) {
        super(text, textSize, text_property_provider);
        this.basePoint = basePoint;
        this.nearTextPosition = nearTextPosition;
        // Strips whole turns: 725 gives 725 - 2*360 = 5. The int cast truncates toward zero, so
        // -450.5 gives -450.5 + 360 = -90.5, which the next step turns into 269.5.
        this.degreeAngle = angle - ((int) angle / 360) * 360;
        if (degreeAngle < 0)
            degreeAngle = 360 + degreeAngle;
        this.radianAngle = degreeAngle * (float) Math.PI / 180;
    }

    @Override
    protected RectF calculateAcutalBounds() {
        float minLeft = Float.MAX_VALUE;
        float minTop = Float.MAX_VALUE;
        float maxRight = -Float.MAX_VALUE;
        float maxBottom = -Float.MAX_VALUE;
        // The corners come back already turned about the pivot, so the min and max over the four
        // points give the axis-aligned box around the rotated text.
        PointF[] rotationPoints = calculatePoints(calculateTextRoation(), initialTextRect(), radianAngle);

        for (PointF point : rotationPoints) {
            if (point.x < minLeft)
                minLeft = point.x;
            if (point.x > maxRight)
                maxRight = point.x;

            if (point.y < minTop)
                minTop = point.y;
            if (point.y > maxBottom)
                maxBottom = point.y;
        }
        return new RectF(minLeft, minTop, maxRight, maxBottom);
    }

    /**
     * Returns the corners of srcRect in the order left-top, right-top, right-bottom, left-bottom
     * after rotation by an angle in radians (the caller passes radianAngle). Rotation about the
     * center comes first; then every corner is shifted back by the amount that rotation moved the
     * pivot, which equals rotating about the pivot. With y growing downward, a positive angle
     * turns clockwise on screen.
     */
    private PointF[] calculatePoints(TextRoation textRoation, RectF srcRect,
            float degreeRoation) {
        float halfWidth = srcRect.width() / 2;
        float halfHeight = srcRect.height() / 2;
        float sinAngle = (float) Math.sin(degreeRoation);
        float cosAngle = (float) Math.cos(degreeRoation);
        float left = srcRect.left;
        float top = srcRect.top;
        float right = srcRect.right;
        float bottom = srcRect.bottom;
        ArrayList<PointF> result = new ArrayList<PointF>();
        // corners of the rect rotated about its center
        result.add(new PointF(left + halfHeight * sinAngle + halfWidth
                * (1 - cosAngle), top + halfHeight * (1 - cosAngle) - halfWidth
                * sinAngle));
        result.add(new PointF(right + halfHeight * sinAngle - halfWidth
                * (1 - cosAngle), top + halfHeight * (1 - cosAngle) + halfWidth
                * sinAngle));
        result.add(new PointF(right - halfHeight * sinAngle - halfWidth
                * (1 - cosAngle), bottom - halfHeight * (1 - cosAngle)
                + halfWidth * sinAngle));
        result.add(new PointF(left - halfHeight * sinAngle + halfWidth
                * (1 - cosAngle), bottom - halfHeight * (1 - cosAngle)
                - halfWidth * sinAngle));

        // Each case cancels its pivot's movement. For LeftCenter, rotating about the center moves
        // (left, centerY) by (halfWidth*(1-cos), -halfWidth*sin), and the offset is its negative.
        // Example with width 40, height 10 and 90 degrees: the rotated left-top corner (left+25,
        // top-15) moves by (-20, 20) to (left+5, top+5), which is 5 to the right of the pivot
        // (left, top+5).
        PointF offset = null;
        switch (textRoation) {
        case LeftTop:
            offset = new PointF(-halfWidth * (1 - cosAngle) - halfHeight
                    * sinAngle, halfWidth * sinAngle - halfHeight
                    * (1 - cosAngle));
            break;
        case CenterTop:
            offset = new PointF(-halfHeight * sinAngle, -halfHeight
                    * (1 - cosAngle));
            break;
        case RightTop:
            offset = new PointF(halfWidth * (1 - cosAngle) - halfHeight
                    * sinAngle, -halfWidth * sinAngle - halfHeight
                    * (1 - cosAngle));
            break;
        case LeftCenter:
            offset = new PointF(-halfWidth * (1 - cosAngle), halfWidth
                    * sinAngle);
            break;

        case RightCenter:
            offset = new PointF(halfWidth * (1 - cosAngle), -halfWidth
                    * sinAngle);
            break;

        case LeftBottom:
            offset = new PointF(-halfWidth * (1 - cosAngle) + halfHeight
                    * sinAngle, halfWidth * sinAngle + halfHeight
                    * (1 - cosAngle));
            break;

        case CenterBottom:
            offset = new PointF(halfHeight * sinAngle, halfHeight
                    * (1 - cosAngle));
            break;

        case RightBottom:
            offset = new PointF(halfWidth * (1 - cosAngle) + halfHeight
                    * sinAngle, -halfWidth * sinAngle + halfHeight
                    * (1 - cosAngle));
            break;

        // CenterCenter lands here: a zero offset keeps the rotation about the center.
        default:
            offset = new PointF();
            break;
        }

        for (PointF point : result) {
            point.x += offset.x;
            point.y += offset.y;
        }
        return result.toArray(new PointF[result.size()]);

    }

    /**
     * Picks which part of the text stays at the anchor. The center is used at 0/180 for Top and
     * Bottom and at 90/270 for Left and Right. Otherwise the left or right edge middle is used,
     * chosen by the angle's range, so the rest of the text, once turned, lies on the requested
     * side. Unknown positions behave like Left.
     */
    private TextRoation calculateTextRoation() {
        switch (nearTextPosition) {
        case Top:
            return calculateRotationForTopNearPosition();
        case Bottom:
            return calculateRotationForBottomNearPosition();
        case Left:
            return calculateRotationForLeftNearPosition();
        case Right:
            return calculateRotationForRightNearPosition();
        default:
            return calculateRotationForLeftNearPosition();
        }
    }

    /**
     * From 0 to 180 the left end is the pivot and from 180 to 360 the right end is; either way the
     * body of the text swings below the pivot.
     */
    private TextRoation calculateRotationForBottomNearPosition() {
        if ((degreeAngle == 0) || (degreeAngle == 180))
            return TextRoation.CenterCenter;
        else if (degreeAngle < 180) {
            return TextRoation.LeftCenter;
        } else
            return TextRoation.RightCenter;
    }

    private TextRoation calculateRotationForRightNearPosition() {
        if ((degreeAngle == 90) || (degreeAngle == 270))
            return TextRoation.CenterCenter;
        else if ((degreeAngle < 90) || (degreeAngle > 270)) {
            return TextRoation.LeftCenter;
        } else
            return TextRoation.RightCenter;
    }

    private TextRoation calculateRotationForTopNearPosition() {
        if ((degreeAngle == 0) || (degreeAngle == 180))
            return TextRoation.CenterCenter;
        else if (degreeAngle < 180) {
            return TextRoation.RightCenter;
        } else
            return TextRoation.LeftCenter;
    }

    private TextRoation calculateRotationForLeftNearPosition() {
        if ((degreeAngle == 90) || (degreeAngle == 270))
            return TextRoation.CenterCenter;
        else if ((degreeAngle < 90) || (degreeAngle > 270)) {
            return TextRoation.RightCenter;
        } else
            return TextRoation.LeftCenter;
    }

    /**
     * Unrotated rectangle of the measured width and height, placed by calculateLeftTopPoint; both
     * the bounds and the drawing start from it.
     */
    private RectF initialTextRect() {
        PointF leftTopPoint = calculateLeftTopPoint();
        return new RectF(leftTopPoint.x, leftTopPoint.y, leftTopPoint.x + width,
                leftTopPoint.y + height);
    }

    private PointF calculateLeftTopPoint() {
        switch (nearTextPosition) {
        case Top:
            return calculateLeftTopPointForTopNearPosition();
        case Bottom:
            return calculateLeftTopPointForBottomNearPosition();
        case Left:
            return calculateLeftTopPointForLeftNearPosition();
        case Right:
            return calculateLeftTopPointForRightNearPosition();
        default:
            return calculateLeftTopPointForLeftNearPosition();
        }
    }

    /**
     * At 0 and 180 the text is centered horizontally just below basePoint. Otherwise the pivot
     * edge sits on basePoint.x and the top is raised by the int-truncated halfHeight*sin. With
     * height 12 at 90 degrees the top is y - 6, so the left-edge pivot at top + 6 is basePoint
     * itself.
     */
    private PointF calculateLeftTopPointForBottomNearPosition() {
        if ((degreeAngle == 0) || (degreeAngle == 180))
            return new PointF(basePoint.x - width / 2, basePoint.y);
        if (degreeAngle < 180) {
            return new PointF(basePoint.x, basePoint.y
                    - (int) (height / 2 * Math.sin(radianAngle)));
        } else {
            return new PointF(basePoint.x - width, basePoint.y
                    - (int) (height / 2 * Math.sin(radianAngle - Math.PI)));
        }
    }

    /**
     * At 90/270 the box's center is halfHeight right of basePoint, so after the quarter turn its
     * left side lies on basePoint.x. In the other branches the pivot sits halfHeight*|sin| to the
     * right of basePoint (cos(angle - 90 degrees) equals sin(angle)), truncated to int. As a
     * result, the corner nearest the anchor lands on basePoint.x.
     */
    private PointF calculateLeftTopPointForRightNearPosition() {
        float halfHeight = height / 2;
        if ((degreeAngle == 90) || (degreeAngle == 270))
            return new PointF(basePoint.x - width / 2 + halfHeight, basePoint.y
                    - halfHeight);
        if ((degreeAngle < 90) || (degreeAngle > 270)) {
            return new PointF(basePoint.x + (int) Math.abs(halfHeight
                    * Math.sin(radianAngle)), basePoint.y - halfHeight);
        } else {
            return new PointF(basePoint.x - width
                    + (int) Math.abs(halfHeight
                            * Math.cos(radianAngle - Math.PI / 2)), basePoint.y
                    - halfHeight);

        }
    }

    /**
     * At 0 and 180 the text is centered over basePoint with its bottom edge on it. Otherwise the
     * pivot sits on basePoint.x, halfHeight*|cos| above basePoint.y, so the lower corner at the
     * pivot end lands on basePoint.y. At 60 degrees with height 10 the pivot is 2.5 above and that
     * corner drops 5*0.5 = 2.5 back onto it. The 180 to 360 branch truncates the lift to int.
     */
    private PointF calculateLeftTopPointForTopNearPosition() {
        if ((degreeAngle == 0) || (degreeAngle == 180))
            return new PointF(basePoint.x - width / 2, basePoint.y - height);
        float halfHeight = height / 2;
        if (degreeAngle < 180) {
            return new PointF(basePoint.x - width, basePoint.y
                    - (halfHeight + Math.abs(halfHeight
                            * (float) Math.cos(radianAngle))));
        } else {
            return new PointF(basePoint.x, basePoint.y
                    - (int) (halfHeight + Math.abs(halfHeight
                            * Math.cos(radianAngle - Math.PI))));
        }

    }

    /**
     * Mirror of the Right placement: at 90/270 the right side ends on basePoint.x after the
     * quarter turn. Otherwise the pivot sits halfHeight*|sin| left of basePoint, which puts the
     * nearest rotated corner on basePoint.x.
     */
    private PointF calculateLeftTopPointForLeftNearPosition() {
        float halfHeight = height / 2;
        if ((degreeAngle == 90) || (degreeAngle == 270))
            return new PointF(basePoint.x - width / 2 - halfHeight, basePoint.y
                    - halfHeight);

        if ((degreeAngle < 90) || (degreeAngle > 270)) {
            return new PointF(basePoint.x
                    - (width + Math.abs(halfHeight
                            * (float) Math.sin(radianAngle))), basePoint.y
                    - halfHeight);
        } else {
            return new PointF(
                    basePoint.x
                            - Math.abs(halfHeight
                                    * (float) Math.cos(radianAngle - Math.PI
                                            / 2)), basePoint.y - halfHeight);
        }

    }

    @Override
    public void offset(float dx, float dy) {
        this.basePoint.x += dx;
        this.basePoint.y += dy;
        calculateBounds();
    }

    @Override
    public DrawCommand createDrawCommand(DrawColor color) {
        RectF initialTextRect = initialTextRect();
        PointF center = new PointF();
        TextRoation textRoation = calculateTextRoation();
        float left = initialTextRect.left, top = initialTextRect.top;
        // These locals shadow the width and height fields; here they come from the rectangle just
        // built.
        float width = initialTextRect.width(), height = initialTextRect
                .height();
        float centerX = initialTextRect.centerX(), centerY = initialTextRect
                .centerY();
        switch (textRoation) {
        case LeftTop:
            center = new PointF(left, top);
            break;
        case CenterTop:
            center = new PointF(centerX, top);
            break;
        case RightTop:
            center = new PointF(left + width, top);
            break;
        case LeftCenter:
            center = new PointF(left, centerY);
            break;
        case RightCenter:
            center = new PointF(left + width, centerY);
            break;
        case LeftBottom:
            center = new PointF(left, top + height);
            break;
        case CenterBottom:
            center = new PointF(centerX, top + height);
            break;
        case RightBottom:
            center = new PointF(left + width, top + height);
            break;
        case CenterCenter:
            center = new PointF(centerX, centerY);
            break;
        default:
            center = new PointF(0, 0);
            break;
        }
        initialTextRect.offset(-center.x, -center.y);
        DrawCommand dc = new ContainerDrawCommand();
        DrawCommand stateCommand = new SaveStateDrawCommand();
        stateCommand.addChildCommand(new TranslateDrawCommand(center.x,
                center.y));
        stateCommand.addChildCommand(new RotateDrawCommand(degreeAngle));
        stateCommand
                .addChildCommand(createDrawCommandInternal(initialTextRect,
                        color));
        dc.addChildCommand(stateCommand);
        return dc;
    }
}
