/*
 * Base for drawn text boxes. It keeps the text, its measured size and a provider of font, colors,
 * fill and border, and draws fill, border and text into a given rectangle. Subclasses place the
 * box through calculateAcutalBounds and offset and choose the rectangle in createDrawCommand;
 * getBounds computes the bounds lazily on first use.
 */
package garvalor.mobile.platform.charts.internal;

import android.graphics.RectF;

import garvalor.mobile.platform.charts.Dimension;
import garvalor.mobile.platform.charts.ITextPropertiesProvider;
import garvalor.mobile.platform.charts.draw.BoundedTextDrawCommand;
import garvalor.mobile.platform.charts.draw.ContainerDrawCommand;
import garvalor.mobile.platform.charts.draw.DrawCommand;
import garvalor.mobile.platform.charts.graphics.DrawColor;

public abstract class TextPainterBase {

	protected RectF bounds;
	protected float width;
	protected float height;
	protected Dimension textSize;
	protected ITextPropertiesProvider propertiesProvider;
	protected String text;

	protected TextPainterBase(String text, Dimension textSize, ITextPropertiesProvider propertiesProvider) {
		super();
		this.text = text;
		this.textSize = new Dimension(textSize);
		this.propertiesProvider = propertiesProvider;
		// Sizes round up to whole units, so a measured 12.3 by 7.0 gives width 13 and height 7.
		width = (float) Math.ceil(textSize.width);
		height = (float) Math.ceil(textSize.height);
	}

	public abstract void offset(float dx, float dy);

	/**
	 * Child order is paint order: fill behind border behind text. The fill is skipped when the
	 * back color is empty, the border when there is no border style; border and text colors are
	 * derived from foreColor by the provider.
	 */
	protected DrawCommand createDrawCommandInternal(RectF rect, DrawColor foreColor) {
		final ContainerDrawCommand command = new ContainerDrawCommand();
		if (!propertiesProvider.getBackColor().isEmpty()) {
			DrawCommand backCommand = propertiesProvider.getFillStyle()
					.createDrawCommand(rect, propertiesProvider.getBackColor());
			command.addChildCommand(backCommand);
		}
		if (propertiesProvider.getBorderStyle() != null) {
			DrawCommand borderCommand = propertiesProvider.getBorderStyle().createDrawCommand(rect,
					propertiesProvider.getBorderColor(foreColor), propertiesProvider.getBorderStyle().getThickness());
			command.addChildCommand(borderCommand);
		}
		DrawColor textColor = propertiesProvider.getTextColor(foreColor);
		DrawCommand textCommand = new BoundedTextDrawCommand(text, propertiesProvider.getFont(), textColor, rect);
		command.addChildCommand(textCommand);
		return command;
	}

	/**
	 * Computed on the first call and kept in bounds; later calls return the same object until a
	 * subclass sets bounds again.
	 */
	public RectF getBounds() {
		if (bounds == null)
			calculateBounds();
		return bounds;
	};

	protected void calculateBounds() {
		bounds = calculateAcutalBounds();
	}

	protected abstract RectF calculateAcutalBounds();

	public abstract DrawCommand createDrawCommand(DrawColor foreColor);

}
