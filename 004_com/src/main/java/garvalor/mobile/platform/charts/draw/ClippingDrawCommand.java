package garvalor.mobile.platform.charts.draw;

import android.graphics.RectF;

import garvalor.mobile.platform.charts.graphics.IGraphics;

/**
 * Narrows the clip to a rectangle; wrap it in a SaveStateDrawCommand to limit its reach.
 */
public class ClippingDrawCommand extends DrawCommand {
	private RectF rect;

	public ClippingDrawCommand(RectF rect) {
		this.rect = rect;
	}

	public RectF getRect() {
		return rect;
	}

	@Override
	protected void executeInternal(IGraphics g) {
		g.clipToRect(rect);
	}
}
