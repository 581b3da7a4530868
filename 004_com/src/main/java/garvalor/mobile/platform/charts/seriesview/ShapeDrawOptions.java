/*
 * Base of the pie, funnel and pyramid options. The constructor copies the given fill and border
 * into style objects created with the options, and assign copies them again from other options.
 * Each options object therefore keeps its own styles, separate from the view's.
 */
package garvalor.mobile.platform.charts.seriesview;

import garvalor.mobile.platform.charts.ChartElement;
import garvalor.mobile.platform.charts.DrawOptions;
import garvalor.mobile.platform.charts.appearance.BorderStyle;
import garvalor.mobile.platform.charts.appearance.FillStyle;

/**
 * Colours plus copies of a fill and a border style: the options of pie, funnel and pyramid.
 */
abstract class ShapeDrawOptions extends DrawOptions {
	/**
	 * Unowned instances that only ever receive values, so they are never shared with a view.
	 */
	private FillStyle fillStyle = new FillStyle();
	private BorderStyle borderStyle = new BorderStyle();

	protected ShapeDrawOptions(SeriesView seriesView, FillStyle fillStyle, BorderStyle borderStyle) {
		super(seriesView);
		this.fillStyle.assign(fillStyle);
		this.borderStyle.assign(borderStyle);
	}

	/**
	 * Leaves both styles at their defaults. The subclasses' private constructors reach it when
	 * making clone targets.
	 */
	protected ShapeDrawOptions() {
	}

	public FillStyle getFillStyle() {
		return fillStyle;
	}

	public BorderStyle getBorderStyle() {
		return borderStyle;
	}

	@Override
	public void assign(ChartElement obj) {
		super.assign(obj);
		// The styles are copied only when obj is of this class or a subclass. For example, funnel
		// options assigned from pie options skip them, because PieDrawOptions is not a
		// FunnelDrawOptions.
		if (getClass().isInstance(obj)) {
			ShapeDrawOptions options = (ShapeDrawOptions) obj;
			fillStyle.assign(options.fillStyle);
			borderStyle.assign(options.borderStyle);
		}
	}
}
