package garvalor.mobile.platform.charts;

import garvalor.mobile.platform.charts.graphics.DrawColor;
import garvalor.mobile.platform.charts.series.SeriesPoint;
import garvalor.mobile.platform.charts.seriesview.SeriesView;

/**
 * A base class for classes providing graphic attributes of the certain element.
 */
public abstract class DrawOptions extends ChartElement {

	private DrawColor color;

	private DrawColor color2;

	private DrawColor color3;
	
	protected SeriesView seriesView;

	/**
	 * Gets the main work color.
	 * 
	 * @return a DrawColor value representing the custom color of the
	 *         DrawOptions object.
	 */
	public DrawColor getColor() {
		return color;
	}

	
	/**
	 * Sets the main work color.
	 * 
	 * @param value
	 *            a DrawColor value representing the custom color of the
	 *            DrawOptions object.
	 */
	public void setColor(DrawColor value) {
		color = value;
	}

	/**
	 * Gets or sets the secondary work color. 
	 */ 
	 public DrawColor getColor2() {
		return color2;
	}

	public void setColor2(DrawColor color2) {
		this.color2 = color2;
	}

	/**
	 * Gets or sets the third work color. 
	 */
	public DrawColor getColor3() {
		return color3;
	}
	
	public void setColor3(DrawColor color3) {
		this.color3 = color3;
	}

	protected DrawOptions() {
	}

	protected DrawOptions(SeriesView seriesView) {
		this.seriesView = seriesView;
		// seriesView must be non-null. The starting colors are the view's resolved actual colors,
		// not its raw settings.
		color = seriesView.actualColor();
		color2 = seriesView.actualColor2();
		color3 = seriesView.actualColor3();
	}

	/**
	 * Assigns the properties of the specified DrawOptions object to the current
	 * DrawOptions object.
	 * 
	 * @param value
	 *            The DrawOptions from which values are assigned to the current
	 *            object.
	 */
	public void assign(ChartElement value) {
		super.assign(value);
		// Colors are copied only when value is this runtime class or a subclass of it. Any other
		// ChartElement passes through super.assign alone, and the current colors are kept.
		if (getClass().isInstance(value)) {
			DrawOptions drawOptions = (DrawOptions) value;
			color = drawOptions.color;
			color2 = drawOptions.color2;
			color3 = drawOptions.color3;
		}
	}

	/**
	 * Specifies the appearance properties of the point.
	 * 
	 * @param view
	 *            The series view that owns the point.
	 * @param point
	 *            The point whose appearance is being created.
	 * @param index
	 *            The index of the point.
	 */
	public void initSeriesPointDrawOptions(SeriesView view, SeriesPoint point,
			int index) {
		// Per-point colors replace the view-level ones only when the view colors each point.
		// Otherwise the colors from construction or assign stay.
		if (view.actualColorEach()) {
			color = view.getPointColor(index);
			color2 = view.getPointColor2(index);
			color3 = view.getPointColor3(index);
		}
	}

	/**
	 * Specifies if a pointer is below, to the left, above or to the right of a
	 * pane.
	 */
	public enum PointerLocation {
		/**
		 * The pointer is shown below a pane.
		 */
		Bottom,
		/**
		 * The pointer is shown to the left of a pane.
		 */
		Left,
		/**
		 * The pointer is shown above a pane.
		 */
		Top,
		/**
		 * The pointer is shown to the right of a pane.
		 */
		Right
	}
}
