package garvalor.mobile.platform.charts.draw;

import garvalor.mobile.platform.charts.graphics.IGraphics;

/**
 * Groups child commands; draws nothing itself.
 */
public class ContainerDrawCommand extends DrawCommand {

	public ContainerDrawCommand() {
	}

	@Override
	protected void executeInternal(IGraphics g) {
	}
}
