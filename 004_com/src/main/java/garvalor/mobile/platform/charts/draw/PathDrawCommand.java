/*
 * Draws a stored path, filled with a brush from the fill style and outlined with a pen from the
 * border style, between a save and a restore of the graphics state.
 */
package garvalor.mobile.platform.charts.draw;

import android.graphics.Path;

import garvalor.mobile.platform.charts.appearance.BorderStyle;
import garvalor.mobile.platform.charts.appearance.FillStyle;
import garvalor.mobile.platform.charts.graphics.ChartBrush;
import garvalor.mobile.platform.charts.graphics.ChartPen;
import garvalor.mobile.platform.charts.graphics.DrawColor;
import garvalor.mobile.platform.charts.graphics.IGraphics;

public class PathDrawCommand extends DrawCommand {
    private Path path;
    private DrawColor color;
    private FillStyle fillStyle;
    private BorderStyle borderStyle;

    public PathDrawCommand(Path path, DrawColor color, FillStyle fillStyle, BorderStyle borderStyle) {
        this.path = path;
        this.color = color;
        this.fillStyle = fillStyle;
        this.borderStyle = borderStyle;
    }

    /**
     * Draws the path using configured parameters.
     */
    @Override
    protected void executeInternal(IGraphics g) {
        g.saveState();
        try {
            // Either style may be absent; its getter then passes null for that brush or pen.
            g.drawPath(path, getBrush(), getPen());
        } finally {
            g.restoreState();
        }
    }

    public ChartPen getPen() {
        // A null border style yields a null pen instead of throwing.
        return this.borderStyle != null ? borderStyle.createPen() : null;
    }

    public ChartBrush getBrush() {
        // A null fill style yields a null brush; the stored color is used only when a fill style
        // exists.
        return this.fillStyle != null ? fillStyle.createBrush(color) : null;
    }
}
