/*
 * A mutable size with an optional origin, in pixels. The fields are public and the getters expose
 * only width and height.
 */
package garvalor.mobile.platform.charts;

import android.graphics.RectF;

/**
 * A size with an optional origin, in pixels.
 */
public class Dimension {

	/**
	 * The origin stays 0 unless it is built from a RectF or copied from another Dimension.
	 */
	public float left;
	public float top;
	public float width;
	public float height;

	public Dimension() {
	}

	public Dimension(float width, float height) {
		this.width = width;
		this.height = height;
	}

	/**
	 * Copies the origin and the computed width and height. It does not keep a link to the
	 * rectangle.
	 */
	public Dimension(RectF rect) {
		this.left = rect.left;
		this.top = rect.top;
		this.width = rect.width();
		this.height = rect.height();
	}

	/**
	 * Copy constructor that takes all four fields, so later changes to either object do not affect
	 * the other.
	 */
	public Dimension(Dimension size) {
		this.left = size.left;
		this.top = size.top;
		this.width = size.width;
		this.height = size.height;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	@Override
	public String toString() {
		// Shows only the size, not the origin.
		return "Dimension(" + width + " x " + height + ")";
	}
}
