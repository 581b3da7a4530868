package garvalor.mobile.platform.charts.seriesview;

import garvalor.mobile.platform.charts.ChartElement;
import garvalor.mobile.platform.charts.DrawOptions;
import garvalor.mobile.platform.charts.marker.MarkerBase;

/**
 * Colours of a point series plus its own copy of the view's marker, so a point may change its
 * marker without touching the others.
 */
public class PointDrawOptions extends DrawOptions {
	private MarkerBase marker;

	public PointDrawOptions(PointSeriesView seriesView) {
		super(seriesView);
		marker = (MarkerBase) seriesView.getMarker().clone();
	}

	public PointDrawOptions(RadarPointSeriesView seriesView) {
		super(seriesView);
		marker = (MarkerBase) seriesView.getMarker().clone();
	}

	protected PointDrawOptions() {
	}

	public MarkerBase getMarker() {
		return marker;
	}

	@Override
	public void assign(ChartElement obj) {
		super.assign(obj);
		if (getClass().isInstance(obj)) {
			MarkerBase other = ((PointDrawOptions) obj).marker;
			marker = other != null ? (MarkerBase) other.clone() : null;
		}
	}

	@Override
	protected ChartElement createObjectForClone() {
		return new PointDrawOptions();
	}
}
