package garvalor.mobile.platform.charts.graphics;

/**
 * Base of the drawing resources (brush, pen, font, gradient).
 */
public abstract class GraphicsElement {

	protected GraphicsElement() {
	}
}
