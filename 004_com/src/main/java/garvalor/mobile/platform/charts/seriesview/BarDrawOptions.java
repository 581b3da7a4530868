/*
 * Bar series draw options that hold clones of the view's actual fill style and border style, taken
 * when the options are built. assign copies both styles over from another BarDrawOptions, and the
 * private constructor supplies the blank instance that createObjectForClone returns.
 */
package garvalor.mobile.platform.charts.seriesview;

import garvalor.mobile.platform.charts.ChartElement;
import garvalor.mobile.platform.charts.DrawOptions;
import garvalor.mobile.platform.charts.appearance.BorderStyle;
import garvalor.mobile.platform.charts.appearance.FillStyle;

public class BarDrawOptions extends DrawOptions{
	private BorderStyle borderStyle;
	private FillStyle fillStyle;

	public BarDrawOptions(BarSeriesView seriesView){
		super(seriesView);
		this.fillStyle = (FillStyle)seriesView.getActualFillStyle().clone();
		this.borderStyle = (BorderStyle)seriesView.getBorderStyle().clone();
	}
	
	private BarDrawOptions(){
		this.fillStyle = new FillStyle();
		this.borderStyle = new BorderStyle();
	}

	public BorderStyle getBorderStyle(){
		return this.borderStyle;
	}
	
	public FillStyle getFillStyle() {
		return fillStyle;
	}
	
	@Override
	public void assign(ChartElement obj){
		super.assign(obj);
		// The styles are copied only when obj is an instance of this object's runtime class;
		// otherwise only the base fields are assigned.
		if (getClass().isInstance(obj)) {
			BarDrawOptions options = (BarDrawOptions)obj;
			this.borderStyle.assign(options.borderStyle);
			this.fillStyle.assign(options.fillStyle);
		}
	}

	@Override
	protected ChartElement createObjectForClone() {
		// Uses the private constructor, because the public one needs a BarSeriesView; the styles
		// start as new, empty objects.
		return new BarDrawOptions();
	}
}
