/*
 * Holds the state of a single series draw that a handler may change. The series and both
 * DrawOptions are fixed references that handlers edit in place. Legend text, colour, font, marker
 * image, size and visibility have setters, and their current values are what getters return after
 * the handler runs.
 */
package garvalor.mobile.platform.charts;

import android.graphics.Bitmap;

import garvalor.mobile.platform.charts.graphics.DrawColor;
import garvalor.mobile.platform.charts.graphics.DrawFont;
import garvalor.mobile.platform.charts.series.Series;

/**
 * Passed to the host before a series is drawn. Handlers may change the draw options in place and
 * the legend values through the setters; the chart reads them back afterwards.
 */
public class CustomDrawSeriesEventArgs {
	private Series series;
	/**
	 * There is no setter, so changes must be made on this object itself.
	 */
	private DrawOptions drawOptions;
	/**
	 * Options used when drawing this series' entry in the legend; changed in place like
	 * drawOptions.
	 */
	private DrawOptions legendDrawOptions;
	private boolean legendTextVisible;
	private String legendText;
	private DrawColor legendTextColor;
	private DrawFont legendFont;
	private Bitmap legendMarkerImage;
	private Dimension legendMarkerSize;
	private boolean legendMarkerVisible;

	/**
	 * Stores each reference as given, so edits made through the getters reach the same objects the
	 * caller passed in.
	 */
	public CustomDrawSeriesEventArgs(Series series, DrawOptions drawOptions, DrawOptions legendDrawOptions,
			boolean legendTextVisible, String legendText, DrawColor legendTextColor, DrawFont legendFont,
			Bitmap legendMarkerImage, Dimension legendMarkerSize, boolean legendMarkerVisible) {
		this.series = series;
		this.drawOptions = drawOptions;
		this.legendDrawOptions = legendDrawOptions;
		this.legendTextVisible = legendTextVisible;
		this.legendText = legendText;
		this.legendTextColor = legendTextColor;
		this.legendFont = legendFont;
		this.legendMarkerImage = legendMarkerImage;
		this.legendMarkerSize = legendMarkerSize;
		this.legendMarkerVisible = legendMarkerVisible;
	}

	public Series getSeries() {
		return series;
	}

	public DrawOptions getDrawOptions() {
		return drawOptions;
	}

	public DrawOptions getLegendDrawOptions() {
		return legendDrawOptions;
	}

	public boolean isLegendTextVisible() {
		return legendTextVisible;
	}

	public void setLegendTextVisible(boolean value) {
		legendTextVisible = value;
	}

	public String getLegendText() {
		return legendText;
	}

	public void setLegendText(String value) {
		legendText = value;
	}

	public DrawColor getLegendTextColor() {
		return legendTextColor;
	}

	public void setLegendTextColor(DrawColor value) {
		legendTextColor = value;
	}

	public DrawFont getLegendFont() {
		return legendFont;
	}

	public void setLegendFont(DrawFont value) {
		legendFont = value;
	}

	public Bitmap getLegendMarkerImage() {
		return legendMarkerImage;
	}

	public void setLegendMarkerImage(Bitmap value) {
		legendMarkerImage = value;
	}

	public Dimension getLegendMarkerSize() {
		return legendMarkerSize;
	}

	public void setLegendMarkerSize(Dimension value) {
		legendMarkerSize = value;
	}

	public boolean isLegendMarkerVisible() {
		return legendMarkerVisible;
	}

	public void setLegendMarkerVisible(boolean value) {
		legendMarkerVisible = value;
	}
}
