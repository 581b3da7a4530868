/*
 * The text box is anchored by its top-left corner, and its size is the measured width and height.
 * Moving the painter shifts that corner and then recalculates the bounds from it.
 */
package garvalor.mobile.platform.charts.internal;

import android.graphics.PointF;
import android.graphics.RectF;

import garvalor.mobile.platform.charts.Dimension;
import garvalor.mobile.platform.charts.ITextPropertiesProvider;
import garvalor.mobile.platform.charts.draw.DrawCommand;
import garvalor.mobile.platform.charts.graphics.DrawColor;

/**
 * Unrotated text in a box whose top-left corner is at the given position.
 */
public class TextPainter extends TextPainterBase {
	private PointF position;

	public TextPainter(String text, Dimension textSize, ITextPropertiesProvider propertiesProvider,
			PointF position) {
		super(text, textSize, propertiesProvider);
		// Copies the point, so later changes to the caller's PointF do not move the text.
		this.position = new PointF(position.x, position.y);
	}

	@Override
	public void offset(float dx, float dy) {
		position.offset(dx, dy);
		// The bounds are recalculated after the shift, so getBounds matches the new corner.
		calculateBounds();
	}

	@Override
	protected RectF calculateAcutalBounds() {
		// For a position of (10, 20), a width of 30 and a height of 12, the box is (10, 20)-(40,
		// 32).
		return new RectF(position.x, position.y, position.x + width, position.y + height);
	}

	@Override
	public DrawCommand createDrawCommand(DrawColor foreColor) {
		return createDrawCommandInternal(getBounds(), foreColor);
	}
}
