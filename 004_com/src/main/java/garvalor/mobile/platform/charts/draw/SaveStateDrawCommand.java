package garvalor.mobile.platform.charts.draw;

import garvalor.mobile.platform.charts.graphics.IGraphics;

/**
 * Saves the graphics state before its children run and restores it after, so clips and
 * transforms made by the children stay inside it.
 */
public class SaveStateDrawCommand extends ContainerDrawCommand {

	public SaveStateDrawCommand() {
	}

	@Override
	protected void beforeExecute(IGraphics g) {
		g.saveState();
	}

	@Override
	protected void afterExecute(IGraphics g) {
		g.restoreState();
	}
}
