package garvalor.mobile.platform.charts.draw;

import garvalor.mobile.platform.charts.graphics.IGraphics;

/**
 * Moves the origin of the graphics by (dx, dy).
 */
public class TranslateDrawCommand extends DrawCommand {
	private float dx;
	private float dy;

	public TranslateDrawCommand(float dx, float dy) {
		this.dx = dx;
		this.dy = dy;
	}

	@Override
	protected void executeInternal(IGraphics g) {
		g.translateCTM(dx, dy);
	}
}
