/*
 * Docks items one after another against the edges of a rectangle and returns the space they leave.
 * Each visible item is measured, handed a strip along its dock side of the current free rectangle,
 * and the free rectangle shrinks by the item's size plus the spacing.
 */
package garvalor.mobile.platform.charts.internal;

import android.graphics.RectF;

import garvalor.mobile.platform.charts.Dimension;
import garvalor.mobile.platform.charts.IDockableLayoutItem;

class DockableLayout {
	public static RectF calculateLayout(IDockableLayoutItem[] items,
			RectF bounds, int spacing) {
		if (items == null || items.length == 0)
			return bounds;

		// Every item is measured against the original full width and height, not against the
		// shrinking free rectangle.
		float availableWidth = bounds.width();
		float availableHeight = bounds.height();
		RectF correctBounds = new RectF(bounds);
		for (IDockableLayoutItem item : items) {
			if (!item.isVisible())
				continue;

			RectF initialRect = new RectF(correctBounds.left,
					correctBounds.top, correctBounds.right, correctBounds.bottom);
			Dimension measureSize = new Dimension(availableWidth,
					availableHeight);

			measureSize = item.measure(measureSize);

			// Example: free top 0, bottom 100, a Top item measuring 20 high, spacing 5; the item
			// gets top 0 to bottom 20, and the free top moves to 25. A dock style not handled
			// below gives the item the whole free rectangle and shrinks nothing.
			switch (item.getDockStyle()) {
			case Left:

				initialRect.right = correctBounds.left + measureSize.getWidth();
				correctBounds.left = correctBounds.left
						+ (measureSize.getWidth() + spacing);
				break;

			case Top:

				initialRect.bottom = correctBounds.top + measureSize.getHeight();
				correctBounds.top = correctBounds.top
						+ (measureSize.getHeight() + spacing);
				break;

			case Right:

				initialRect.left = correctBounds.right - measureSize.getWidth();
				correctBounds.right = correctBounds.right
						- (measureSize.getWidth() + spacing);
				break;

			case Bottom:
				initialRect.top = correctBounds.bottom - measureSize.getHeight();
				correctBounds.bottom = correctBounds.bottom
						- (measureSize.getHeight() + spacing);
				break;
			}

			item.layout(initialRect);
		}
		return correctBounds;
	}
}
