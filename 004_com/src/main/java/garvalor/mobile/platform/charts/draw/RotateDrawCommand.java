package garvalor.mobile.platform.charts.draw;

import garvalor.mobile.platform.charts.graphics.IGraphics;

/**
 * Rotates the graphics around the current origin, in degrees clockwise.
 */
public class RotateDrawCommand extends DrawCommand {
	private float degrees;

	public RotateDrawCommand(float degrees) {
		this.degrees = degrees;
	}

	@Override
	protected void executeInternal(IGraphics g) {
		if (degrees != 0)
			g.rotate(degrees);
	}
}
