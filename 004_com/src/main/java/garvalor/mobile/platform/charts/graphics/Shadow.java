/*
 * A mutable holder that starts with an offset of 1 by 1 and gray. A new Shadow can therefore be
 * used without calling any setter.
 */
package garvalor.mobile.platform.charts.graphics;

/**
 * Drop shadow of a font: offset and colour.
 */
public class Shadow {
	private int width = 1;
	private int height = 1;
	private DrawColor color = DrawColor.GRAY;

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public DrawColor getColor() {
		return color;
	}

	public void setColor(DrawColor color) {
		this.color = color;
	}
}
