/*
 * Describes a chart text style (family name, size, bold, italic, underline, strikeout, color) and
 * turns it into an Android Paint for drawing text. The color lives in a brush that is created as
 * black on first use. Each getPaint call takes that brush's paint and applies the size, typeface
 * and decorations to it. The Typeface is kept in a field and rebuilt only by the style setters,
 * reset and fromUIFont, so setName or setSize alone does not change the family the paint uses.
 */
package garvalor.mobile.platform.charts.graphics;

import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * 
 * 表示字体的类
 */
public final class ChartFont extends GraphicsElement {

	public static final transient int DEFAULTSIZE = 10;
	public static final transient String DEFAULTFAMILY = "Default";

	private boolean bold, italic, strikeout, underline;
	private Shadow shadow;
	private ChartPen outline;
	private String name = DEFAULTFAMILY;
	private int size = DEFAULTSIZE;
	private transient Paint paint = null;
	private ChartBrush bBrush;
	private transient Typeface typeFace = null;

	public Paint getPaint() {
		return getPaint(1);
	}

	/**
	 * Text size is the font size times zoomSize, so size 10 at zoom 2 gives 20; getPaint() uses a
	 * zoom of 1.
	 */
	public Paint getPaint(int zoomSize) {
		this.paint = this.getBrush().getPaint();
		this.paint.setSubpixelText(true);
		this.paint.setTextSize(this.size * zoomSize);
		// typeFace stays null until a style setter, reset or fromUIFont builds it.
		this.paint.setTypeface(this.typeFace);
		this.paint.setUnderlineText(this.underline);
		this.paint.setStrikeThruText(this.strikeout);
		return this.paint;
	}

	/**
	 * Creates a black brush on first use, so getColor and setColor never see a null brush;
	 * getbBrush returns the field as it is and can return null.
	 */
	public ChartBrush getBrush() {
		if (bBrush == null) {
			bBrush = new ChartBrush(DrawColor.BLACK);
		}
		return bBrush;
	}

	public boolean isBold() {
		return bold;
	}

	public void setBold(boolean bold) {
		this.bold = bold;
		setTypeface();
	}

	public ChartBrush getbBrush() {
		return bBrush;
	}

	public void setbBrush(ChartBrush bBrush) {
		this.bBrush = bBrush;
	}

	public boolean isItalic() {
		return italic;
	}

	public void setItalic(boolean italic) {
		this.italic = italic;
		setTypeface();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Shadow getShadow() {
		return shadow;
	}

	public void setShadow(Shadow shadow) {
		this.shadow = shadow;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public boolean isStrikeout() {
		return strikeout;
	}

	public void setStrikeout(boolean strikeout) {
		this.strikeout = strikeout;
		setTypeface();
	}

	public boolean isUnderline() {
		return underline;
	}

	public void setUnderline(boolean underline) {
		this.underline = underline;
		setTypeface();
	}

	public ChartPen getOutline() {
		return outline;
	}

	public void setOutline(ChartPen outline) {
		this.outline = outline;
		setTypeface();
	}

	/**
	 * Picks the style from the two flags, so bold and italic together give BOLD_ITALIC, bold alone
	 * gives BOLD and italic alone gives ITALIC, then builds the typeface from the current name.
	 */
	private void setTypeface() {
		int style;
		if (this.bold && this.italic)
			style = Typeface.BOLD_ITALIC;
		else if (this.bold)
			style = Typeface.BOLD;
		else if (this.italic)
			style = Typeface.ITALIC;
		else
			style = Typeface.NORMAL;
		this.typeFace = Typeface.create(this.name, style);
	}

	/**
	 * Restores black, clears every decoration, sets the default family and size 10, then rebuilds
	 * the typeface so the next getPaint uses it.
	 */
	public void reset() {
		this.setColor(DrawColor.BLACK);
		this.bold = this.italic = this.underline = this.strikeout = false;
		this.setName(DEFAULTFAMILY);
		this.setSize(DEFAULTSIZE);
		setTypeface();
	}

	public DrawColor getColor() {
		return getBrush().getColor();
	}

	public void setColor(DrawColor value) {
		getBrush().setColor(value);
	}

	/**
	 * Fields are assigned directly, then the typeface is built from them. DrawFont has no underline,
	 * so underline stays off. Without foreColor the color stays black.
	 */
	public static ChartFont fromUIFont(DrawFont font, DrawColor foreColor) {
		ChartFont f = new ChartFont();
		f.bold = font.isBold();
		f.italic = font.isItalic();
		f.strikeout = font.isStrikeout();
		f.size = font.getSize();
		f.name = font.getFamilyName();
		f.setTypeface();
		if (foreColor != null)
			f.setColor(foreColor);
		return f;
	}
}
