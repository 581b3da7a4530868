package garvalor.mobile.platform.charts.draw;

import java.util.ArrayList;
import java.util.List;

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

	/**
	 * The child commands in drawing order (empty when none were added).
	 */
	public List<DrawCommand> getChildren() {
		return children == null ? new ArrayList<DrawCommand>() : new ArrayList<DrawCommand>(children);
	}
}
