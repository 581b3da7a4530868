/*
 * Presents a DockableTitle as a text-properties provider, passing through its font, antialiasing
 * and resolved text color, with no back color, border or fill. createTextPainter must run before
 * createDrawCommand or getBounds. It builds a painter rotated and positioned by the title's dock
 * side, or null when the title is hidden or has no text. With no painter, createDrawCommand
 * returns null and getBounds returns an empty RectF.
 */
package garvalor.mobile.platform.charts;

import android.graphics.PointF;
import android.graphics.RectF;

import garvalor.mobile.platform.charts.appearance.BorderStyle;
import garvalor.mobile.platform.charts.appearance.FillStyle;
import garvalor.mobile.platform.charts.draw.DrawCommand;
import garvalor.mobile.platform.charts.graphics.DrawColor;
import garvalor.mobile.platform.charts.graphics.DrawFont;
import garvalor.mobile.platform.charts.internal.RotatedTextPainterNearLine;
import garvalor.mobile.platform.charts.internal.TextPainterBase;
import garvalor.mobile.platform.charts.utils.CommonUtils;

/**
 * Chart title label item.
 * 
 */
public class TitleLabelItem implements ITextPropertiesProvider {

	private DockableTitle title;
	/**
	 * Null until createTextPainter runs, and stays null when there is nothing to draw.
	 */
	private TextPainterBase painter;

	/**
	 * Initializes a new instance of the TitleLabelItem class with
	 * specified DockableTitle. 
	 */
	public TitleLabelItem(DockableTitle title) {
		this.title = title;
	}

	@Override
	public boolean isAntialiasing() {
		return title.isAntialiasing();
	}

	@Override
	public DrawFont getFont() {
		return title.getFont();
	}

	@Override
	public DrawColor getBackColor() {
		return DrawColor.EMPTY;
	}

	@Override
	public DrawColor getTextColor(DrawColor defaultColor) {
		return title.getActualTextColor();
	}

	@Override
	public DrawColor getBorderColor(DrawColor defaultColor) {
		return DrawColor.EMPTY;
	}

	@Override
	public FillStyle getFillStyle() {
		return null;
	}

	@Override
	public BorderStyle getBorderStyle() {
		return null;
	}

	/**
	 * Create the title text painter.
	 */
	public void createTextPainter() {
		
		// Replaces any earlier painter, so the painter reflects the title's state at this call.
		this.painter = createTextPainterInner();

	}
	
	protected TextPainterBase createTextPainterInner() {
		
		String text = title.getText();
		if (!title.isVisible() || CommonUtils.stringIsEmpty(text))
			return null;
				
		DockStyle dockStyle = title.getDockStyle();
		// Measured unrotated; for side docks the painter turns this size by the angle below.
		Dimension size = TextMeasurer.measureString(text, getFont());
		NearTextPosition nearPosition = getNearTextPosition();
		// For example, a Left dock gives 270 degrees with the text placed to the right of the
		// line, and Top or Bottom keep 0.
		float angle = 0;
		if (dockStyle == DockStyle.Left)
			angle = 270;
		else if (dockStyle == DockStyle.Right)
			angle = 90;
		return new RotatedTextPainterNearLine(text, size, this, new PointF(), nearPosition, angle);
	}

	/**
	 * Create draw command.
	 * 
	 * @return The title label item draw command.
	 */
	public DrawCommand createDrawCommand() {
		if (painter == null)
			return null;
		// Resolved again at draw time, so color changes made after the painter was built still
		// take effect.
		DrawColor color = title.getActualTextColor();
		return painter.createDrawCommand(color);
	}

	private NearTextPosition getNearTextPosition() {
		// Picks the side opposite the dock side, falling back to Top for any other dock style.
		switch (title.getDockStyle()) {
		case Left:
			return NearTextPosition.Right;
		case Right:
			return NearTextPosition.Left;
		case Top:
			return NearTextPosition.Bottom;
		case Bottom:
			return NearTextPosition.Top;
		default:
			return NearTextPosition.Top;
		}
	}

	/**
	 * Get chart title label item bounds.
	 * 
	 * @return The chart title label item bounds.
	 */
	public RectF getBounds() {
		if (this.painter == null)
			return new RectF();
		return painter.getBounds();
	}

	/**
	 * Gets Chart Title text painter.
	 * 
	 */
	public TextPainterBase getPainter() {
		return painter;
	}
}
