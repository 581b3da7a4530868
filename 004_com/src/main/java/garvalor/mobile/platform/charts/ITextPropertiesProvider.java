/*
 * Supplies the colors, fill, border, font and antialiasing flag used to render a text element.
 * Text and border colors receive the fill color they are drawn over.
 */
package garvalor.mobile.platform.charts;

import garvalor.mobile.platform.charts.appearance.BorderStyle;
import garvalor.mobile.platform.charts.appearance.FillStyle;
import garvalor.mobile.platform.charts.graphics.DrawColor;
import garvalor.mobile.platform.charts.graphics.DrawFont;

public interface ITextPropertiesProvider {

	DrawColor getBackColor();

	DrawColor getTextColor(DrawColor fillColor);

	DrawColor getBorderColor(DrawColor fillColor);

	FillStyle getFillStyle();

	boolean isAntialiasing();

	BorderStyle getBorderStyle();

	DrawFont getFont();
}
