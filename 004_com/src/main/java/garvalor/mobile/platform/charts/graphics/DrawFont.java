/*
 * Font values are set once in a constructor and never changed afterwards, so any holder of a
 * DrawFont can only read it through the getters.
 */
package garvalor.mobile.platform.charts.graphics;

/**
 * Immutable description of a font: family, size in pixels and style flags.
 */
public final class DrawFont {
	private final String familyName;
	private final int size;
	private final boolean bold;
	private final boolean italic;
	private final boolean strikeout;

	public DrawFont(String familyName, int size, boolean bold, boolean italic, boolean strikeout) {
		this.familyName = familyName;
		this.size = size;
		this.bold = bold;
		this.italic = italic;
		this.strikeout = strikeout;
	}

	/**
	 * Shorthand for a plain font: not bold, not italic and not struck out.
	 */
	public DrawFont(String familyName, int size) {
		this(familyName, size, false, false, false);
	}

	public String getFamilyName() {
		return familyName;
	}

	public int getSize() {
		return size;
	}

	public boolean isBold() {
		return bold;
	}

	public boolean isItalic() {
		return italic;
	}

	public boolean isStrikeout() {
		return strikeout;
	}
}
