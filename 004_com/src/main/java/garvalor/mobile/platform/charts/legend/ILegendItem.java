package garvalor.mobile.platform.charts.legend;

import android.graphics.Bitmap;
import android.graphics.RectF;

import garvalor.mobile.platform.charts.Dimension;
import garvalor.mobile.platform.charts.draw.DrawCommand;
import garvalor.mobile.platform.charts.graphics.DrawColor;
import garvalor.mobile.platform.charts.graphics.DrawFont;

/**
 * A single legend entry: text, font, color and marker, with visibility flags. LegendItemViewData
 * sizes an item from these and places its drawing.
 */
public interface ILegendItem {
	/**
	 * Gets the text of the legend item.
	 */
	String getText();

	/**
	 * Gets the font which is used to draw the legend item text.
	 */
	DrawFont getFont();

	/**
	 * Gets the color of the legend item text.
	 */
	DrawColor getTextColor();

	/**
	 * Gets the image of the legend item marker.
	 */
	Bitmap getMarkerImage();

	/**
	 * Gets the size of the legend item marker.
	 */
	Dimension getMarkerSize();

	/**
	 * Specifies whether the legend marker should be visible or not.
	 */
	boolean isMarkerVisible();

	/**
	 * Specifies whether the legend text should be visible or not.
	 */
	boolean isTextVisible();

	/**
	 * Receives the marker rectangle. LegendItemViewData passes an empty RectF when no marker is
	 * drawn.
	 */
	public DrawCommand createDrawCommand(RectF bounds);
}
