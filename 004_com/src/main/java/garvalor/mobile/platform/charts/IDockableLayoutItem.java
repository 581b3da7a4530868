/*
 * Items docked to a chart side, measured first, then given bounds.
 */
package garvalor.mobile.platform.charts;

import android.graphics.RectF;

public interface IDockableLayoutItem{
	DockStyle getDockStyle();

	boolean isVisible();

	Dimension measure(Dimension availSize);

	void layout(RectF bounds);
}
